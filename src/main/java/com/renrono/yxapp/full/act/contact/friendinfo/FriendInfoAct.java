/*
 * Builds a profile page from one of three sources, tried in order: a stored contact looked up by
 * oid (or the cnt extra), then a PhoneContact extra, then the bare oid. The buttons depend on that
 * source and on whether oid is the logged-in user: a contact gets send and remark, an unanswered
 * friend request gets accept and reject, and anyone else with an oid gets add. show() makes each
 * button visible as its listener is set. Accept, reject and remark report back by local broadcast.
 */
package com.renrono.yxapp.full.act.contact.friendinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.web.ReportWebAct;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.renrono.yxapp.full.utils.frinendinfo.FriendinfoUtils;
import com.renrono.yxapp.full.utils.frinendinfo.PayOrderResp;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;

/**
 * 详细资料。extras: "oid"；从通讯录来时还有 "cnt"(Contact)；从新的朋友来时有 "PhoneContact" 和
 * "request"（"Y" 表示这是一条好友申请，可以接受或拒绝，结果以 ACTION_FRIEND_ACCEPT / ACTION_FRIEND_REJECT 广播）。
 * 好友可以发消息、设置备注（广播 ACTION_REMARK_NOTE）；不是好友且有 oid 时可以申请加好友；别人可以举报（ReportWebAct，uid）。
 */
public class FriendInfoAct extends BaseAct {

	private static final String TAG = "FriendInfoAct";

	/**
	 * request "Y" marks the page as answering a friend request; any other value, including null,
	 * does not.
	 */
	private String oid, request;
	private Contact contact;
	private PhoneContact phoneContact;
	private TextView tv_name, tv_note, tv_tel, tv_ds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_info);
		super.initView(getString(R.string.lb_friend_info), (TextView) findViewById(R.id.tv_title),
				(ImageView) findViewById(R.id.iv_left), null, this);
		oid = getIntent().getStringExtra("oid");
		request = getIntent().getStringExtra("request");
		phoneContact = (PhoneContact) getIntent().getSerializableExtra("PhoneContact");
		// The stored contact is preferred over the cnt extra; with no oid, or no stored row, the
		// passed copy is used instead.
		contact = StringUtils.isEmpty(oid) ? null : ContactDao.getContactByOid(mApp.db, oid);
		if (contact == null) {
			contact = (Contact) getIntent().getSerializableExtra("cnt");
		}
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_ds = (TextView) findViewById(R.id.tv_ds);
		showData();
	}

	private void showData() {
		String img;
		// Compared with the open id in the login table; a null oid never counts as the user, and
		// then the report button stays hidden too.
		boolean isMe = oid != null && oid.equals(LoginDao.getOpenId(mApp.db));
		if (contact != null) {
			tv_name.setText(contact.getNm());
			tv_note.setText(StringUtils.isEmpty(contact.getNote()) ? "" : getString(R.string.lb_remark) + contact.getNote());
			tv_tel.setText(StringUtils.isEmpty(contact.getTel()) ? "" : getString(R.string.lb_tel) + contact.getTel());
			img = contact.getImg();
			// Your own contact gets neither send nor remark; sendMsg and editRemark are reachable
			// only from here, so they can rely on contact being non-null.
			if (!isMe) {
				show(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMsg();
					}
				});
				show(R.id.tv_remark).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editRemark();
					}
				});
			}
		} else if (phoneContact != null) {
			// The nickname nm is preferred and the address-book name is the fallback.
			tv_name.setText(!StringUtils.isEmpty(phoneContact.getNm()) ? phoneContact.getNm() : phoneContact.getName());
			tv_tel.setText(StringUtils.isEmpty(phoneContact.getTel()) ? "" : getString(R.string.lb_tel) + phoneContact.getTel());
			if (!StringUtils.isEmpty(phoneContact.getDs())) {
				tv_ds.setText(phoneContact.getDs());
				tv_ds.setVisibility(View.VISIBLE);
			}
			img = phoneContact.getImg();
			// An empty st means the request is still unanswered; once st is "Y" or "N" the page
			// offers add-friend instead when an oid is known.
			if ("Y".equals(request) && StringUtils.isEmpty(phoneContact.getSt())) {
				show(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						accept();
					}
				});
				show(R.id.tv_reject).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendResult("com.renrono.yxapp.full.action.ACTION_FRIEND_REJECT");
					}
				});
			} else if (!StringUtils.isEmpty(oid)) {
				showAdd();
			}
		} else {
			// With neither source only the oid is known, so no name, phone or picture is set.
			img = null;
			if (!StringUtils.isEmpty(oid) && !isMe) {
				showAdd();
			}
		}
		// Report is offered for any other user with an oid, whatever the source of the page.
		if (!StringUtils.isEmpty(oid) && !isMe) {
			TextView report = (TextView) findViewById(R.id.tv_right);
			report.setText(R.string.lb_report);
			report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, ReportWebAct.class).putExtra("uid", oid));
				}
			});
		}
		if (!StringUtils.isEmpty(img)) {
			ImageLoader.getInstance().displayImage(img, (ImageView) findViewById(R.id.iv_head),
					ImageUtil.getHeadFOptionsInstance());
		}
	}

	/**
	 * Returns the view so callers can chain setOnClickListener.
	 */
	private View show(int id) {
		View v = findViewById(id);
		v.setVisibility(View.VISIBLE);
		return v;
	}

	private void showAdd() {
		show(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginUser me = UserProfileDao.getLoginUserInfo(mApp.db);
				// The request text is formatted with the logged-in user's nickname, or with an
				// empty string when no profile or name is stored.
				String ds = getString(R.string.lb_add_friend_ds, me == null || me.getNm() == null ? "" : me.getNm());
				FriendinfoUtils.addFriend(mApp, mContext, oid, ds, new ActionCallbackListener<PayOrderResp>() {
					@Override
					public void onSuccess(PayOrderResp data) {
						// Disabling the button blocks a second request from this page; onFailure
						// leaves it enabled so the user can try again.
						findViewById(R.id.tv_add).setEnabled(false);
						DialogUtils.showMessage(mContext, getString(R.string.lb_add_friend_sent));
					}

					@Override
					public void onFailure(String errorEvent, String message) {
					}
				});
			}
		});
	}

	/** 已有单聊群时直接进入，否则建单聊群并进入。 */
	private void sendMsg() {
		// The stored gno is used only while that group still exists locally; otherwise a
		// one-to-one chat is set up by oid through jionInSingleChat.
		if (!StringUtils.isEmpty(contact.getGno()) && GpDao.isExistGp(mApp.db, contact.getGno())) {
			LoadChatDataUtils.enterRoom(mContext, contact.getGno());
			return;
		}
		LoadChatDataUtils.jionInSingleChat(mContext, oid, new ActionCallbackListener<SyLR>() {
			@Override
			public void onSuccess(SyLR data) {
			}

			@Override
			public void onFailure(String errorEvent, String message) {
			}
		});
	}

	private void editRemark() {
		final EditText et = new EditText(mContext);
		et.setSingleLine(true);
		// The editor starts from the current remark, so confirming without edits keeps it.
		et.setText(contact.getNote());
		new AlertDialog.Builder(mContext).setTitle(R.string.lb_set_remark).setView(et)
				.setNegativeButton(R.string.lb_cancel, null)
				.setPositiveButton(R.string.lb_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A blank entry trims to an empty string, which clears both the stored
						// remark and the label.
						String note = et.getText().toString().trim();
						contact.setNote(note);
						ContactDao.saveContactFriendNote(mApp.db, contact);
						tv_note.setText(StringUtils.isEmpty(note) ? "" : getString(R.string.lb_remark) + note);
						// Listeners get the contact's oid and the new remark under "name".
						Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_REMARK_NOTE");
						intent.putExtra("oid", contact.getOid());
						intent.putExtra("name", note);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					}
				}).show();
	}

	/** 同意好友申请：与新的朋友列表里的“接受”是同一个接口。 */
	private void accept() {
		// Posts the request id rid; on success the page closes through sendResult.
		RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/friend/967258");
		params.addBodyParameter("reqid", phoneContact.getRid());
		// The progress dialog is keyed by TAG and dismissed first in the handler, whatever the
		// outcome.
		DialogUtils.showProgress(TAG, mContext, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DialogUtils.disProgress(TAG);
				// Success needs what 0, a body, and an error field of "0"; any other outcome shows
				// the generic server error and keeps the page open.
				if (msg.what == 0 && msg.obj != null) {
					EntityData data = EntityData.fromJson(msg.obj.toString());
					if (data != null && "0".equals(data.getError())) {
						sendResult("com.renrono.yxapp.full.action.ACTION_FRIEND_ACCEPT");
						return;
					}
				}
				DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
			}
		}, null);
	}

	/**
	 * The broadcast carries no extras, so a receiver learns only accept or reject from the action,
	 * not which request; the page then closes.
	 */
	private void sendResult(String action) {
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(action));
		finish();
	}
}
