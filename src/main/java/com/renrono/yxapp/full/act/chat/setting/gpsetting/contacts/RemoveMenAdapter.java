/*
 * Renders RemoveMemListAct's member list, with a display name, an optional mark icon that opens a
 * web page, and an avatar. It reads the list object the activity owns, so the activity's changes
 * show after notifyDataSetChanged. The row tap depends on bcType from the activity's intent. A
 * long press asks the activity to confirm deletion when the user is the group owner.
 */
package com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.web.CommonWebAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RemoveMenAdapter extends BaseAdapter {

    /**
     * This is the activity's own members list, not a copy, so its size and contents follow the
     * activity's changes.
     */
    private List<Contact> list = null;
    private RemoveMemListAct act;
    private MyApp mApp;
    private Context mContext;
    private ImageLoader mLoader;
    public boolean isMaster = false;
    private LoginUser user;
    private DisplayImageOptions head_options;
    /**
     * The field is per instance, so each adapter keeps the value read from its own screen's
     * intent.
     */
    private String bcType;

    public RemoveMenAdapter(MyApp mApp, RemoveMemListAct act, List<Contact> list,boolean isMaster,LoginUser user) {
        this.act = act;
        this.mApp = mApp;
        this.mContext = act;
        this.list = list;
        this.mLoader = ImageLoader.getInstance();
        this.head_options = ImageUtil.getHeadFOptionsInstance();
        this.isMaster = isMaster;
        this.user = user;
        this.bcType = act.getIntent().getStringExtra("bcType");
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are positions, so an id changes when earlier members are removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Contact mem = list.get(position);
        // The logged-in user is re-read from the database on every row bind, replacing the
        // constructor value used by the long-press check.
        user = UserProfileDao.getLoginUserInfo(mApp.db);
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the view's tag instead of looking up child
        // views again.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_remove_mem, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
            holder.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
            holder.view_line = view.findViewById(R.id.view_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the first row hides its divider line.
        if (position == 0) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // The name falls back from note to nm to tel, then to an empty string so a recycled row
        // shows no stale name.
        if (!StringUtils.isEmpty(mem.getNote())) {
            holder.tv_name.setText(mem.getNote());
        } else if (!StringUtils.isEmpty(mem.getNm())) {
            holder.tv_name.setText(mem.getNm());
        } else if (!StringUtils.isEmpty(mem.getTel())) {
            holder.tv_name.setText(mem.getTel());
        } else {
            holder.tv_name.setText("");
        }

        // INVISIBLE keeps the mark's space so names stay aligned across rows.
        if (mem.getMarkImg() != null && mem.getMarkImg().length() > 0) {
            mLoader.displayImage(mem.getMarkImg(), holder.iv_mark, ImageUtil.getFOptionsInstance());
            holder.iv_mark.setVisibility(View.VISIBLE);
        } else {
            holder.iv_mark.setVisibility(View.INVISIBLE);
        }

        // Listeners read the contact from the tag set on every bind, so a recycled row acts on its
        // current member.
        holder.iv_mark.setTag(mem);
        holder.iv_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contact mem = (Contact) v.getTag();
                if (mem != null && mem.getMarkImg() != null) {
                    Intent intent = new Intent(mContext, CommonWebAct.class);
                    intent.putExtra("url", mem.getMarkImg());
                    mContext.startActivity(intent);
                }
            }
        });

        // Without an avatar URL the default head image is set, replacing any image left from a
        // recycled row.
        if (!StringUtils.isEmpty(mem.getImg())) {
            mLoader.displayImage(mem.getImg(), holder.iv_head, head_options);
        } else {
            holder.iv_head.setImageResource(R.drawable.head_no);
        }

        holder.ll_contact_info.setTag(mem);
        // In chat member-picking mode, a tap sends the contact by local broadcast and then returns
        // to the chat instead of opening details.
        if (bcType != null && bcType.equals("com.renrono.yxapp.full.action.ACTION_CHAT_CHANCE_MEMNER")) {
            holder.ll_contact_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_CHANCE_MEMNER");
                    intent.putExtra("contact",(Contact) v.getTag());
                    LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
                    act.finish();
                }
            });
        } else {
            holder.ll_contact_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the group type is "25" and addUserStatus is non-empty but not "Y", a
                    // tap does nothing unless isAntorOrAdmin is true; an empty addUserStatus
                    // allows the tap.
                    if (act.gp != null &&  "25".equals(act.gp.getTp())) {
                        if (!StringUtils.isEmpty(act.addUserStatus)) {
                            if (!act.addUserStatus.equals("Y") && !act.isAntorOrAdmin) {//不能点击跳转到联系人详情
                                return;
                            }
                        }
                    }
                    Contact m = (Contact) v.getTag();
                    Intent intent = new Intent(mContext, FriendInfoAct.class);
                    intent.putExtra("oid", m.getOid());
                    mContext.startActivity(intent);
                }
            });
        }
        holder.ll_contact_info.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Contact m = (Contact) v.getTag();
                // Only the owner gets the delete dialog, and never for their own row; the press is
                // consumed in every case.
                if (isMaster) {
                    if (!StringUtils.isEmpty(mem.getOid())) {

                        if (!mem.getOid().equals(user.getUoid())) {
                            act.showDelMemDialog(m);
                        }
                    }
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Caches a row's child views so getView finds them once per inflated row.
     */
    static final class ViewHolder {
        ImageView iv_head;
        ImageView iv_mark;
        TextView tv_name;
        LinearLayout ll_contact_info;
        View view_line;
    }
}
