/*
 * Shows contacts matching the typed text so the user can pick them for a group, and toggles each
 * picked contact in or out of a selection. The intent's "exStr" list of oids is hidden from
 * results, and its "selectStr" list seeds the selection. onCreate reads both lists, then initView
 * builds the views and text watcher, then initData turns the lists into lookup maps. Each text
 * change runs filterData, which refills showList and sorts it with PinyinComparator. Each
 * selection toggle is announced by broadcast so another screen can follow it.
 */
package com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.utils.PinyinComparator;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddSearchContactAct extends BaseAct{
	private EditText et_search;
	private ImageView iv_del;
	private TextView tv_cancel;
	private ListView lv_contacts;
	/**
	 * The adapter holds this same list object, so filterData clears and refills it in place rather
	 * than assigning a new list.
	 */
	List<Contact>showList;
	List<Contact>srcList;
	AddContactSearchAdapter adapter;
	private PinyinComparator pinyinComparator;
	/**
	 * Both maps are used as sets keyed by oid, with key and value equal, so membership checks
	 * avoid scanning a list.
	 */
	Map<String,String> exMap;
	Map<String,String> selectMap;
	ArrayList<String> exStr;
	ArrayList<String> selectStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contact_search);
		exStr=getIntent().getStringArrayListExtra("exStr");
		selectStr=getIntent().getStringArrayListExtra("selectStr");
		pinyinComparator = new PinyinComparator();
		initView();
		initData();
	}
	void initView(){
		et_search=(EditText)findViewById(R.id.et_search);
		
		iv_del=(ImageView)findViewById(R.id.iv_del);
		tv_cancel=(TextView)findViewById(R.id.tv_cancel);
		lv_contacts=(ListView)findViewById(R.id.lv_contacts);
		srcList=ContactDao.getAllContacts(mApp.db);
		showList=new ArrayList<Contact>();
		adapter=new AddContactSearchAdapter(mApp,this,showList);
		lv_contacts.setAdapter(adapter);
		et_search.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				filterData(s.toString());
				
				// INVISIBLE rather than GONE keeps the icon's space, so the search field does not
				// shift while typing.
				if(s.length()==0){
					iv_del.setVisibility(View.INVISIBLE);
				}else{
					iv_del.setVisibility(View.VISIBLE);
				}
			}

		
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		iv_del.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which empties the results and hides
				// this icon.
				et_search.setText("");
				
			}
		});
	}
	private void initData(){
		exMap=new HashMap<String,String>();
		selectMap=new HashMap<String,String>();
		for(String exItem:exStr){
			exMap.put(exItem, exItem);
		}
		for(String itemStr:selectStr){
			selectMap.put(itemStr, itemStr);
		}
	}
	/**
	 * 模糊搜索
	 * @param filterStr
	 */
	public void filterData(String filterStr){
		// An empty query shows no contacts at all, not the full contact list.
		if(StringUtils.isEmpty(filterStr)){
			showList.clear();
			adapter.notifyDataSetChanged();
		}else{
			showList.clear();
			List<Contact> temp =ContactDao.getContactsByCharNotIncludePublic(mApp.db, filterStr);
			if(temp!=null&&temp.size()>0){
				Iterator<Contact> itor=temp.iterator();
				while (itor.hasNext()) {
					//Iterator可以在遍历结合中删除元素的唯一正确的方式
					Contact cnt = itor.next();
					// Excluded contacts are dropped before display; for example results A, B, C
					// with exStr [B] leave A and C.
					if(exMap.containsKey(cnt.getOid())){
						itor.remove();
					}
				}
				showList.addAll(temp);
			}
			if(showList.size()>0){
				Collections.sort(showList, pinyinComparator);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A null or empty oid always counts as not selected.
	 */
	public boolean isSelected(String oid){
		
		if(!StringUtils.isEmpty(oid)){
			if(selectMap.containsKey(oid)){
				return true;
			}
		}
		return false;
	}
	/**
	 * A contact with an empty oid is neither toggled nor broadcast, but the button label and list
	 * are still refreshed.
	 */
	public void selectOrCancel(Contact cnt ){
		String oid=cnt.getOid();
		if(!StringUtils.isEmpty(oid)){
			if(selectMap.containsKey(oid)){
				selectMap.remove(oid);
			}else{
				selectMap.put(oid,oid);
			}
			Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_SEARCH_ADD_MEM");
			intent.putExtra("cnt", cnt); 
			this.sendBroadcast(intent);
		}
		// The cancel button reads as a confirm label while at least one oid is selected; its click
		// finishes the screen either way.
		if(selectMap!=null&&selectMap.size()>0){
			tv_cancel.setText(getString(R.string.lb_sure));
		}else{
			tv_cancel.setText(getString(R.string.msg_cancel));
		}
	
		
		adapter.notifyDataSetChanged();
	}
}
