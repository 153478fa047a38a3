/*
 * Loads command buttons from the JSON in spFmt.btnStateBizCache and splits its gmts list into
 * ViewPager pages of at most PAGE_MAX_BTN grid cells. A page holding fewer than five buttons is
 * padded with nulls. When there are two or more pages, a row of dots marks the current one. If the
 * cache is missing or holds no buttons, the tips text stays visible and the method returns with no
 * pages built. Page changes and resetState keep curIndex and the dots in step, in the same way as
 * the sibling send-area fragments.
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
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.publicfunc.adapter.MyViewPagerAdapter;
import com.renrono.yxapp.full.act.view.MyGridView;
import com.renrono.yxapp.full.model.group.MsgBtnState;
import com.renrono.yxapp.full.model.group.MsgBtnStateResp;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息发送区 ent
 */
public class SendMsgTypeEntCmtFmt extends Fragment {
	private View mView;
	private LayoutInflater inflater;
	private ViewPager vp;
	private LinearLayout ll_dot;
	private MyGridView gridview;
	private TextView tv_tips;
	private SendMsgPushFmt spFmt;
	private GroupChatAct act;
	private MyViewPagerAdapter pageAdapter;
	private List<View> gViews;
	private List<ImageView> dotViews;

	/**
	 * Current page; set by onPageSelected and reset to 0 by resetState.
	 */
	private int curIndex = 0;
	private int typePage = 1;
	private final static int PAGE_MAX_BTN = 8; // 每屏最多显示8个按钮

	private View gView;
	private View dotView;
	private ImageView dotImg;
	private MsgBtnBizGridAdapter btnAdapter;
	private MsgTypeGridAdapter gAdapter;
	/**
	 * Parsed from the cache in initView; it stays null when spFmt or its cache is absent.
	 */
	private MsgBtnStateResp resp;

	public SendMsgTypeEntCmtFmt() {

	}

	@SuppressLint("ValidFragment")
	public SendMsgTypeEntCmtFmt(SendMsgPushFmt spFmt) {
		this.spFmt = spFmt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		mView = inflater.inflate(R.layout.fmt_send_msg_type_all, null);
		initView();
		return mView;
	}

	void initView() {
		vp = (ViewPager) mView.findViewById(R.id.vp);
		tv_tips = (TextView) mView.findViewById(R.id.tv_tips);
		ll_dot = (LinearLayout) mView.findViewById(R.id.ll_dot);

		// Shown first and hidden only once at least one button has been parsed.
		tv_tips.setVisibility(View.VISIBLE);
		// 从缓存解析指令按钮
		if (spFmt != null && !StringUtils.isEmpty(spFmt.btnStateBizCache))
			resp = MsgBtnStateResp.fromJson(spFmt.btnStateBizCache);

		if (resp == null || resp.getGmts() == null
				|| resp.getGmts().size() == 0){
			// Early exit leaves gViews null and vp without an adapter; resetState still works
			// because vp was already found.
			return;
		}
		tv_tips.setVisibility(View.INVISIBLE);
		gViews = new ArrayList<View>();

		int btnSize = resp.getGmts().size();
		// Reset on each call so that a rebuilt view does not reuse an old page count.
		typePage = 1;
		// Ceiling division: 19 buttons give 19/8 = 2 with remainder 3, so 3 pages; exactly 8 gives
		// one page; 9 gives two.
		if(btnSize > PAGE_MAX_BTN){
			typePage = btnSize / PAGE_MAX_BTN;
			if(btnSize % PAGE_MAX_BTN > 0){
				typePage ++;
			}
		}
		
		if(typePage > 1){
			dotViews = new ArrayList<>();
		}
		for (int i = 0; i < typePage; i++) {
			gView = inflater.inflate(R.layout.item_msg_type_girdview, null);
			gridview = (MyGridView) gView.findViewById(R.id.gv_type);

			List<MsgBtnState> pageBtn;
			// The last page runs to btnSize, so with 19 buttons page 2 takes indexes 16 to 19
			// (three buttons), while earlier pages take full blocks of eight.
			if (i == typePage - 1) {
				// Copying the subList matters: padding a subList view would insert nulls into
				// resp's own gmts list.
				pageBtn = new ArrayList<>(resp.getGmts().subList(i* PAGE_MAX_BTN, btnSize));
			} else {
				pageBtn = new ArrayList<>(resp.getGmts().subList(i * PAGE_MAX_BTN, (i + 1) * PAGE_MAX_BTN));
			}
			// Only short pages are padded: three buttons get two nulls, while pages of five to
			// eight buttons are left as they are.
			if (pageBtn.size() < 5) {
				int lest = 5 - pageBtn.size();
				for (int j = 0; j < lest; j++) {
					pageBtn.add(null);
				}
			}

			btnAdapter = new MsgBtnBizGridAdapter(getActivity(), pageBtn, spFmt);
			gridview.setAdapter(btnAdapter);

			if (dotViews != null && typePage > 1) { // 如果只有一页/或未传指令，不显示圆点
				dotView = inflater.inflate(R.layout.item_dot, null);
				dotImg = (ImageView) dotView.findViewById(R.id.iv_dot);
				// The current page's dot uses dot_000000 here, rather than the white dot used by
				// the sibling fragments.
				if (i == curIndex)
					dotImg.setBackgroundResource(R.drawable.dot_000000);
				else
					dotImg.setBackgroundResource(R.drawable.dot_gray);

				dotViews.add(dotImg);
				ll_dot.addView(dotView);
			}
			gViews.add(gView);
		}

		if (dotViews != null && typePage > 1) {
			setDot(curIndex);
			ll_dot.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the dot row's space reserved, so the pager height matches the
			// multi-page layout.
			ll_dot.setVisibility(View.INVISIBLE);
		}
		pageAdapter = new MyViewPagerAdapter(gViews, act);
		vp.setAdapter(pageAdapter);
		vp.setOnPageChangeListener(new PageChangeListener());
		vp.setCurrentItem(curIndex);
	}

	/**
	 * Sets each dot's background, with dot_000000 for the page at curIndex and gray for the rest.
	 */
	private void setDot(int curIndex) {
		int size = dotViews.size();
		for (int i = 0; i < size; i++) {
			if (i == curIndex)
				dotViews.get(i).setBackgroundResource(R.drawable.dot_000000);
			else
				dotViews.get(i).setBackgroundResource(R.drawable.dot_gray);
		}
	}

	/**
	 * Returns to the first page; vp must already exist from onCreateView.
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
		act = (GroupChatAct) activity;
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// dotViews is null for a single page, so only curIndex is updated.
			if (gViews != null && dotViews != null) { // 如果只有一页/或未传指令，不显示圆点
				setDot(position);
			}
			curIndex = position;
		}

	}
}
