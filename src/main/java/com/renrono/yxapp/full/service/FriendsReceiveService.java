/*
 * Reacts to a push message by pulling changed friends and pending friend invites from the server,
 * storing them and telling the app through local broadcasts. onHandleIntent reads the "action" and
 * "msg" extras, parses the push payload into tempContact, then calls updateContact and, unless the
 * action is F2 or F3, updateInviteFriend. Both sync methods send the stored token and a per-URL
 * last-sync value (lts), post synchronously on the IntentService worker thread, save a new lts
 * after a successful response and swallow every failure into the log. tempContact is state shared
 * between onHandleIntent and updateContact, which consumes it at most once.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.contact.LoadContactUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.NewInviteDAO;
import com.renrono.yxapp.full.db.PhoneContactsDAO;
import com.renrono.yxapp.full.model.PushContent;
import com.renrono.yxapp.full.model.TimeStamp;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.contacts.ContactResp;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.phonecontacts.NewFriendsResponse;
import com.renrono.yxapp.full.model.phonecontacts.NewInvite;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;
import com.renrono.yxapp.full.utils.DateUtil;
import com.renrono.yxapp.full.utils.SortUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FriendsReceiveService extends IntentService {
    private static final String TAG = "FriendsReceiveService";

    /**
     * Also used as the key under which AppDao keeps this sync's lts; NEW_FRIEND_API is used the
     * same way.
     */
    private static final String CONTACT_API = "/god/friend/075572";
    private static final String NEW_FRIEND_API = "/god/friend/761208";
    private MyApp mApp;
    /**
     * Cache keys under which updateContact stores the tip texts and icon from the contact sync
     * response.
     */
    public static final String CONTACT_TIP1 = "CONTACT_TIP1";
    public static final String CONTACT_TIP2 = "CONTACT_TIP2";
    public static final String CONTACT_TIP3 = "CONTACT_TIP3";
    public static final String CONTACT_ICON = "CONTACT_ICON";

    public FriendsReceiveService() {
        super(FriendsReceiveService.class.getName());
    }
    private Context mContext = this;
    /**
     * Contact parsed from the current push payload; reset for every intent and set to null again
     * once updateContact has used its oid.
     */
    private Contact tempContact;
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getStringExtra("action");
        String msg = intent.getStringExtra("msg");
        mApp = (MyApp) getApplication();
        PushContent pushContent = PushContent.fromJson(msg);
        tempContact = null;
        if (pushContent != null && pushContent.getContent() != null) {
            try {
                // tempContact is cleared first, so when msg has no content or fails to parse,
                // no value from an earlier intent on this instance is used.
                tempContact = Contact.fromJson(pushContent.getContent());
            } catch (Exception e) {
                Log.i(TAG, "erro for contact", e);
            }
        }
        // The F1 branch and the fallback run the same two steps, so any action other than F2 or
        // F3, including a missing one, also syncs invites; F2 and F3 sync contacts only.
        if ("F1".equals(action)) {
            updateContact(action);
            updateInviteFriend();
        } else if ("F3".equals(action) || "F2".equals(action)) {
            updateContact(action);
        } else {
            updateContact(action);
            updateInviteFriend();
        }
    }

    private void updateContact(final String action) {

        // lts is the value saved under CONTACT_API after the last successful contact sync and is
        // sent with the request.
        String lts = AppDao.getTimeStamp(x.getDb(MyApp.daoConfig), CONTACT_API);
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + CONTACT_API);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        params.setCacheMaxAge(30000L);
        params.setConnectTimeout(60000);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        // No token means no request; an "anony" token_type also returns here before anything is
        // posted.
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            LoginResponse loginResponse = LoginDao.getLoginInfo(x.getDb(MyApp.daoConfig));
            if (loginResponse != null && !StringUtils.isEmpty(loginResponse.getToken_type())) {
                if ("anony".equals(loginResponse.getToken_type())) {
                    return;
                }
            }
            params.addBodyParameter("lts", lts);
            try {
                String result = x.http().postSync(params, String.class);
                ContactResp contactList = ContactResp.fromJson(result);
                if (contactList != null) {
                    // Each tip and the icon are cached only when present and whatever the error
                    // code, so a field missing from the response leaves the earlier cached value
                    // untouched by this code.
                    if (contactList.getTips() != null) {
                        mApp.saveCache(CONTACT_TIP1, contactList.getTips(), Integer.MAX_VALUE);
                    }
                    if (contactList.getTips2() != null) {
                        mApp.saveCache(CONTACT_TIP2, contactList.getTips2(), Integer.MAX_VALUE);
                    }
                    if (contactList.getTips3() != null) {
                        mApp.saveCache(CONTACT_TIP3, contactList.getTips3(), Integer.MAX_VALUE);
                    }
                    if (contactList.getIcon() != null) {
                        mApp.saveCache(CONTACT_ICON, contactList.getIcon(), Integer.MAX_VALUE);
                    }
                }
                // Contacts are applied, and lts advanced, only when the error code is "0" and fds
                // is non-null; any other response changes nothing but the cache.
                if (contactList != null && contactList.getFds() != null && "0".equals(contactList.getError())) {
                    if (contactList.getFds() != null) {
                        // Sorted by letter before saving; then each friend is saved and, if a
                        // local phone contact has the same tel, that entry takes the server's
                        // image, names, number, tel and oid and is flagged isFriend "Y" before
                        // being saved again.
                        SortUtil.sortLetter(contactList.getFds());
                        for (int ii = 0; ii < contactList.getFds().size(); ii++) {
                            Contact contact = contactList.getFds().get(ii);
                            ContactDao.saveSingleContact(x.getDb(MyApp.daoConfig), contact);
                            final String oid = contact.getOid();
                            final String gno = contact.getGno();
                            PhoneContact phoneContact = PhoneContactsDAO.getPhoneContact(x.getDb(MyApp.daoConfig), contact.getTel());
                            if (phoneContact != null) {
                                phoneContact.setImg(contact.getImg());
                                phoneContact.setNm(contact.getNm());
                                phoneContact.setNo(contact.getNo());
                                phoneContact.setTel(contact.getTel());
                                phoneContact.setOid(contact.getOid());
                                phoneContact.setIsFriend("Y");
                                SortUtil.sortLocalLetter(phoneContact);
                                PhoneContactsDAO.savePhoneContact(x.getDb(MyApp.daoConfig), phoneContact);
                            }
                            // st "Y" announces an added friend and "N" a removed one; any other st
                            // value is saved but broadcasts nothing.
                            if ("Y".equals(contact.getSt())) {
                                Intent broadcast = new Intent("com.renrono.yxapp.full.action.ACTION_ADD_FRIEND");
                                broadcast.putExtra("oid", oid);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
                                // This uses the oid from the push payload, not the loop contact,
                                // and is made once per push. Both callbacks are empty, so its
                                // result is ignored.
                                if (tempContact != null && tempContact.getOid() != null) {
                                    // Clearing tempContact before the call means only the first
                                    // "Y" contact in the list triggers this fetch, however many
                                    // added friends arrive.
                                    String pushOid = tempContact.getOid();
                                    tempContact = null;
                                    LoadContactUtils.getSingleChatAndShowFollowList(mContext, pushOid, new ActionCallbackListener<SyLR>() {

                                        @Override
                                        public void onSuccess(SyLR data) {

                                        }

                                        @Override
                                        public void onFailure(String errorEvent, String message) {

                                        }
                                    });
                                }
                            } else if ("N".equals(contact.getSt())) {
                                Intent broadcast = new Intent("com.renrono.yxapp.full.action.ACTION_DELETE_FRIEND");
                                broadcast.putExtra("oid", oid);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
                                // A removed friend with a group number also has that group marked
                                // inactive and a group-delete broadcast sent.
                                if(!StringUtils.isEmpty(gno)){
                                    GpDao.updateGroupInactiveSt(x.getDb(MyApp.daoConfig), gno);
                                    Intent broadcast3 = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE");
                                    broadcast3.putExtra("gno", gno);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast3);
                                }

                            }
                        }
                    }
                    TimeStamp timeStamp = new TimeStamp();
                    timeStamp.seturl(CONTACT_API);
                    // The new lts is DateUtil.getSysTimeSecond() minus 10 * 60 * 1000 = 600000; it
                    // is saved and the reload broadcast sent even when fds is empty.
                    timeStamp.setLts(String.valueOf(DateUtil.getSysTimeSecond() - 10 * 60 * 1000));
                    AppDao.saveTimeStamp(x.getDb(MyApp.daoConfig), timeStamp);
                    Intent broadcast = new Intent("com.renrono.yxapp.full.action.ACTION_CONTACTS_RELOAD");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
                }

            } catch (Throwable t) {
                Log.i(TAG, "FriendsReceiveService#updateFriend#postSync@Throwable", t);
            }
        }
    }

    private void updateInviteFriend() {

        // Reads the lts saved under NEW_FRIEND_API; unlike updateContact, no token_type check is
        // made, so an "anony" token_type still fetches invites.
        String lts = AppDao.getTimeStamp(x.getDb(MyApp.daoConfig), NEW_FRIEND_API);
        Log.i(TAG, NEW_FRIEND_API + " LTS=" + lts);
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + NEW_FRIEND_API);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        params.setCacheMaxAge(30000L);
        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            params.addBodyParameter("lts", lts);
            try {
                String result = x.http().postSync(params, String.class);
                NewFriendsResponse friend = NewFriendsResponse.fromJson(result);
                if (friend != null && friend.getRfs() != null && "0".equals(friend.getError())) {
                    // Ends up as the oid of the last invite in the list, which is the only one
                    // carried by the update broadcast.
                    String oid = null;

                    // An empty rfs list saves no invites and keeps the old lts, so the next call
                    // sends the same lts again, and no update broadcast is sent.
                    if (friend.getRfs() != null && friend.getRfs().size() > 0) {
                        int nums = friend.getRfs().size();
                        for (int ii = 0; ii < nums; ii++) {
                            oid = friend.getRfs().get(ii).getOid();
                            NewInviteDAO.saveNewInvite(x.getDb(MyApp.daoConfig), friend.getRfs().get(ii));
                        }

                        TimeStamp timeStamp = new TimeStamp();
                        timeStamp.seturl(NEW_FRIEND_API);
                        // Same lts rule as the contact sync: the stored value is the current
                        // DateUtil.getSysTimeSecond() less 600000.
                        timeStamp.setLts(String.valueOf(DateUtil.getSysTimeSecond() - 10 * 60 * 1000));
                        AppDao.saveTimeStamp(x.getDb(MyApp.daoConfig), timeStamp);

                        Intent broadcast = new Intent("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");
                        broadcast.putExtra("oid", oid);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
                    }
                }
                // Sent after every post that returns without throwing, whatever the error code or
                // list size; a failure in the post or parsing jumps to the log and skips it.
                Intent Intent = new Intent("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_ADD");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent);
            } catch (Throwable t) {
                Log.i(TAG, "FriendsReceiveService#updateInviteFriend#postSync@Throwable", t);
            }
        }
    }


}
