/*
 * Gives a live search over the members already loaded by the member list, which arrive through the
 * intent. Each text change rebuilds the shown list from the members, and the inner adapter reads
 * only that shown list. A tap either sends the member back to a waiting screen and closes, or
 * opens the profile, depending on bcType. A long press lets the group owner remove any member but
 * themselves; on success both lists lose the member and a broadcast carries its oid.
 */
package com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.contact.LoadContactUtils;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.setting.GpInfo;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the members loaded in the member list (extras gf: GpInfo with mem and addUserStatus,
 * gp, bcType, isAntorOrAdmin). A tap picks the member (choosing mode) or opens the profile; the
 * owner removes a member with a long press, and the member list hears it as
 * ACTION_GP_SEARCH_DEL_MEM.
 */
public class RemoveSearchMemAct extends BaseAct {
    /**
     * All members from the intent's GpInfo, or an empty list when it or its member list is
     * missing.
     */
    private List<Contact> mems;
    /**
     * The members that match the current query, all taken from mems; empty while the query is
     * blank.
     */
    private final List<Contact> shown = new ArrayList<>();
    private SyLR gp;
    private String bcType;
    /**
     * Worked out once in onCreate, with the same rule as GpSettingAct.isOwner, plus false when no
     * gp was passed.
     */
    private boolean isMaster;
    private LoginUser user;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_search);
        GpInfo gf = (GpInfo) getIntent().getSerializableExtra("gf");
        mems = gf != null && gf.getMem() != null ? gf.getMem() : new ArrayList<Contact>();
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        bcType = getIntent().getStringExtra("bcType");
        user = UserProfileDao.getLoginUserInfo(mApp.db);
        isMaster = user != null && gp != null && !StringUtils.isEmpty(user.getUoid()) && user.getUoid().equals(gp.getOid());
        final EditText et_search = (EditText) findViewById(R.id.et_search);
        final View iv_del = findViewById(R.id.iv_del);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires afterTextChanged, which hides this icon and empties the
                // results.
                et_search.setText("");
            }
        });
        adapter = new MemAdapter();
        ((ListView) findViewById(R.id.lv_contacts)).setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                iv_del.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                // The query is trimmed, so a query of only spaces shows no results.
                filter(s.toString().trim());
            }
        });
    }

    /**
     * Falls back from note to name to phone when each is empty, for example note "" and name "Li"
     * give "Li"; it can return null when all are missing.
     */
    private static String name(Contact c) {
        return !StringUtils.isEmpty(c.getNote()) ? c.getNote() : !StringUtils.isEmpty(c.getNm()) ? c.getNm() : c.getTel();
    }

    /**
     * The match is a case-sensitive substring test on that display name: "an" matches "Dan" but
     * not "AN". A blank query leaves the list empty rather than showing everyone.
     */
    private void filter(String q) {
        shown.clear();
        if (!StringUtils.isEmpty(q)) {
            for (Contact c : mems) {
                String n = name(c);
                if (n != null && n.contains(q)) {
                    shown.add(c);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onTap(Contact c) {
        // In choosing mode the action string itself names the local broadcast, the picked contact
        // rides under "contact", and the screen closes; any other bcType, including null, opens
        // the profile.
        if ("com.renrono.yxapp.full.action.ACTION_CHAT_CHANCE_MEMNER".equals(bcType)) {
            Intent intent = new Intent(bcType);
            intent.putExtra("contact", c);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            finish();
        } else {
            Intent intent = new Intent(mContext, FriendInfoAct.class);
            intent.putExtra("oid", c.getOid());
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation, then removes through LoadContactUtils; on failure nothing changes and
     * nothing is shown.
     */
    private void remove(final Contact c) {
        DialogUtils.showNomalDelDialog(mContext, getString(R.string.msg_make_sure_del_mem), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.disNomalDialog();
                LoadContactUtils.delGpListMem(mContext, c.getOid(), gp, new ActionCallbackListener<String>() {
                    @Override
                    public void onSuccess(String oid) {
                        // shown holds the same Contact objects as mems, so removing c finds it in
                        // both lists even if Contact uses default equality.
                        mems.remove(c);
                        shown.remove(c);
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_SEARCH_DEL_MEM");
                        intent.putExtra("oid", c.getOid());
                        // Sent with Context.sendBroadcast, unlike the local broadcast in onTap, so
                        // only a receiver registered on a Context hears it.
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                    }
                });
            }
        });
    }

    private class MemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Recycled rows are rebound below, including both listeners, so a reused row never
                // acts on an older member.
                view = getLayoutInflater().inflate(R.layout.item_remove_mem, parent, false);
            }
            final Contact c = shown.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(name(c));
            ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
            if (StringUtils.isEmpty(c.getImg())) {
                iv_head.setImageResource(R.drawable.head_no);
            } else {
                ImageLoader.getInstance().displayImage(c.getImg(), iv_head, ImageUtil.getHeadFOptionsInstance());
            }
            View row = view.findViewById(R.id.ll_contact_info);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTap(c);
                }
            });
            // Returns true even when removal is not allowed, so the long press is always consumed
            // and never becomes a click.
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // isMaster already implies a non-null user, so user.getUoid is safe here;
                    // members without an oid and the owner's own row cannot be removed.
                    if (isMaster && !StringUtils.isEmpty(c.getOid()) && !c.getOid().equals(user.getUoid())) {
                        remove(c);
                    }
                    return true;
                }
            });
            return view;
        }
    }
}
