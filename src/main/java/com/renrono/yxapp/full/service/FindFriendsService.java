/*
 * Finds new phone-book entries with mobile numbers, stores them locally, then posts a list of
 * stored numbers to the server. An IntentService runs onHandleIntent on a worker thread, so
 * findContact can block on the contacts query and the synchronous post. Without the contacts
 * permission nothing is read or sent. The local store is read twice: first for the highest saved
 * contact id, which limits the query to newer rows, and after saving, for the numbers that go into
 * the request.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.PhoneContactsDAO;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;
import com.renrono.yxapp.full.utils.PermissionUtils;
import com.renrono.yxapp.full.utils.SortUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FindFriendsService extends IntentService {
    private static final String TAG = "FindFriendsService";
    /**
     * Holds the service itself, used as the Context for the permission check and the content
     * resolver.
     */
    private Context context = this;
    public FindFriendsService() {
        super(FindFriendsService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        findContact();
    }

    private void findContact(){
        if (!PermissionUtils.checkPermissionContacts(context)) {
            Log.i(TAG, "无权限");
        } else {
            ContentResolver cr = context.getContentResolver();
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // The query is incremental: with a stored maximum of 120, only rows with _ID 121 and
            // up are read, in ascending order.
            long existedId = PhoneContactsDAO.findMaxPhoneContact(x.getDb(MyApp.daoConfig));
            String[] projection = {ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};

            // Only phone rows newer than the last stored contact
            Cursor cursor = cr.query(uri, projection, ContactsContract.CommonDataKinds.Phone._ID
                    + " >?", new String[]{String.valueOf(existedId)}, ContactsContract.CommonDataKinds.Phone._ID + " asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection: 0 is _ID, 1 is DISPLAY_NAME and 2 is
                    // NUMBER.
                    String tel = cursor.getString(2);
                    tel = StringUtils.extactMobile(tel);
                    // Numbers that can't be extracted or aren't mobile numbers are skipped; kept
                    // ones start with isFriend "N" and the phone row id as contactId.
                    if (tel != null && StringUtils.isMobilePhone(tel)) {
                        PhoneContact mContact = new PhoneContact();
                        mContact.setName(cursor.getString(1));
                        mContact.setTel(tel);
                        mContact.setIsFriend("N");
                        mContact.setContactId(cursor.getLong(0));
                        mContact.setdType(2);
                        SortUtil.sortLocalLetter(mContact);
                        PhoneContactsDAO.savePhoneContact(x.getDb(MyApp.daoConfig), mContact);
                    }
                }
                // The cursor is released before the blocking post starts.
                cursor.close();

                try {

                    // Builds a comma-joined list with a trailing comma, so two numbers give
                    // "a,b,"; an empty or null list gives an empty string, which is still posted.
                    StringBuffer sb = new StringBuffer();
                    List<PhoneContact> tempList = PhoneContactsDAO.getUnMatchContacts(x.getDb(MyApp.daoConfig));
                    if (tempList != null && tempList.size() > 0) {
                        for (int ii = 0; ii < tempList.size(); ii++) {
                            sb.append(tempList.get(ii).getTel()).append(",");
                        }
                    }
                    RequestParams params2 = new RequestParams(getString(R.string.http_ssl_service_url) + "/god/friend/a/211572");
                    params2.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                    params2.setCacheMaxAge(30000L);
                    params2.setConnectTimeout(60000);

                    String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
                    params2.addBodyParameter("fromApp", MyApp.fromApp);
                    // Without a token no request is sent; the response body is ignored, and any
                    // failure, network or otherwise, is only logged.
                    if (!StringUtils.isEmpty(token)) {
                        params2.addBodyParameter("access_token", token);
                        params2.addBodyParameter("mbs", sb.toString());
                        x.http().postSync(params2, String.class);
                    }
                } catch (Throwable t) {
                    Log.i(TAG, "Throwable", t);
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        Log.i(TAG, "FindFriendsService@onDestroy");
        super.onDestroy();
    }


}
