/*
 * Robolectric tests load feed posts into the server state and pull them the way the app does: by
 * running ScanAndPullRecommentDataService with the intent the screen started. The stored posts are
 * then shown either in MainAct's tab or in the topic screen. Rows exist only after the
 * RecyclerView is measured and laid out by hand, so the helpers do that before reading a row's
 * views. Clicks are checked through the activities and services they start and the broadcasts they
 * send. Server effects such as likes, comments and joins are read back from the server state.
 */
package com.renrono.yxapp.full.act.recomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallAct;
import com.renrono.yxapp.full.act.recomment.theme.RecommentThemeAct;
import com.renrono.yxapp.full.act.web.NhNewWebAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.picwall.PicWallResp;
import com.renrono.yxapp.full.service.LogActionService;
import com.renrono.yxapp.full.service.LogShareService;
import com.renrono.yxapp.full.service.ScanAndPullRecommentDataService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/**
 * A trip-share post of the feed, reached through its topic: what it shows, the full-text toggle,
 * like, comment and reply (the stored feed keeps the replies it was pulled with),
 * the picture wall, the voice and the live room it names.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommentFmtTest {

    @Rule
    public TestServer server = new TestServer();

    @Rule
    public FeedData feed = new FeedData();

    /**
     * Users, the live room owned by hua and its trip-share post are created before each test; act
     * is set only by openPost.
     */
    private State.User me;
    private State.User hua;
    private State.User li;
    private State.Group room;
    private State.Post trip;
    private RecommentThemeAct act;

    @Before
    public void setUp() {
        me = server.state().addUser("小明");
        // Writes the login and profile straight to the local database, without going through a
        // login screen.
        FeedData.signIn(me);
        hua = server.state().addUser("阿花");
        li = server.state().addUser("老李");
        room = server.state().addGroup(hua, "海边直播", "25");
        // Type "10" post whose text spans seven lines and holds a topic, a bare link and a phone
        // number, plus one image, a 5-second voice and the live room; lts 3000.
        trip = FeedData.post(hua, room.gno, "10", "{con:'#旅行# 看海去 www.sea.example 电话13812345678\\n二\\n三\\n四\\n五\\n六\\n七',"
                + "imgs:['http://127.0.0.1:18089/img/sea.jpg'],vc:'http://127.0.0.1:18089/amr/v1',sec:'5',"
                + "liveGno:'" + room.gno + "',oid:'" + hua.oid + "'}", 3000);
        // An existing comment from 老李 with lts 1, so it is the post's first reply.
        State.Comment c = new State.Comment();
        c.cid = server.state().nextId();
        c.mid = trip.mid;
        c.oid = li.oid;
        c.txt = "好美";
        c.lts = 1;
        server.state().comments.add(c);
    }

    /** Pulls the feed as the tab does, then opens the post's topic. */
    private RecyclerView.ViewHolder openPost() {
        // The pull service is run directly with startId 1; a stored max rank above zero means the
        // posts are saved.
        Robolectric.buildIntentService(ScanAndPullRecommentDataService.class).create().startCommand(0, 1);
        TestServer.idleUntil("the stored feed", () -> MsgDao.getMsgShareLiveMaxRank(MyApp.getInstance().db) > 0);
        // The topic screen is opened for the room's gno with title 旅行.
        act = Robolectric.buildActivity(RecommentThemeAct.class, new Intent(MyApp.getContext(), RecommentThemeAct.class)
                .putExtra("title", "旅行").putExtra("gno", room.gno)).setup().get();
        return row();
    }

    /**
     * Robolectric does not lay views out by itself, so each call measures a 1080x1920 area and
     * lays it out to bind the first row. Calling it again after a change gives the rebound holder.
     */
    private RecyclerView.ViewHolder row() {
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.rv_recomment);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(0);
    }

    private static TextView text(RecyclerView.ViewHolder h, int id) {
        return (TextView) h.itemView.findViewById(id);
    }

    /**
     * Text of the i-th reply line under the current first row.
     */
    private String reply(int i) {
        LinearLayout ll = (LinearLayout) row().itemView.findViewById(R.id.ll_replys);
        return ((TextView) ll.getChildAt(i).findViewById(R.id.tv_reply)).getText().toString();
    }

    /**
     * Takes started-service intents off the queue, discarding every one of another class, until
     * one for cls is found. Repeated calls therefore move forward, and it fails once the queue
     * runs out.
     */
    private static Intent nextService(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(MyApp.getInstance()).getNextStartedService()) != null) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** MainAct's feed tab pulls the posts, keeps them and draws each by its type, newest first. */
    @Test
    public void feedTabShowsEachTypeOfPostNewestFirst() {
        // Four more posts with lts 3004 to 3001; with the trip at 3000, newest first gives file,
        // news, rooms, empty (type 80 with {}) and normal, in that order.
        FeedData.post(hua, room.gno, "300", "{nm:'攻略.pdf',urlName:'http://127.0.0.1:18089/f/a.pdf'}", 3004);
        FeedData.post(hua, room.gno, "90", "{title:'海边新闻',url:'http://127.0.0.1:18089/news/1',pub:'海报'}", 3003);
        FeedData.post(hua, room.gno, "75", "{title:'推荐直播',lrg:[{gno:'" + room.gno + "',nm:'海边直播'}]}", 3002);
        FeedData.post(hua, room.gno, "80", "{}", 3001);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.ll_tripshare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab click only records the service start; the test runs the service itself with that
        // intent.
        Intent pull = nextService(ScanAndPullRecommentDataService.class);
        Robolectric.buildIntentService(ScanAndPullRecommentDataService.class, pull).create().startCommand(0, 1);
        final RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_recomment);
        TestServer.idleUntil("the feed", () -> rv.getAdapter().getItemCount() == 5);
        // A 20000-pixel height leaves room for all five rows to be laid out and bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        assertEquals("攻略.pdf", text(rv.findViewHolderForAdapterPosition(0), R.id.tv_con).getText().toString());
        assertTrue(rv.findViewHolderForAdapterPosition(0) instanceof RecommentFileView);
        assertEquals("海边新闻", text(rv.findViewHolderForAdapterPosition(1), R.id.tv_con).getText().toString());
        assertTrue(rv.findViewHolderForAdapterPosition(1) instanceof RecommentNewsView);
        RecyclerView.ViewHolder rooms = rv.findViewHolderForAdapterPosition(2);
        assertEquals("推荐直播", text(rooms, R.id.tv_title).getText().toString());
        // The post lists one room in lrg, so one room view is added.
        assertEquals(1, ((LinearLayout) rooms.itemView.findViewById(R.id.customview)).getChildCount());
        assertTrue(rv.findViewHolderForAdapterPosition(3) instanceof RecommentNullView);
        assertTrue(rv.findViewHolderForAdapterPosition(4) instanceof RecommentNomalView);
        // Asking up to the highest stored rank returns all five kept posts.
        assertEquals(5, MsgDao.getMsgShareLive(MyApp.getInstance().db, MsgDao.getMsgShareLiveMaxRank(MyApp.getInstance().db)).size());

        // the tab tapped again pulls again; posts already kept are not kept twice
        main.findViewById(R.id.ll_tripshare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        nextService(ScanAndPullRecommentDataService.class); // past what the update check's answer starts
        final List<Intent> pulled = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pulled.add(intent);
            }
        }, new IntentFilter("com.renrono.yxapp.full.action.ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH"));
        // Same intent, startId 2; the refresh broadcast marks the end of the pull, and five rows
        // remain, so nothing was stored twice.
        Robolectric.buildIntentService(ScanAndPullRecommentDataService.class, pull).create().startCommand(0, 2);
        TestServer.idleUntil("the second pull", () -> !pulled.isEmpty());
        assertEquals(5, MsgDao.getMsgShareLive(MyApp.getInstance().db, 100).size());
    }

    /** A news post opens its page; the sign-in token is added for the app's own server only. */
    @Test
    public void newsOpensItsPageWithTheTokenOnlyForTheAppsServer() {
        // With lts 3004 the outside page is row 0, the in-app page row 1 and the trip row 2, for
        // three rows.
        FeedData.post(hua, room.gno, "90", "{title:'站内',url:'http://127.0.0.1:18089/news/2?access_token='}", 3003);
        FeedData.post(hua, room.gno, "90", "{title:'站外',url:'http://news.example/n?access_token=abc'}", 3004);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.ll_tripshare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(ScanAndPullRecommentDataService.class,
                nextService(ScanAndPullRecommentDataService.class)).create().startCommand(0, 1);
        final RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_recomment);
        TestServer.idleUntil("the feed", () -> rv.getAdapter().getItemCount() == 3);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        ((RecommentNewsView) rv.findViewHolderForAdapterPosition(0)).ll_url.performClick();
        // An outside URL is passed on exactly as it is, with its own access_token untouched.
        assertEquals("http://news.example/n?access_token=abc", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        ((RecommentNewsView) rv.findViewHolderForAdapterPosition(1)).ll_url.performClick();
        // The app's own URL gets the signed-in token appended after its empty access_token
        // parameter.
        assertEquals("http://127.0.0.1:18089/news/2?access_token=" + me.token, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void postShowsItsAuthorTextPictureVoiceLiveRoomAndReplies() {
        RecyclerView.ViewHolder h = openPost();
        assertTrue(h instanceof RecommentNomalView);
        assertEquals("阿花", text(h, R.id.tv_name).getText().toString());
        assertTrue(text(h, R.id.tv_comment_all).getText().toString().startsWith("#旅行# 看海去"));
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.iv_photo_1).getVisibility());
        // sec '5' is shown as 5 followed by two apostrophes.
        assertEquals("5''", text(h, R.id.tv_left_audio_time_id).getText().toString());
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.ll_into_group).getVisibility());
        assertEquals("0", text(h, R.id.tv_fv_cnt).getText().toString());
        // Replies read as name, full-width colon, text.
        assertEquals("老李：好美", reply(0));
    }

    /** Past six lines the text is cut with "全文", which opens it all; the measure is kept. */
    @Test
    public void longTextTogglesBetweenCutAndWhole() {
        RecyclerView.ViewHolder h = openPost();
        TextView all = text(h, R.id.tv_comment_all);
        // The line count is checked in a pre-draw listener; without this dispatch the toggle stays
        // undecided. The seven-line text exceeds the six-line limit.
        all.getViewTreeObserver().dispatchOnPreDraw();
        TextView toggle = text(h, R.id.tv_comment_show_all);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals("全文", toggle.getText().toString());
        assertEquals(6, all.getMaxLines());
        toggle.performClick();
        assertEquals("收起", toggle.getText().toString());
        assertEquals(Integer.MAX_VALUE, all.getMaxLines());
        // The expanded state is written back to the stored feed row as 1.
        assertEquals(1, MsgDao.getMsgShareLive(MyApp.getInstance().db, 1).get(0).getShowAllState());
    }

    @Test
    public void likeCountsOnceAndReachesTheServer() {
        RecyclerView.ViewHolder h = openPost();
        h.itemView.findViewById(R.id.ll_fv).performClick();
        // The count rises at once, before the server has answered.
        assertEquals("1", text(h, R.id.tv_fv_cnt).getText().toString());
        TestServer.idleUntil("the like", () -> trip.likers.contains(me.oid));
        h.itemView.findViewById(R.id.ll_fv).performClick();
        // A second tap on a post already liked leaves the count at 1; row() rebinds to show the
        // stored state.
        assertEquals("1", text(row(), R.id.tv_fv_cnt).getText().toString());
        Intent log = nextService(LogActionService.class);
        // The like is logged as action PHOTO_100001 with the post's mid as gmid.
        assertEquals("PHOTO_100001", log.getStringExtra("act"));
        assertEquals(trip.mid, log.getStringExtra("gmid"));
    }

    /** A comment on the post, then a reply to 老李 from his reply's text. */
    @Test
    public void commentAndReplyAreSentAndShown() {
        RecyclerView.ViewHolder h = openPost();
        h.itemView.findViewById(R.id.ll_discuss).performClick();
        EditText input = (EditText) act.findViewById(R.id.et_comment);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_comment_input).getVisibility());
        input.setText("真不错");
        act.findViewById(R.id.tv_send).performClick();
        // Two replies means 老李's old reply plus the new comment.
        TestServer.idleUntil("the comment", () -> ((LinearLayout) row().itemView.findViewById(R.id.ll_replys)).getChildCount() == 2);
        assertEquals("老李：好美", reply(0));
        assertEquals("我：真不错", reply(1));

        TextView liReply = (TextView) ((LinearLayout) row().itemView.findViewById(R.id.ll_replys)).getChildAt(0)
                .findViewById(R.id.tv_reply);
        Spanned spans = (Spanned) liReply.getText();
        ClickableSpan[] clicks = spans.getSpans(0, spans.length(), ClickableSpan.class);
        // The last clickable span of 老李's reply starts a reply to him, which shows up as the
        // input's hint.
        clicks[clicks.length - 1].onClick(liReply);
        assertEquals("回复老李：", input.getHint().toString());
        input.setText("谢谢");
        act.findViewById(R.id.tv_send).performClick();
        TestServer.idleUntil("the reply", () -> ((LinearLayout) row().itemView.findViewById(R.id.ll_replys)).getChildCount() == 3);
        assertEquals("我回复老李：谢谢", reply(2));
        // The third server comment is the reply; oidRel names 老李 as the one replied to.
        State.Comment sent = server.state().comments.get(2);
        assertEquals(li.oid, sent.oidRel);
        assertEquals(me.oid, sent.oid);
    }

    @Test
    public void pictureOpensTheWallAndIsLogged() {
        RecyclerView.ViewHolder h = openPost();
        h.itemView.findViewById(R.id.iv_photo_1).performClick();
        Intent wall = shadowOf(act).getNextStartedActivity();
        assertEquals(PicWallAct.class.getName(), wall.getComponent().getClassName());
        assertEquals(1, ((PicWallResp) wall.getSerializableExtra("pics")).getPics().size());
        assertEquals("open_img", nextService(LogShareService.class).getStringExtra("tp"));
        PicWallAct pics = Robolectric.buildActivity(PicWallAct.class, wall).setup().get();
        // One picture, so the wall shows position 1 of 1.
        assertEquals("1/1", ((TextView) pics.findViewById(R.id.tv_index)).getText().toString());
    }

    /** The voice bar asks the player for the post's voice; while it plays the bar shows pause. */
    @Test
    public void voicePlaysThroughThePlayerAndShowsItPlays() {
        RecyclerView.ViewHolder h = openPost();
        final List<Intent> heard = new ArrayList<Intent>();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(act);
        lbm.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_PLAY"));
        // The tap only broadcasts ACTION_SHARE_AUDIO_PLAY with the voice URL; no player runs here.
        h.itemView.findViewById(R.id.ll_left_audio_dis_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18089/amr/v1", heard.get(0).getStringExtra("amrUri"));
        // Sends the player's start broadcast for this post's gmid by hand, so the row switches to
        // its playing look.
        lbm.sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START").putExtra("gmid", trip.mid));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView play = (ImageView) row().itemView.findViewById(R.id.iv_audio_play);
        assertEquals(R.drawable.icon_chat_audio_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** A topic opens its posts, a link its page without share, a phone number the dialler. */
    @Test
    public void topicLinkAndPhoneInTheTextOpenTheirTargets() {
        TextView all = text(openPost(), R.id.tv_comment_all);
        Spanned spans = (Spanned) all.getText();
        ClickableSpan[] clicks = spans.getSpans(0, spans.length(), ClickableSpan.class);
        // Exactly three spans, in text order: the topic, the link and the phone number.
        assertEquals(3, clicks.length);
        clicks[0].onClick(all);
        Intent topic = shadowOf(act).getNextStartedActivity();
        assertEquals(RecommentThemeAct.class.getName(), topic.getComponent().getClassName());
        assertEquals("旅行", topic.getStringExtra("title"));
        assertEquals(room.gno, topic.getStringExtra("gno"));
        clicks[1].onClick(all);
        Intent link = shadowOf(act).getNextStartedActivity();
        assertEquals(NhNewWebAct.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.sea.example", link.getStringExtra("url"));
        assertEquals("Y", link.getStringExtra("hideShare"));
        clicks[2].onClick(all);
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13812345678", dial.getDataString());
    }

    /** The live-room row joins the room and opens it, keeping whose post led there. */
    @Test
    public void liveRoomRowEntersTheRoom() {
        RecyclerView.ViewHolder h = openPost();
        h.itemView.findViewById(R.id.ll_into_group).performClick();
        // Waits for both the server-side join and the started chat screen, which come at different
        // times.
        TestServer.idleUntil("the room", () -> room.members.contains(me.oid) && shadowOf(act).peekNextStartedActivity() != null);
        Intent chat = shadowOf(act).getNextStartedActivity();
        assertEquals(room.gno, chat.getStringExtra("gno"));
        // The author of the post that led to the room is stored locally under USER_OID_TRIPSHARE.
        assertEquals(hua.oid, SyConfigDao.getData(MyApp.getInstance().db, "USER_OID_TRIPSHARE"));
    }
}
