/*
 * Binds a list of Contact objects to ListView rows and maps each row's sort letter to list
 * positions so letter headers can be shown. Every row inflates the same item_my_contacts layout,
 * but getView picks one of four binding paths from the contact's dType: 1 is the new-friends
 * entry, 2 the groups entry, 3 a single contact row with a "me" marker, and any other value an
 * alphabetical contact row. Each path caches its child views in a holder stored as the row's tag.
 * Tapping a row starts NewFriendAct, MyGroupAct or FriendInfoAct. The letter headers come from
 * getSectionForPosition and getPositionForSection, which getView calls for every default-type row.
 */
package com.renrono.yxapp.full.act.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.contact.mygroup.MyGroupAct;
import com.renrono.yxapp.full.act.contact.newfriend.NewFriendAct;
import com.renrono.yxapp.full.act.view.BadgeView;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 好友列表为ListView的适配器
 * 
 */

@SuppressLint("CutPasteId")
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * The contacts activity, which also serves as the Context for inflating rows, reading strings
	 * and starting activities.
	 */
	private ContactsAct fmt;
	private ImageLoader mLoader;
	/**
	 * Both option sets come from the same ImageUtil factory; head_options is used for avatars and
	 * img__options for the recommendation icon.
	 */
	private DisplayImageOptions head_options, img__options;
	/**
	 * Held by reference, not copied, so the owner changes rows by editing this list and then
	 * notifying the adapter.
	 */
	private List<Contact> list = null;
	private Context mContext;
	LoginUser user;
	/**
	 * Compared with each contact's oid to find the current user's own row, which gets the "me"
	 * label and bold text.
	 */
	private String myOpenId;

	public ContactAdapter(MyApp mApp, ContactsAct fmt, List<Contact> list, String myOpenId) {
		this.fmt = fmt;
		this.mContext = this.fmt;
		this.list = list;
		mLoader = ImageLoader.getInstance();
		head_options = ImageUtil.getHeadFOptionsInstance();
		img__options = ImageUtil.getHeadFOptionsInstance();
		this.myOpenId = myOpenId;
		// Read once from the app database when the adapter is built; later profile changes are not
		// picked up here.
		this.user = UserProfileDao.getLoginUserInfo(mApp.db);
	}

	/**
	 * The list must be non-null, or this and every other method throws.
	 */
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable when rows are added or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {

		// dType doubles as the Android view type, so recycled views are only handed back to a row
		// with the same dType. ListView expects each value to lie from 0 to getViewTypeCount() -
		// 1.
		return list.get(position).getdType();
	}

	public int getViewTypeCount() {

		// 4种item, 4种不同的样式
		return 4;
	}

	/**
	 * Recycled views keep whatever state the previous row gave them, so each branch resets
	 * visibility, bold text and images before binding the new values.
	 */
	public View getView(int position, View view, ViewGroup parent) {

		final Contact mContent = list.get(position);

		/*
		 * 设置子项的内容
		 */
		// 新的朋友
		if (1 == mContent.getdType()) {

			// 设置子项的布局
			ViewHolder1 holder1 = null;

			// Because the view type equals dType, a recycled view reaching this branch was built
			// here too, so its tag is a ViewHolder1.
			if (view == null) {
				holder1 = new ViewHolder1();

				view = LayoutInflater.from(mContext).inflate(R.layout.item_my_contacts, null);

				holder1.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
				holder1.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder1.iv_head = (ImageView) view.findViewById(R.id.iv_head);
				holder1.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
				holder1.view_line = view.findViewById(R.id.view_line);
				holder1.tv_new_friend_cnt = (BadgeView) view.findViewById(R.id.tv_new_friend_cnt);
				holder1.ll_rwd_nf_id = (LinearLayout) view.findViewById(R.id.ll_rwd_nf_id);
				holder1.iv_rwd_nf_txt = (TextView) view.findViewById(R.id.iv_rwd_nf_txt);
				holder1.iv_rwd_nf_id = (ImageView) view.findViewById(R.id.iv_rwd_nf_id);
				holder1.tv_mark = (TextView) view.findViewById(R.id.tv_mark);
				holder1.ll_mk = (LinearLayout) view.findViewById(R.id.ll_mk);

				view.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) view.getTag();
			}

			// tv_new_friend_cnt ---隐藏
			holder1.tv_new_friend_cnt.setVisibility(View.INVISIBLE);

			// The recommendation strip is hidden by default and shown only below when tip1 is
			// non-empty.
			holder1.ll_rwd_nf_id.setVisibility(View.GONE);
			holder1.tv_name.getPaint().setFakeBoldText(false);// 不加粗

			// 设置第一个item的新朋友推荐的关系信息
			if (!StringUtils.isEmpty(mContent.getTip1())) {
				// The strip shows the tip text and loads the contact's icon URL into the small
				// image view.
				holder1.ll_rwd_nf_id.setVisibility(View.VISIBLE);
				holder1.iv_rwd_nf_txt.setText(mContent.getTip1());
				mLoader.displayImage(mContent.getIcon(), holder1.iv_rwd_nf_id, img__options);

			}

			// The badge overrides the INVISIBLE set above: with nCnt 3 it shows "3", and with 0 or
			// less it is removed from layout.
			if (mContent.getnCnt() > 0) {
				holder1.tv_new_friend_cnt.setVisibility(View.VISIBLE);
				holder1.tv_new_friend_cnt.setText(String.valueOf(mContent.getnCnt()));
			} else {
				holder1.tv_new_friend_cnt.setVisibility(View.GONE);
			}

			// Entry rows never show a letter header; the separator line is always visible instead.
			holder1.tv_first_char.setVisibility(View.GONE);
			holder1.view_line.setVisibility(View.VISIBLE);
			holder1.tv_name.setText(mContent.getNm());

			holder1.iv_head.setImageResource(R.drawable.icon_new_friend);
			// A new listener is set on every bind and replaces the one left by the recycled row.
			holder1.ll_contact_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext, NewFriendAct.class);
						mContext.startActivity(i);

					}
				});// end of onclick listener

			/**
			 * 
			 * 备注
			 */
			if (mContent.getMkStr() != null) {
				// Only a null remark hides the remark row; an empty string still shows it with no
				// text.
				holder1.ll_mk.setVisibility(View.VISIBLE);
				holder1.tv_mark.setText(mContent.getMkStr());
			} else {
				holder1.ll_mk.setVisibility(View.GONE);
			}

		}
		// 群组
		else if (2 == mContent.getdType()) {

			// 设置子项的布局
			ViewHolder2 holder2 = null;

			// ViewHolder2 has no remark fields, so this branch never changes the remark row's
			// visibility.
			if (view == null) {
				holder2 = new ViewHolder2();

				view = LayoutInflater.from(mContext).inflate(R.layout.item_my_contacts, null);

				holder2.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
				holder2.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder2.iv_head = (ImageView) view.findViewById(R.id.iv_head);
				holder2.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
				holder2.view_line = view.findViewById(R.id.view_line);
				holder2.tv_new_friend_cnt = (BadgeView) view.findViewById(R.id.tv_new_friend_cnt);
				holder2.ll_rwd_nf_id = (LinearLayout) view.findViewById(R.id.ll_rwd_nf_id);
				holder2.iv_rwd_nf_txt = (TextView) view.findViewById(R.id.iv_rwd_nf_txt);
				holder2.iv_rwd_nf_id = (ImageView) view.findViewById(R.id.iv_rwd_nf_id);

				view.setTag(holder2);
			} else {
				holder2 = (ViewHolder2) view.getTag();
			}

			// tv_new_friend_cnt ---隐藏
			holder2.tv_new_friend_cnt.setVisibility(View.INVISIBLE);
			holder2.ll_rwd_nf_id.setVisibility(View.GONE);
			holder2.tv_name.getPaint().setFakeBoldText(false);// 不加粗
			// The badge ends up GONE here; the INVISIBLE set two lines earlier is overridden.
			holder2.tv_new_friend_cnt.setVisibility(View.GONE);

			holder2.tv_first_char.setVisibility(View.GONE);
			holder2.view_line.setVisibility(View.VISIBLE);
			holder2.tv_name.setText(mContent.getNm());
			holder2.iv_head.setImageResource(R.drawable.icon_my_groups);

			holder2.ll_contact_info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, MyGroupAct.class);
							mContext.startActivity(i);

						}
					});// end of onclick listener

		}
		else if (3 == mContent.getdType()) {

			// 设置子项的布局
			ViewHolder3 holder3 = null;
			// Type 3 rows show the first-char view and never show the recommendation strip, which
			// its holder does not even look up.
			if (view == null) {
				holder3 = new ViewHolder3();

				view = LayoutInflater.from(mContext).inflate(R.layout.item_my_contacts, null);

				holder3.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
				holder3.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder3.iv_head = (ImageView) view.findViewById(R.id.iv_head);
				holder3.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
				holder3.view_line = view.findViewById(R.id.view_line);
				holder3.tv_new_friend_cnt = (BadgeView) view.findViewById(R.id.tv_new_friend_cnt);
				holder3.tv_mark = (TextView) view.findViewById(R.id.tv_mark);
				holder3.ll_mk = (LinearLayout) view.findViewById(R.id.ll_mk);

				view.setTag(holder3);
			} else {
				holder3 = (ViewHolder3) view.getTag();
			}

			holder3.tv_first_char.setVisibility(View.VISIBLE);

			// tv_new_friend_cnt ---隐藏
			holder3.tv_new_friend_cnt.setVisibility(View.GONE);
			holder3.tv_name.getPaint().setFakeBoldText(false);// 不加粗
			// Name choice: with a non-empty nm the current user sees nm plus the lb_me string in
			// bold, and others see the note if present, else nm. With no nm the phone number is
			// used the same way, but without the note. With neither the name is cleared.
			if (!StringUtils.isEmpty(mContent.getNm())) {
				if (myOpenId != null && myOpenId.equals(mContent.getOid())) {

					holder3.tv_name.setText(mContent.getNm() + mContext.getString(R.string.lb_me));
					holder3.tv_name.getPaint().setFakeBoldText(true);// 加粗

				} else {
					if (!StringUtils.isEmpty(mContent.getNote()))
						holder3.tv_name.setText(mContent.getNote());
					else
						holder3.tv_name.setText(mContent.getNm());
				}
			} else if (!StringUtils.isEmpty(mContent.getTel())) {
				if (myOpenId != null && myOpenId.equals(mContent.getOid())) {

					holder3.tv_name.setText(mContent.getTel() + mContext.getString(R.string.lb_me));
					holder3.tv_name.getPaint().setFakeBoldText(true);// 加粗

				} else {
					holder3.tv_name.setText(mContent.getTel());

				}

			} else {
				holder3.tv_name.setText("");

			}

			// The head_no placeholder must be set when there is no image URL, or the recycled
			// ImageView would keep the previous contact's avatar.
			if (!StringUtils.isEmpty(mContent.getImg())) {

				mLoader.displayImage(mContent.getImg(), holder3.iv_head, head_options);
			}

			else {

				holder3.iv_head.setImageResource(R.drawable.head_no);
			}
			/**
			 * 
			 * 备注
			 */
			if (mContent.getMkStr() != null) {
				holder3.ll_mk.setVisibility(View.VISIBLE);
				holder3.tv_mark.setText(mContent.getMkStr());
			} else {
				holder3.ll_mk.setVisibility(View.GONE);
			}

			// The Contact is stored on the clickable view so the listener reads the row's current
			// contact from the view itself.
			holder3.ll_contact_info.setTag(mContent);
			holder3.ll_contact_info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Contact c = (Contact) v.getTag();
							Intent intent = new Intent(mContext, FriendInfoAct.class);
							intent.putExtra("oid", mContent.getOid());

							// The whole Contact goes into the Intent, which requires Contact to be
							// Serializable or Parcelable for this putExtra call to compile.
							intent.putExtra("cnt", c);

							mContext.startActivity(intent);

						}
					});// end of onclick listener

		}

		else {
			// 设置子项的布局
			ViewHolder holder = null;

			// Default rows are normal contacts grouped under letter headers.
			if (view == null) {
				holder = new ViewHolder();

				view = LayoutInflater.from(mContext).inflate(R.layout.item_my_contacts, null);

				holder.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
				holder.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
				holder.view_line = view.findViewById(R.id.view_line);
				holder.tv_new_friend_cnt = (BadgeView) view.findViewById(R.id.tv_new_friend_cnt);

				holder.ll_rwd_nf_id = (LinearLayout) view.findViewById(R.id.ll_rwd_nf_id);
				holder.iv_rwd_nf_txt = (TextView) view.findViewById(R.id.iv_rwd_nf_txt);
				holder.iv_rwd_nf_id = (ImageView) view.findViewById(R.id.iv_rwd_nf_id);
				holder.tv_mark = (TextView) view.findViewById(R.id.tv_mark);
				holder.ll_mk = (LinearLayout) view.findViewById(R.id.ll_mk);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// tv_new_friend_cnt ---隐藏
			holder.tv_new_friend_cnt.setVisibility(View.INVISIBLE);
			holder.ll_rwd_nf_id.setVisibility(View.GONE);
			holder.tv_name.getPaint().setFakeBoldText(false);// 不加粗

			// A non-empty note (a custom name) takes precedence over the contact's own name.
			if (!StringUtils.isEmpty(mContent.getNote()))
				holder.tv_name.setText(mContent.getNote());
			else
				holder.tv_name.setText(mContent.getNm());

			holder.iv_head.setImageResource(R.drawable.icon_my_groups);

			// The pattern is a character class, so only a one-character string that is an
			// uppercase A to Z letter or a parenthesis matches. Anything else, such as "7" or
			// "ab", is rewritten to "#" on the shared model object, unless myOpenId is null or the
			// row is the current user. getSortLetters must not be null here.
			if (!mContent.getSortLetters().matches("[(A-Z)]") && myOpenId != null && !myOpenId.equals(mContent.getOid())) {
				mContent.setSortLetters("#");
			}

			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (!StringUtils.isEmpty(mContent.getSortLetters()) && position == getPositionForSection(section)) {// position
				// A header shows only on the first row carrying its letter: with sort letters A,
				// A, B, positions 0 and 2 show "A" and "B" and position 1 shows the separator line
				// instead.
				holder.tv_first_char.setVisibility(View.VISIBLE);
				holder.tv_first_char.setText(mContent.getSortLetters());
				holder.view_line.setVisibility(View.GONE);// 分类首项不显示分割线
			} else {
				holder.tv_first_char.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.VISIBLE);
			}

			if (!StringUtils.isEmpty(mContent.getImg())) {

				mLoader.displayImage(mContent.getImg(), holder.iv_head, head_options);
			}

			else {

				holder.iv_head.setImageResource(R.drawable.head_no);
			}
			/**
			 * 
			 * 备注
			 */
			if (mContent.getMkStr() != null) {
				holder.ll_mk.setVisibility(View.VISIBLE);
				holder.tv_mark.setText(mContent.getMkStr());
			} else {
				holder.ll_mk.setVisibility(View.GONE);
			}

			holder.ll_contact_info.setTag(mContent);
			holder.ll_contact_info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Contact c = (Contact) v.getTag();
							// Tapping a contact whose isPublic is "Y" does nothing; any other
							// contact opens its detail screen.
							if (c == null || !"Y".equals(c.getIsPublic())) {
								Intent intent = new Intent(mContext, FriendInfoAct.class);
								// mContent is the same object stored as this view's tag during
								// this bind, so oid and cnt describe the same contact.
								intent.putExtra("oid", mContent.getOid());
								intent.putExtra("cnt", c);
								mContext.startActivity(intent);
							}
						}
					});// end of onclick listener
		}

		// Each branch replaces view with a freshly inflated one when no recycled view is given, so
		// a non-null row is returned for any of the four branches.
		return view;

	}

	@Override
	public int getSectionForPosition(int position) {

		// The section is the character code of the first sort letter, e.g. "A" gives 65 and "#"
		// gives 35. The sort letters must be non-null and non-empty or this throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, run for every default row bound, that returns the first row
		// whose upper-cased initial equals the section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr != null && sortStr.length() > 0) {
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}

		// -1 never equals a real position, so getView shows no header when no row has the letter.
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied; getView uses only the two position/section mappings
		// above.
		return null;
	}

	/**
	 * Holds the child views of a default contact row, looked up once and kept in the row's tag so
	 * rebinding skips findViewById.
	 */
	static final class ViewHolder {

		ImageView iv_head, iv_rwd_nf_id;

		TextView tv_first_char, tv_name, iv_rwd_nf_txt, tv_mark;
		LinearLayout ll_contact_info, ll_rwd_nf_id, ll_mk;
		View view_line;
		BadgeView tv_new_friend_cnt;
	}

	/**
	 * Holder for the new-friends entry row, including the badge, the recommendation strip and the
	 * remark views.
	 */
	static final class ViewHolder1 {

		ImageView iv_head, iv_rwd_nf_id;

		TextView tv_first_char, tv_name, iv_rwd_nf_txt, tv_mark;
		LinearLayout ll_contact_info, ll_rwd_nf_id, ll_mk;
		View view_line;
		BadgeView tv_new_friend_cnt;
	}

	/**
	 * Holder for the groups entry row; it has no remark views.
	 */
	static final class ViewHolder2 {

		ImageView iv_head, iv_rwd_nf_id;

		TextView tv_first_char, tv_name, iv_rwd_nf_txt;
		LinearLayout ll_contact_info, ll_rwd_nf_id;
		View view_line;
		BadgeView tv_new_friend_cnt;
	}

	/**
	 * Holder for type 3 contact rows; the branch that fills it never sets the recommendation
	 * fields.
	 */
	static final class ViewHolder3 {

		ImageView iv_head, iv_rwd_nf_id;

		TextView tv_first_char, tv_name, iv_rwd_nf_txt, tv_mark;
		LinearLayout ll_contact_info, ll_rwd_nf_id,ll_mk;
		View view_line;
		BadgeView tv_new_friend_cnt;
	}

	/**
	 * Same field set as ViewHolder2, with no remark views.
	 */
	static final class ViewHolder4 {

		ImageView iv_head, iv_rwd_nf_id;

		TextView tv_first_char, tv_name, iv_rwd_nf_txt;
		LinearLayout ll_contact_info, ll_rwd_nf_id;
		View view_line;
		BadgeView tv_new_friend_cnt;
	}

}
