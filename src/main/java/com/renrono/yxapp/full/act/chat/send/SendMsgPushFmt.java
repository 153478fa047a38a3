/*
 * Wires the chat input of the host GroupChatAct. Taps switch between typed text and voice, open
 * the board, or start the picture, video and location screens, and every text change saves or
 * deletes the room's draft. Button pages are built lazily, one per tab, and each uses this
 * fragment for labels and taps, which come from the JSON kept next to each parsed state. Voice
 * recording is driven only by local broadcasts, and the broadcast for a finished recording comes
 * back to MyReceive, which saves and sends the audio. onAttach must run first, because
 * onCreateView reads the room from the host.
 */
package com.renrono.yxapp.full.act.chat.send;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.atperson.AtPersonAct;
import com.renrono.yxapp.full.act.chat.utils.GetMsgUtils;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.web.CommonWebAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.DraftMsgDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.group.MsgBtnState;
import com.renrono.yxapp.full.model.group.MsgBtnStateResp;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.DraftMsg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.GroupMsgSendAudioService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.PermissionUtils;
import com.renrono.yxapp.full.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The composer of GroupChatAct: text (with its draft), hold-to-talk voice, and a board with the
 * picture, video and location entries and the three pages of message-type buttons
 * (SendMsgTypeDisPortFmt, SendMsgTypePduFmt, SendMsgTypeEntCmtFmt). The buttons come from the
 * cached button states ("MsgBtnState_TAG" into Const.msgBtnState, "BIZ_MsgBtnState_TAG" as
 * btnStateBizCache) and are reloaded on ACTION_UPDATE_SENDMSG_BTN_STATE.
 */
public class SendMsgPushFmt extends Fragment implements View.OnClickListener {
    /**
     * Prefix of every local broadcast action this fragment sends or listens for.
     */
    private static final String ACTION = "com.renrono.yxapp.full.action.";
    public String btnStateBizCache;
    /** the JSON of each cached button, for its code, name and link */
    private final Map<MsgBtnState, JSONObject> btnJson = new IdentityHashMap<>();
    private GroupChatAct act;
    private SyLR gp;
    private View mView;
    private View ll_bar, ll_board;
    private EditText et_content;
    private TextView tv_voice, tv_record, tv_send;
    /**
     * Remembers a showBottomBoard call that came before the view existed.
     */
    private boolean showBar;
    private boolean cancelRecord;
    /**
     * Finger height at touch down; each move compares against it to decide whether to cancel.
     */
    private float downY;
    /**
     * Index of the tab on display, so a button-state reload can show the same tab again.
     */
    private int page;
    /**
     * Counter handed out by nextBizPage; every showPage resets it, so numbering starts again at 0
     * whenever a tab is shown.
     */
    private int bizPages;
    /**
     * One cached page fragment per tab, created on first show and dropped on a button-state
     * reload.
     */
    private final Fragment[] pages = new Fragment[3];
    private MyReceive myReceive;
    /** the member picked after a typed "@", sent with the next text */
    private String atOid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host, so any other activity fails here with a ClassCastException.
        act = (GroupChatAct) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fmt_send_msg_push, container, false);
        // Read once; the host's fields must be set before this view is created.
        gp = act.gp;
        ll_bar = mView.findViewById(R.id.ll_bar);
        ll_board = mView.findViewById(R.id.ll_board);
        et_content = (EditText) mView.findViewById(R.id.et_content);
        tv_voice = (TextView) mView.findViewById(R.id.tv_voice);
        tv_record = (TextView) mView.findViewById(R.id.tv_record);
        tv_send = (TextView) mView.findViewById(R.id.tv_send);
        tv_voice.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        mView.findViewById(R.id.tv_more).setOnClickListener(this);
        mView.findViewById(R.id.ll_pic).setOnClickListener(this);
        mView.findViewById(R.id.ll_video).setOnClickListener(this);
        mView.findViewById(R.id.ll_location).setOnClickListener(this);
        tv_record.setOnTouchListener(new RecordTouchListener());
        et_content.setOnClickListener(this);
        // Applies a showBottomBoard call that came before the view existed.
        ll_bar.setVisibility(showBar ? View.VISIBLE : View.GONE);

        GridView gv_types = (GridView) mView.findViewById(R.id.gv_types);
        final MsgTypeGridAdapter typeAdapter = new MsgTypeGridAdapter(act, new String[]{getString(R.string.lb_chat_type_disport),
                getString(R.string.lb_chat_type_pdu), getString(R.string.lb_chat_type_ent)});
        gv_types.setAdapter(typeAdapter);
        gv_types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setSelected(position);
                showPage(position);
            }
        });
        // Buttons are loaded before the first page is shown so the page adapters can find the JSON
        // of their buttons.
        loadBtnState();
        // The first tab is shown at start, which matches the type adapter's default selection of
        // 0.
        showPage(0);

        // The draft is restored before the watcher is added, so restoring it neither saves it
        // again nor broadcasts a draft update.
        DraftMsg draft = gp == null ? null : DraftMsgDao.getDraft(MyApp.getInstance().db, gp.getGno());
        if (draft != null && draft.getTxt() != null) {
            et_content.setText(draft.getTxt());
            tv_send.setVisibility(View.VISIBLE);
        }
        et_content.addTextChangedListener(new DraftWatcher());

        myReceive = new MyReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION + "ACTION_GROUP_AUDIO_R_UI_FINISH");
        filter.addAction(ACTION + "ACTION_UPDATE_SENDMSG_BTN_STATE");
        // onDestroyView unregisters it, so these broadcasts reach the fragment only while its view
        // exists.
        LocalBroadcastManager.getInstance(act).registerReceiver(myReceive, filter);
        return mView;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(act).unregisterReceiver(myReceive);
        super.onDestroyView();
    }

    /**
     * Shows the input bar; the host calls it before the view exists, so it is applied on creation.
     */
    public void showBottomBoard() {
        showBar = true;
        if (ll_bar != null) {
            ll_bar.setVisibility(View.VISIBLE);
        }
    }

    public void hideSoftKeyBoard() {
        // Does nothing before the view exists; otherwise it also closes the board.
        if (et_content != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            et_content.clearFocus();
            ll_board.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the cached button states: the general ones into Const.msgBtnState by their code, the
     * business ones into btnStateBizCache for the third page.
     */
    private void loadBtnState() {
        // Both maps are cleared first, so a reload with no cache leaves none of the previously
        // loaded buttons.
        btnJson.clear();
        Const.msgBtnState.clear();
        String cache = MyApp.getInstance().getCacheString("MsgBtnState_TAG");
        // An empty cache gives no parsed states; the raw array is read from the same string so
        // that entries line up by index.
        MsgBtnStateResp resp = StringUtils.isEmpty(cache) ? null : MsgBtnStateResp.fromJson(cache);
        JSONArray raw = gmts(cache);
        if (resp != null && resp.getGmts() != null && raw != null) {
            // Pairs the i-th parsed state with the i-th raw object and stops at the shorter list;
            // 5 states and 4 objects give 4 pairs.
            for (int i = 0; i < resp.getGmts().size() && i < raw.length(); i++) {
                MsgBtnState state = resp.getGmts().get(i);
                btnJson.put(state, raw.optJSONObject(i));
                // Keyed by the type code, so a later button with the same tp replaces the earlier
                // one in Const.msgBtnState.
                Const.msgBtnState.put(raw.optJSONObject(i).optString("tp"), state);
            }
        }
        // Kept as the raw string; bizJson parses it again on every lookup.
        btnStateBizCache = MyApp.getInstance().getCacheString("BIZ_MsgBtnState_TAG");
    }

    /**
     * Any parse failure, including a null cache, yields null instead of an exception.
     */
    private static JSONArray gmts(String cache) {
        try {
            return new JSONObject(cache).optJSONArray("gmts");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * SendMsgTypeEntCmtFmt parses the business buttons itself and builds its pages in order, eight
     * buttons each; the adapter of each page takes the next page number here, so its button i is
     * entry 8 * page + i of btnStateBizCache.
     */
    int nextBizPage() {
        // Returns the value and then increments it: the first call after showPage gives 0 and the
        // next gives 1.
        return bizPages++;
    }

    JSONObject bizJson(int index) {
        JSONArray raw = gmts(btnStateBizCache);
        // A missing cache, an index past the end or a non-object entry all give an empty object,
        // whose lookups return empty strings.
        JSONObject j = raw == null ? null : raw.optJSONObject(index);
        return j == null ? new JSONObject() : j;
    }

    private JSONObject jsonOf(MsgBtnState state) {
        JSONObject j = btnJson.get(state);
        // A state that is not in the map gets an empty object, so its label is empty.
        return j == null ? new JSONObject() : j;
    }

    /**
     * The name a button shows.
     */
    String btnName(MsgBtnState state) {
        return jsonOf(state).optString("nm");
    }

    void clickBtn(MsgBtnState state) {
        clickBtn(jsonOf(state));
    }

    /**
     * A button opens the composer of its message type: "50" a location, "11" the group's goods;
     * a business button opens its page; anything else needs a newer app.
     */
    void clickBtn(JSONObject j) {
        // Empty when the JSON has no tp, in which case the url decides.
        String tp = j.optString("tp");
        if ("50".equals(tp)) {
            IntentUtils.enterCreateLocation(act, act.token_type, gp);
        } else if ("11".equals(tp)) {
            IntentUtils.entoGoods(act, gp, act.forbidden, null);
        } else if (!StringUtils.isEmpty(j.optString("url"))) {
            Intent intent = new Intent(act, CommonWebAct.class);
            intent.putExtra("url", j.optString("url"));
            startActivity(intent);
        } else {
            DialogUtils.showMessage(act, getString(R.string.lb_chat_update_app));
        }
    }

    /**
     * Resetting bizPages restarts the business page numbering, so a page built after this numbers
     * its adapters from 0.
     */
    private void showPage(int position) {
        page = position;
        bizPages = 0;
        // Tabs 0 and 1 get their own fragment types, and any other index gets the business one.
        if (pages[position] == null) {
            pages[position] = position == 0 ? new SendMsgTypeDisPortFmt(this)
                    : position == 1 ? new SendMsgTypePduFmt(this) : new SendMsgTypeEntCmtFmt(this);
        }
        // commitAllowingStateLoss lets the swap happen even after the state has been saved; the
        // swap can then be lost if that state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_type_page, pages[position]).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                sendText();
                break;
            case R.id.tv_voice:
                // Toggles on the recorder button's visibility; showing it hides the text field and
                // the keyboard.
                boolean voice = tv_record.getVisibility() != View.VISIBLE;
                tv_record.setVisibility(voice ? View.VISIBLE : View.GONE);
                et_content.setVisibility(voice ? View.GONE : View.VISIBLE);
                tv_voice.setText(voice ? R.string.lb_chat_keyboard : R.string.lb_chat_audio);
                if (voice) {
                    hideSoftKeyBoard();
                }
                break;
            case R.id.tv_more:
                // Read before hideSoftKeyBoard, which closes the board; reading it afterwards
                // would always give open, and this button could never close the board.
                boolean open = ll_board.getVisibility() != View.VISIBLE;
                hideSoftKeyBoard();
                ll_board.setVisibility(open ? View.VISIBLE : View.GONE);
                break;
            case R.id.et_content:
                // Tapping into the text field closes the board so the keyboard can take its place.
                ll_board.setVisibility(View.GONE);
                break;
            case R.id.ll_pic:
                IntentUtils.enterTw(act, act.token_type, gp);
                break;
            case R.id.ll_video:
                IntentUtils.enterVideoRecordAct(act, act.token_type, gp);
                break;
            case R.id.ll_location:
                IntentUtils.enterCreateLocation(act, act.token_type, gp);
                break;
        }
    }

    /**
     * The text is stored as a message being sent and shown at once, then posted; the reply
     * replaces it.
     */
    private void sendText() {
        String text = et_content.getText().toString();
        // An anonymous token leads to the login screen instead, and the text stays in the field.
        if ("anony".equals(act.token_type)) {
            IntentUtils.enterLogin(act);
            return;
        }
        // Text that is only whitespace is not sent and stays in the field.
        if (StringUtils.isEmpty(text.trim())) {
            return;
        }
        GMsg msg = GetMsgUtils.createTextMsg(text, gp, atOid);
        // The temporary message is saved before the refresh broadcast so the chat list finds it
        // when it reloads.
        MsgDao.saveTempGmsg(ViewHolderUtils.getDb(), msg);
        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent(ACTION + "ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno()));
        LoadChatDataUtils.sendTextMsg(act, text, gp.getGno(), "gp", null, atOid, msg);
        // The picked member goes with one text only.
        atOid = null;
        // Clearing the field fires DraftWatcher, which deletes the draft and hides the send
        // button.
        et_content.setText("");
    }

    /**
     * The member picked in AtPersonAct (GroupChatAct hears ACTION_CHAT_CHANCE_MEMNER): his name
     * follows the typed "@" and his id goes with the next text.
     */
    public void atPerson(Contact contact) {
        // Only the last picked member is kept; a second pick replaces the first.
        atOid = contact.getOid();
        et_content.append(contact.getNm() + " ");
    }

    /**
     * When withGno is set, the room number is added as the gno extra.
     */
    private void sendBroadcast(String action, boolean withGno) {
        Intent intent = new Intent(ACTION + action);
        if (withGno) {
            intent.putExtra("gno", gp.getGno());
        }
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
    }

    /**
     * Hold to record, release to send, slide up more than 150 px and release to cancel; the
     * recorder service does the recording.
     */
    private class RecordTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Without the permission it asks for it on Android 6 and newer, passing
                    // request code 8, and returns false, so no further events of this touch come
                    // to the listener.
                    if (!PermissionUtils.hasCanRecordAudio(act)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 8);
                        }
                        return false;
                    }
                    downY = event.getY();
                    cancelRecord = false;
                    tv_record.setText(R.string.lb_chat_release_send);
                    // The pause broadcast goes out before the record one, and only the record one
                    // carries the room number.
                    sendBroadcast("ACTION_GROUP_AUDIO_PAUSE", false);
                    sendBroadcast("ACTION_GROUP_AUDIO_R_RECORD", true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Recomputed on every move, so sliding back down undoes a cancel; a touch down
                    // at y 800 moved to 600 is 200 px up, which cancels.
                    cancelRecord = downY - event.getY() > 150;
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tv_record.setText(R.string.lb_chat_hold_record);
                    // UP and CANCEL both end the recording, so a touch taken away by the system
                    // still sends unless the finger had slid up.
                    sendBroadcast(cancelRecord ? "ACTION_GROUP_AUDIO_R_CANCEL" : "ACTION_GROUP_AUDIO_R_FINISH", true);
                    return true;
            }
            return false;
        }
    }

    private class DraftWatcher implements TextWatcher {
        private boolean added;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Set when the change inserted more characters than it removed, so deleting back to an
            // "@" does not open the picker.
            added = count > before;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // a typed "@" opens the picker of the group's members
            if (added && s.toString().endsWith("@")) {
                hideSoftKeyBoard();
                Intent intent = new Intent(act, AtPersonAct.class);
                intent.putExtra("gp", gp);
                intent.putExtra("isAdmin", act.isAdmin);
                startActivity(intent);
            }
            // Every change either rewrites or deletes the draft, so there is one database write
            // per keystroke.
            tv_send.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            if (s.length() > 0) {
                DraftMsg draft = new DraftMsg();
                draft.setGno(gp.getGno());
                draft.setTxt(s.toString());
                DraftMsgDao.save(MyApp.getInstance().db, draft);
            } else {
                DraftMsgDao.deleteDraft(MyApp.getInstance().db, gp.getGno());
            }
            // The host is told about every draft change, with the room number as the gno extra.
            Intent intent = new Intent(ACTION + "ACTION_GROUP_UPDATE_DRAFT ");
            intent.putExtra("gno", gp.getGno());
            LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
        }
    }

    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A button reload drops every cached page and rebuilds the current tab so it shows the
            // new buttons.
            if ((ACTION + "ACTION_UPDATE_SENDMSG_BTN_STATE").equals(intent.getAction())) {
                loadBtnState();
                pages[0] = pages[1] = pages[2] = null;
                showPage(page);
                return;
            }
            String gno = intent.getStringExtra("gno");
            // A finish for another room is ignored; one without a gno is handled as this room's.
            if (gno != null && !gno.equals(gp.getGno())) {
                return;
            }
            int time = intent.getIntExtra("amrTime", 0);
            // One second or less is not sent; the cancel extra Y chooses the canceled message over
            // the too-short one, and a missing amrTime counts as 0.
            if (time <= 1) {
                DialogUtils.showMessage(act, getString("Y".equals(intent.getStringExtra("cancel"))
                        ? R.string.lb_chat_audio_cancel : R.string.lb_chat_short_time));
                return;
            }
            GMsg msg = GetMsgUtils.createAudioMsg(intent.getStringExtra("amrUri"), time, gp);
            // Marked as a room message before it is saved.
            msg.setMsgType("gp");
            MsgDao.saveTempGmsg(ViewHolderUtils.getDb(), msg);
            LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent(ACTION + "ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno()));
            Intent sending = new Intent(act, GroupMsgSendAudioService.class);
            sending.putExtra("gno", gp.getGno());
            // The service gets only the room number.
            act.startService(sending);
        }
    }
}
