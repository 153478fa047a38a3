/*
 * Reuses the group settings for a one-to-one chat: after the parent builds the screen, it hides
 * the member and add rows and shows the friend-info row only when a contact is stored for the
 * chat's group number. The title prefers that contact's note, and friend info opens the profile
 * while other clicks go to the parent.
 */
package com.renrono.yxapp.full.act.chat.setting.gpsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.model.contacts.Contact;

/**
 * Settings of a one-to-one chat (tp "10"): the friend's profile instead of the member rows, and
 * leaving the chat.
 */
public class GpSingleSettingAct extends GpSettingAct {
    private Contact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, because gp is set there; null when no contact is stored
        // under this group number.
        contact = ContactDao.getContactByGno(mApp.db, gp.getGno());
        findViewById(R.id.tv_mem).setVisibility(View.GONE);
        findViewById(R.id.tv_add_mem).setVisibility(View.GONE);
        findViewById(R.id.tv_friend_info).setVisibility(contact == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected String title() {
        // Runs inside super.onCreate, before the contact field is assigned, so it does its own
        // lookup; a null or empty note falls back to the group name.
        Contact cc = ContactDao.getContactByGno(mApp.db, gp.getGno());
        return cc != null && cc.getNote() != null && cc.getNote().length() > 0 ? cc.getNote() : gp.getNm();
    }

    @Override
    public void onClick(View v) {
        // The friend-info row is visible only when contact was found, so contact is not null on
        // this path.
        if (v.getId() == R.id.tv_friend_info) {
            Intent intent = new Intent(mContext, FriendInfoAct.class);
            intent.putExtra("oid", contact.getOid());
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }
}
