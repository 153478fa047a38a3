/*
 * Shows a group's goods in a RecyclerView by merging three sources into one list of SyGoods rows:
 * linked products fetched from the network (tp 2), new-product chat messages (tp 1) and the
 * group's goods (tp 0). onCreate waits 400 ms and then calls getLinkProdData, whose success
 * callback calls refreshData; refreshData runs DealGoodsDataTask off the main thread, and its
 * onPostExecute refills the list the adapter reads. The host supplies the other sources through
 * the setters and must then call refreshData, because the setters redraw nothing. A local
 * broadcast receiver is registered when the view is first built and unregistered in onDestroy; it
 * toggles audio-play flags, sets the cached user's bs flag and drops deleted new-product messages.
 * Row taps are routed by tp and action to the intro, order, share or web screens.
 */
package com.renrono.yxapp.full.act.chat.tadgoods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.goods.goodsoff.GoodsOffAct;
import com.renrono.yxapp.full.act.goods.introduce.GoodsIntroduceAct;
import com.renrono.yxapp.full.act.goods.order.CreatePreOrderAct;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallUtils;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.act.web.NhWebAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.SyGoodsDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.goods.LinkProdModel;
import com.renrono.yxapp.full.model.goods.LinkProdResp;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.goods.SyGoodsMap;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.news.NewsMsg;
import com.renrono.yxapp.full.service.LogShareService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class ProdFragment extends Fragment {
    public final static String TAG = "ProdFragment";
    /**
     * Argument key under which newInstance stores the page number that onCreate reads back into
     * mPage.
     */
    public static final String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";
    /**
     * Static, so it is shared by every instance; it is set on the first onCreateView from the
     * activity's Application, and its db is also read by the background task.
     */
    public static MyApp mApp;

    private int mPage;
    private Context mContext;
    private View rootView;
    /**
     * Linked products from the last fetch that returned a non-empty list; they are kept across
     * refreshes and become the tp 2 rows.
     */
    private List<LinkProdModel> likProds;

    @BindView(R.id.tv_tips)
    TextView tv_tips;

    /**
     * Its getProds list is the source of the tp 0 goods; the host sets it, and refreshData reads
     * it only when it is non-null.
     */
    public GroupForbidden forbidden;
    /**
     * Only the exact value "Y" sends the ORDER action to GoodsOffAct instead of CreatePreOrderAct.
     */
    public String miaosha;
    /**
     * The receiver removes entries from this same list object in place, so the list the host
     * passed to setNewProd is changed as well.
     */
    public List<GMsg> newProd;
    /**
     * On progress-dialog dismissal this is cancelled and set to null, so it is cancelled at most
     * once.
     */
    private Callback.Cancelable canceable;
    /**
     * This stays null when no login info is stored; the value "anony" sends ORDER and SHARE taps
     * on tp 0 rows to the login screen.
     */
    private String token_type = null;
    /**
     * Puts the page and the group into the arguments, which onCreate reads back; gp travels as a
     * Serializable.
     */
    public static ProdFragment newInstance(int page, SyLR syLR) {
        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        args.putSerializable("gp", syLR);
        ProdFragment tripFragment = new ProdFragment();
        tripFragment.setArguments(args);
        return tripFragment;
    }

    public ProdFragment() {
    }

    private AudioReceiver audioReceiver;

    private LoginUser loginUser;

    @BindView(R.id.lv_goods_id)
    RecyclerView listView;

    /**
     * This adapter exists only after initView has run, so every path that notifies it depends on
     * onCreateView having run first.
     */
    private ProdsAdapter syGoodsAdpater;
    /**
     * The adapter holds this exact object; code only clears and refills it and never reassigns it,
     * so the adapter always reads the current rows.
     */
    private List<SyGoods> list = new ArrayList<>();

    private MyProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments from newInstance; a fragment created without them fails here.
        mPage = getArguments().getInt(MERCHANT_DETAILS_PAGE);
        mContext = getActivity();
        // This replaces any gp set through setGp before onCreate, so the argument value wins.
        gp = (SyLR) getArguments().getSerializable("gp");
        // The Handler is made on the main thread, so the fetch starts 400 ms later on the main
        // looper; refreshData, reached from its callback, uses the adapter created in
        // onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getLinkProdData();
            }
        }, 400);
    }

    /**
     * Rebuilds the rows when any source has items; when all are empty it clears the list and shows
     * the tips text instead of starting the task.
     */
    public void refreshData() {
        // Example: forbidden is null, newProd has 2 messages and likProds is null, so this branch
        // runs and builds 2 tp 1 rows plus any goods stored in the database.
        if ((forbidden != null && forbidden.getProds() != null && forbidden.getProds().size() > 0) ||
                (newProd != null && newProd.size() > 0) ||
                (likProds != null && likProds.size() > 0)) {
            // The dialog is non-cancelable; onPostExecute dismisses it, and that dismissal fires
            // the listener attached next.
            progressDialog = DialogUtils.showProgress("ProdFragment", getActivity(), "", false);
            setProgressDialogDismissListen();
            // Stays an empty list when forbidden is null, so the task's params[0] is never null
            // from this caller; it can still be null if getProds returns null.
            List<SyGoods> getProds = new ArrayList<>();
            if (forbidden != null) {
                getProds = forbidden.getProds();
            }
            // The task captures the current newProd and likProds references, so later reassignment
            // of these fields does not affect a task already running.
            new DealGoodsDataTask(newProd, likProds).execute(getProds);

            if (tv_tips != null) {
                tv_tips.setVisibility(View.GONE);
            }
        } else {
            list.clear();
            syGoodsAdpater.notifyDataSetChanged();
            if (tv_tips != null) {
                tv_tips.setVisibility(View.VISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused on later onCreateView calls, so the binding,
        // login lookup and initView (which includes receiver registration) happen once per
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.framgment_goods, container, false);
            ButterKnife.bind(this, rootView);
            if (mApp == null) {
                mApp = (MyApp) getActivity().getApplication();
            }
            // Missing login info or a null token type leaves token_type null, which counts as not
            // anonymous in the click checks.
            LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
            if (loginResponse != null && loginResponse.getToken_type() != null) {
                token_type = loginResponse.getToken_type();
            }
            loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
            initView();
        }
        // A reused view may still be attached to its previous container, and Android refuses a
        // child that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the single registration in initView; if the view was never created,
        // audioReceiver is null and nothing is unregistered.
        if (audioReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(audioReceiver);
        }
    }

    /**
     * Builds the list on the shared empty list and subscribes to broadcasts; it needs gp to be set
     * already because the filter uses its group number.
     */
    void initView() {
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        syGoodsAdpater = new ProdsAdapter(list, this, mContext, new ClickGoodsListListener(), loginUser, gp);
        listView.setAdapter(syGoodsAdpater);

        // Runs on the still-empty list so the adapter's pic structures start in step with it;
        // onPostExecute repeats this after each refill.
        PicWallUtils.setPicWallFromSyGoods(list, syGoodsAdpater.pics, syGoodsAdpater.picIdexMap);

        /**
         * Filter BroadcastReceiver
         */
        audioReceiver = new AudioReceiver();
        IntentFilter audioFilter = new IntentFilter();
        audioFilter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH");
        audioFilter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START");
        audioFilter.addAction("com.renrono.yxapp.full.action.ACTION_SY_BS_PAY_RELOAD");
        audioFilter.addAction("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI");
        // The group number is appended so that only deletions for this group reach this fragment;
        // the receiver compares against the same concatenation.
        audioFilter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_DEL_NEW_PRO" + gp.getGno());
        audioFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(audioReceiver, audioFilter);
    }

    /**
     * Builds the rows from the two lists captured at construction plus the goods passed as
     * params[0], off the main thread; onPostExecute puts them in the shared list. Adapter
     * positions follow the order built here.
     */
    public class DealGoodsDataTask extends AsyncTask<List<SyGoods>, Void, List<SyGoods>> {
        /**
         * Snapshots of the new-product messages and linked products taken when refreshData starts
         * the task.
         */
        List<GMsg> np;
        List<LinkProdModel> likProds;

        public DealGoodsDataTask(List<GMsg> np, List<LinkProdModel> likProds) {
            this.np = np;
            this.likProds = likProds;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<SyGoods> doInBackground(List<SyGoods>... params) {
            // Rows are built in a fixed order: linked products, then new-product messages, then
            // stored goods; adapter positions and click handling depend on this order.
            List<SyGoods> rows = new ArrayList<>();

            if (likProds != null) {
                for (LinkProdModel linkProdModel : likProds) {
                    // The image URLs are copied into a fresh list and stored as a JSON string, the
                    // same format the click handler parses back from getPics.
                    List<String> pics = new ArrayList<>();
                    if (linkProdModel != null && linkProdModel.getProdImgs() != null) {
                        for (String pic : linkProdModel.getProdImgs()) {
                            pics.add(pic);
                        }
                    }

                    SyGoods syGoods = new SyGoods();
                    syGoods.setImg(linkProdModel.getImg());
                    syGoods.setNm(linkProdModel.getNm());
                    syGoods.setCon(linkProdModel.getTitle());
                    syGoods.setPics(DataGson.getInstance().toJson(pics));
                    if (!StringUtils.isEmpty(linkProdModel.getWebUrl())) {
                        syGoods.setUrl(linkProdModel.getWebUrl());
                    }
                    if (!StringUtils.isEmpty(linkProdModel.getProdId())) {
                        syGoods.setProdId(linkProdModel.getProdId());
                    }
                    // Marks a linked product; the click handler gives tp 2 rows only the LINK and
                    // SHARE actions.
                    syGoods.setTp(2);
                    rows.add(syGoods);
                }
            }

            if (np != null) {
                for (GMsg gMsg : np) {
                    NewsMsg newsMsg = null;
                    // An empty message body leaves newsMsg null, so the row keeps the name and
                    // image but has no title, url, lm or ls, and its pics JSON is an empty list.
                    if (!StringUtils.isEmpty(gMsg.getMsg())) {
                        newsMsg = NewsMsg.fromJson(gMsg.getMsg());
                    }

                    List<String> pics = new ArrayList<>();
                    if (newsMsg != null) {
                        pics.add(newsMsg.getPic());
                    }

                    SyGoods syGoods = new SyGoods();
                    syGoods.setGno(gMsg.getGno());
                    syGoods.setImg(gMsg.getImg());
                    syGoods.setNm(gMsg.getNm());
                    syGoods.setCon(newsMsg == null ? null : newsMsg.getTitle());
                    syGoods.setPics(DataGson.getInstance().toJson(pics));
                    if (newsMsg != null && !StringUtils.isEmpty(newsMsg.getUrl())) {
                        syGoods.setUrl(newsMsg.getUrl());
                    }
                    // Marks a message row; the click handler has no branch for tp 1, so taps on
                    // these rows do nothing there.
                    syGoods.setTp(1);
                    if (newsMsg != null && newsMsg.getLm() != null) {
                        syGoods.setLm(newsMsg.getLm());
                    }
                    if (newsMsg != null && newsMsg.getLs() != null) {
                        syGoods.setLs(newsMsg.getLs());
                    }
                    // The source message is kept on the row, as the deletion receiver matches
                    // messages by gmid in newProd.
                    syGoods.setgMsg(gMsg);

                    rows.add(syGoods);
                }
            }

            // The goods passed to execute; these objects are changed in place and are not added to
            // rows directly.
            List<SyGoods> goodList = params[0];
            if (goodList != null) {
                for (SyGoods goods : goodList) {
                    // The skus, images, tags and maps are serialised to JSON string fields before
                    // saving, because the rows and the click handler read these string forms.
                    goods.setKinds(DataGson.getInstance().toJson(goods.getSkus()));
                    goods.setPics(DataGson.getInstance().toJson(goods.getImgs()));
                    goods.setTag(DataGson.getInstance().toJson(goods.getTags()));
                    goods.setMap(DataGson.getInstance().toJson(goods.getMaps()));
                    goods.setType(listToString(goods.getMaps()));
                    // Every good is re-tagged with this fragment's group number, so the later
                    // query by group returns it.
                    goods.setGno(gp.getGno());
                    goods.setTp(0);
                    // Goods without a product id are not saved, so they never reach the rows
                    // through the query below.
                    if (!StringUtils.isEmpty(goods.getProdId())) {
                        SyGoodsDao.saveSyGood(mApp.db, goods);
                    }
                }
            }

            // The rows receive every good stored for this group, including goods saved on earlier
            // refreshes and not just this batch.
            if (SyGoodsDao.getGoodsByGno(mApp.db, gp.getGno(), "") != null && SyGoodsDao.getGoodsByGno(mApp.db, gp.getGno(), "").size() > 0) {
                rows.addAll(SyGoodsDao.getGoodsByGno(mApp.db, gp.getGno(), ""));
            }

            return rows;
        }

        @Override
        protected void onPostExecute(List<SyGoods> result) {

            super.onPostExecute(result);
            // Runs on the main thread, which is the only place the shared list is refilled, so the
            // adapter never sees a half-built list.
            list.clear();
            list.addAll(result);
            syGoodsAdpater.notifyDataSetChanged();
            PicWallUtils.setPicWallFromSyGoods(list, syGoodsAdpater.pics, syGoodsAdpater.picIdexMap);
            // Dismissing the dialog fires the listener set in setProgressDialogDismissListen,
            // which cancels any pending request. A closing screen shows no dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Opens the share screen for a row, passing the group, the row and its product URL together
     * with one preview image.
     */
    private void shareAction(SyGoods goods) {
        SyLR shareGp = new SyLR();
        shareGp.setGno(goods.getProdId());
        shareGp.setEp("Y");
        shareGp.setNm(goods.getCon());
        shareGp.setSt("N");
        shareGp.setTp("20");
        shareGp.setOtp("BS");

        if (gp.getGno() != null) {
            shareGp.setGno(gp.getGno());
        }

        Intent intent = new Intent(mContext, ShareForPullAct.class);
        intent.putExtra("type", "SHARE_TYPE_PRO");

        intent.putExtra("gp", gp);
        intent.putExtra("goods", goods);

        intent.putExtra("prodUrl", goods.getProdUrl());

        // Prefers the first entry of the in-memory image list; otherwise it parses the pics JSON
        // and uses its first entry, and with neither no image extra is sent.
        if (goods.getImgs()!= null && goods.getImgs().size()>0) {
            intent.putExtra("prodImageUrl", goods.getImgs().get(0));
        } else if (goods.getPics() != null) {
            java.lang.reflect.Type t = null;
            t = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> imgs = new ArrayList<>();
            imgs = DataGson.getInstance().fromJson(goods.getPics(), t);
            if (imgs != null && imgs.size()>0) {
                intent.putExtra("prodImageUrl", imgs.get(0));
            }
        }
        startActivity(intent);
    }

    /**
     * AudioBroadcastReceiver
     */
    protected class AudioReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the action; ids in the audio and deletion intents arrive in the gmid
         * extra.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())) {

                // For audio events the gmid extra is matched against each row's product id, not
                // against a message id.
                String gmid = intent.getStringExtra("gmid");
                if(gmid !=null) {
                    if (list != null && list.size() > 0) {
                        for (int ii = 0; ii < list.size(); ii++) {
                            SyGoods msg = list.get(ii);
                            if (gmid.equals(msg.getProdId())) {
                                msg.setIsPlay(1);
                                syGoodsAdpater.notifyDataSetChanged();
                                // Only the first matching row is marked playing, and the scan
                                // stops there.
                                return;
                            }
                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())) {

                String gmid = intent.getStringExtra("gmid");
                if(gmid !=null) {
                    if (list != null && list.size() > 0) {
                        for (int ii = 0; ii < list.size(); ii++) {
                            SyGoods msg = list.get(ii);
                            if (gmid.equals(msg.getProdId())) {
                                // Clears the playing flag on the first matching row so the adapter
                                // redraws it as stopped.
                                msg.setIsPlay(0);
                                syGoodsAdpater.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_SY_BS_PAY_RELOAD".equals(intent.getAction())) {

                if (loginUser != null) {
                    // Changes only the in-memory user that the adapter also received, and nothing
                    // is stored.
                    loginUser.setBs("Y");
                }
            } else if (("com.renrono.yxapp.full.action.ACTION_CHAT_DEL_NEW_PRO" + gp.getGno()).equals(intent.getAction())) {
                // The id is read as a Serializable and cast, so a non-String value in this extra
                // throws ClassCastException.
                String gmid = (String) intent.getSerializableExtra("gmid");
                if (gmid != null) {
                    if (newProd != null && newProd.size() > 0) {
                        for (int i = 0; i < newProd.size(); i++) {
                            GMsg gMsg = newProd.get(i);
                            if (gmid.equals(gMsg.getGmid())) {
                                // Removes only the first message with this gmid and rebuilds the
                                // rows; returning right away avoids iterating after the indices
                                // have shifted.
                                newProd.remove(i);
                                refreshData();
                                return;
                            }
                        }
                    }
                }
            }

        }
    }

    public class ClickGoodsListListener implements ProdsAdapter.IClickGoodsListListener {
        @Override
        public void onItemClick(int position, String action) {
            // Positions outside the current list are ignored, because the list can be refilled
            // between a layout pass and a tap.
            if (position >= 0 && position < list.size()) {
                final SyGoods goods = list.get(position);
                if (goods.getTp() == 0) {

                    // Restores the image list from its JSON string, so the next screens receive
                    // the goods with imgs filled in.
                    if (goods != null && !StringUtils.isEmpty(goods.getPics())) {
                        java.lang.reflect.Type t = null;
                        t = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        List<String> imgs = new ArrayList<>();
                        imgs = DataGson.getInstance().fromJson(goods.getPics(), t);
                        if (imgs != null && imgs.size() > 0) {
                            goods.setImgs(imgs);
                        }
                    }

                    if ("INTRO".equals(action)) {

                        // Reuses the group stored for this product id, or creates and saves one
                        // with fixed defaults so GoodsIntroduceAct can find it by that id.
                        SyLR syLR = GpDao.getSyGp(mApp.db, goods.getProdId());
                        if (syLR == null) {
                            syLR = new SyLR();
                            syLR.setGno(goods.getProdId());
                            syLR.setEp("Y");
                            syLR.setNm(goods.getCon());
                            syLR.setSt("N");
                            syLR.setTp("20");
                            syLR.setOtp("BS");
                            GpDao.saveSyGp(mApp.db, syLR);
                        }

                        // A group loaded from the database gets BS too, but only in memory,
                        // because it is not saved again.
                        syLR.setOtp("BS");

                        // Tells the group chat screen to close before the intro screen opens.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_FINSH_GROUPCHAT"));

                        // The intro screen opens 500 ms after the broadcast; goods is final, so
                        // the delayed runnable sees this exact row.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(mContext, GoodsIntroduceAct.class);
                                intent.putExtra("gno", goods.getProdId());
                                intent.putExtra("prod", goods);
                                intent.putExtra("backBeforAct", "Y");
                                mContext.startActivity(intent);
                            }
                        }, 500);

                        // Logged right away, before the delayed launch runs.
                        logShareAction(goods.getProdId(), "open_prod");

                    } else if ("ORDER".equals(action)) {

                        if (token_type != null && "anony".equals(token_type)) {
                            IntentUtils.enterLogin(mContext);
                        } else {
                            // Goods for which goodsIsEmpty returns true cannot be ordered, and the
                            // user gets a message instead of a screen.
                            if (SyGoods.goodsIsEmpty(goods)) {
                                DialogUtils.showMessage(mContext, getString(R.string.lb_goods_un_buy));
                            } else if (miaosha != null && miaosha.equals("Y")) {// 只有在秒杀期间进入定时进入秒杀界面
                                Intent intent = new Intent(mContext, GoodsOffAct.class);
                                intent.putExtra("prod", goods);
                                intent.putExtra("gno", gp.getGno());
                                mContext.startActivity(intent);
                            } else {
                                Intent orderIntent = new Intent(mContext, CreatePreOrderAct.class);
                                orderIntent.putExtra("prod", goods);
                                startActivity(orderIntent);
                            }
                        }
                    } else if ("SHARE".equals(action)) {
                        // Same login and empty-goods checks as ORDER, with a share-specific
                        // message.
                        if (token_type != null && "anony".equals(token_type)) {
                            IntentUtils.enterLogin(mContext);
                        } else if (SyGoods.goodsIsEmpty(goods)) {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_goods_un_share));
                        } else {
                            shareAction(goods);
                        }
                    }
                } else if (goods.getTp() == 2) {
                    // Linked rows open their url in the in-app web screen and record an analytics
                    // event.
                    if ("LINK".equals(action)) {
                        Intent bindIntent = new Intent(getActivity(), NhWebAct.class);
                        bindIntent.putExtra("url", goods.getUrl());
                        startActivity(bindIntent);
                        MobclickAgent.onEvent(mContext, "gp_product_detail");
                    } else if ("SHARE".equals(action)) {
                        // Linked rows skip the login and empty-goods checks that tp 0 rows get
                        // before sharing.
                        shareAction(goods);
                    }
                }
            }
        }
    }

    /**
     * Must run after the dialog is created in refreshData, because it attaches the listener to the
     * dialog in the field at that moment.
     */
    private void setProgressDialogDismissListen() {
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (canceable != null) {
                        canceable.cancel();
                        canceable = null;
                    }
                }
            });
        }
    }

    /**
     * Joins the map names with commas and no spaces: names A and B give "A,B", an empty list gives
     * "", and null gives null.
     */
    public static String listToString(List<SyGoodsMap> maps) {
        if (maps == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        for (SyGoodsMap map : maps) {
            // The flag skips the separator before the first name, so no leading comma appears.
            if (flag) {
                sb.append(",");
            } else {
                flag = true;
            }
            sb.append(map.getNm());
        }

        return sb.toString();
    }

    private SyLR gp;

    /**
     * Fetches the linked products for this group; a failure, or a reply with no items, leaves
     * likProds and the list unchanged.
     */
    public void getLinkProdData() {
        LoadChatDataUtils.getLinkProdData(mContext, gp.getGno(), new ActionCallbackListener<LinkProdResp>() {
            @Override
            public void onSuccess(LinkProdResp data) {
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    likProds = data.getData();
                    // Runs after the request completes and creates the progress dialog, so it
                    // needs the fragment still attached to an activity.
                    refreshData();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    /**
     * logShareService
     *
     * @param mid
     * @param tp
     */
    private void logShareAction(String mid, String tp) {
        // An empty id logs nothing; otherwise it starts LogShareService with the id and event
        // type.
        if (!StringUtils.isEmpty(mid)) {
            Intent intent = new Intent(mContext, LogShareService.class);
            intent.putExtra("mid", mid);
            intent.putExtra("tp", tp);
            mContext.startService(intent);
        }
    }


    /**
     * A value set before onCreate is replaced by the argument read there.
     */
    public void setGp(SyLR gp) {
        this.gp = gp;
    }

    public void setMiaosha(String miaosha) {
        this.miaosha = miaosha;
    }

    /**
     * Storing the value does not refresh the list; the host calls refreshData afterwards.
     */
    public void setForbidden(GroupForbidden forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * The list is kept by reference, and the deletion receiver later removes items from it.
     */
    public void setNewProd(List<GMsg> newProd) {
        this.newProd = newProd;
    }
}
