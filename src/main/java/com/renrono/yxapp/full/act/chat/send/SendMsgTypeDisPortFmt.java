/*
 * Builds the message-command button grid from the shared Const.msgBtnState map and hosts it in a
 * ViewPager with optional page dots. Only the entry keyed "60" is used, and only when its ost is
 * non-empty and not "H". onAttach stores the host activity before onCreateView runs, because
 * initView hands it to the pager adapter. Each grid adapter receives the SendMsgPushFmt given to
 * the constructor. The page listener and resetState keep curIndex and the dots in step.
 */
package com.renrono.yxapp.full.act.chat.send;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.publicfunc.adapter.MyViewPagerAdapter;
import com.renrono.yxapp.full.act.view.MyGridView;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.model.group.MsgBtnState;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息发送区 DisPort
 */
public class SendMsgTypeDisPortFmt extends Fragment {
	private View mView;
	private LayoutInflater inflater;
	private ViewPager vp;
	private LinearLayout ll_dot;
	private MyGridView gridview;
	private SendMsgPushFmt spFmt;
	private GroupChatAct act;
	private MyViewPagerAdapter pageAdapter;
	private List<View> gViews;
	private List<ImageView> dotViews;
	/**
	 * Index of the page shown; onPageSelected updates it and resetState sets it back to 0.
	 */
	private int curIndex = 0;
	/**
	 * Number of grid pages built; it stays 1 here, so the loop builds one page and dotViews is
	 * never created.
	 */
	private int typePage = 1;
	
	private View gView;
	private View dotView;
	private ImageView dotImg;
	private MsgBtnGridAdapter btnAdapter;
	
	public SendMsgTypeDisPortFmt(){
		
	}
	
	/**
	 * Keeps spFmt for the grid adapters; if the framework recreates the fragment through the
	 * no-arg constructor, spFmt is null.
	 */
	@SuppressLint("ValidFragment")
	public SendMsgTypeDisPortFmt(SendMsgPushFmt spFmt){
		this.spFmt = spFmt;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so initView can inflate page and dot layouts with the same inflater.
		this.inflater = inflater;
		mView = inflater.inflate(R.layout.fmt_send_msg_type_all, null);
		initView();
		return mView;
	}
	
	void initView(){
		vp = (ViewPager)mView.findViewById(R.id.vp);
		ll_dot = (LinearLayout)mView.findViewById(R.id.ll_dot);
		
		gViews = new ArrayList<View>();
		if(typePage > 1){
			dotViews = new ArrayList<>();
		}
		for (int i = 0; i < typePage; i++) {
			gView = inflater.inflate(R.layout.item_msg_type_girdview, null);
			gridview = (MyGridView) gView.findViewById(R.id.gv_type);
			
			// 将指令添加到按钮中，不足5个用空位补齐
			List<MsgBtnState> btns = new ArrayList<>();
			// Both containsKey and the null check are needed, since a key may map to null; a state
			// of "H" or an empty ost leaves the button out.
			if(Const.msgBtnState.containsKey("60")) {
				MsgBtnState mbs = Const.msgBtnState.get("60");
				if(mbs != null && !StringUtils.isEmpty(mbs.getOst()) && !"H".equals(mbs.getOst()))
					btns.add(mbs);
			}
			// Pads the list to exactly five slots so the grid keeps its layout, for example one
			// visible button plus four null cells, or five nulls when "60" is absent.
			if(btns.size() < 5) {
				int size = 5-btns.size();
				for(int j=0; j<size; j++){
					btns.add(null);
				}
			}
			
			btnAdapter = new MsgBtnGridAdapter(getActivity(), btns, spFmt);
			gridview.setAdapter(btnAdapter);
			
			// Dots are only inflated when there is more than one page, so a single page gets none.
			if (dotViews != null && typePage > 1) { // 如果只有一页，不显示圆点
				dotView = inflater.inflate(R.layout.item_dot, null);
				dotImg = (ImageView) dotView.findViewById(R.id.iv_dot);
				if (i == curIndex) 
					dotImg.setBackgroundResource(R.drawable.dot_white);
				else 
					dotImg.setBackgroundResource(R.drawable.dot_gray);
				dotViews.add(dotImg);
				ll_dot.addView(dotView);
			}
			gViews.add(gView);
		}
		
		// GONE removes the dot row from layout, so the pager takes its space.
		if (dotViews != null && typePage > 1) {
			setDot(curIndex);
			ll_dot.setVisibility(View.VISIBLE);
		} else {
			ll_dot.setVisibility(View.GONE);
		}
		pageAdapter = new MyViewPagerAdapter(gViews, act);
		vp.setAdapter(pageAdapter);
		vp.setOnPageChangeListener(new PageChangeListener());
		vp.setCurrentItem(curIndex);
	}
	
	/**
	 * Marks the dot at curIndex white and all others gray; dotViews must be non-null.
	 */
	private void setDot(int curIndex) {
		int size = dotViews.size();
		for (int i = 0; i < size; i++) {
			if (i == curIndex) 
				dotViews.get(i).setImageResource(R.drawable.dot_white);
			else 
				dotViews.get(i).setImageResource(R.drawable.dot_gray);
		}
	}
	
	
	/**
	 * Uses vp, so it may only be called after onCreateView has run.
	 */
	public void resetState() {
		curIndex = 0;
		if (dotViews != null)
			setDot(curIndex);
		vp.setCurrentItem(curIndex);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (GroupChatAct)activity;
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// dotViews is null for a single page, so the guard skips setDot and only curIndex is
			// tracked.
			if(gViews!=null && dotViews!=null){ // 如果只有一页，不显示圆点
				setDot(position);
			}
			curIndex = position;
		}
		
	}
}
