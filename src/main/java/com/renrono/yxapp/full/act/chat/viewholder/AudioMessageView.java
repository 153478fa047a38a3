/*
 * Binds a voice-message row: reads "audio" and "sec" from the parsed body, picks the play or
 * playing icon from isPlay, shows a dot for unplayed audio, and on tap sends an app-local
 * broadcast with the audio uri and gmid.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.db.DoneAudioDao;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a voice message (tp 190, {audio, sec}): its length, whether it is playing, and a dot
 * on others' messages not played yet. A tap asks the player service to play (or pause) it.
 */
public class AudioMessageView extends ChatMsgView {
    private final View ll_audio;
    private final ImageView iv_audio;
    private final TextView tv_sec;
    private final View iv_unread;

    public AudioMessageView(View v) {
        super(v);
        ll_audio = v.findViewById(R.id.ll_audio);
        iv_audio = (ImageView) v.findViewById(R.id.iv_audio);
        tv_sec = (TextView) v.findViewById(R.id.tv_sec);
        iv_unread = v.findViewById(R.id.iv_unread);
    }

    @Override
    protected void show(final Context act, final GMsg msg, JSONObject b, ImageLoader loader) {
        // Missing keys read as "" and 0, so a malformed body still binds as a 0-second row.
        final String audio = b.optString("audio");
        tv_sec.setText(act.getString(R.string.lb_chat_audio_sec, b.optInt("sec")));
        iv_audio.setImageResource(msg.getIsPlay() == 1 ? R.drawable.chat_audio_playing : R.drawable.chat_audio_play);
        // Only others' rows with a gmid can get the dot (right is set by showMsg before show
        // runs); otherwise the database is not queried. A getRecorder result of 0 shows the dot.
        boolean unplayed = !right && msg.getGmid() != null
                && DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), msg.getGmid()) == 0;
        iv_unread.setVisibility(unplayed ? View.VISIBLE : View.GONE);
        ll_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind, so it always carries this message's audio
                // and gmid, not those of a message the recycled view showed before.
                Intent player = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PLAY");
                player.putExtra("amrUri", audio);
                player.putExtra("gmid", msg.getGmid());
                LocalBroadcastManager.getInstance(act).sendBroadcast(player);
            }
        });
    }
}
