/*
 * Plays voice-message audio for two UIs, group and share, driven by local broadcasts that
 * MyReceiver routes to play and didPause. Each handler first stores which UI asked in notifyUI,
 * and that field picks the share or group START and FINISH actions sent back with the current
 * message's gmid. A single MediaPlayer is reused, and currentId with localUri track the loaded
 * message, so a repeated play of the same gmid toggles pause and resume instead of reloading. A
 * remote source not yet cached is streamed by URL while MyThread downloads it under
 * Const.AMR_SAVE_PATH for later plays. A proximity sensor listener switches the AudioManager mode
 * while the service lives, and onDestroy removes the receiver and listener and restores the mode.
 */
package com.renrono.yxapp.full.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrono.yxapp.full.act.publicfunc.albums.MyAlbumAct;
import com.renrono.yxapp.full.constant.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AudioMsgPlayerService extends Service implements SensorEventListener {

	private static final String TAG="AudioMsgPlayerService";

	/**
	 * One player reused for every message; created lazily in play, reset before each new source
	 * and released only in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
    private Context mContext;
    private MyReceiver myReceiver;
    /**
     * localUri is the source last handed to the player and currentId the gmid it belongs to; both
     * survive a pause so the same gmid can resume, and didFinish clears them.
     */
    private String localUri;
    private String currentId;

    private SensorManager _sensorManager = null;
    private Sensor mProximiny = null;
    /**
     * Last proximity reading, compared with the sensor's maximum range to choose the audio mode.
     */
    private float f_proximiny;

    private AudioManager audioManager = null;

    //---0:群UI；1:分享UI
    private int notifyUI=0;
    /**
     * Set true right before each prepareAsync and false by didPause; read only in the onPrepared
     * callback.
     */
    private boolean playWhenPrepared;

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext=this;
        // Registered once for the service's life with the four play and pause actions;
        // unregistered in onDestroy.
        if(myReceiver==null) {
			myReceiver = new MyReceiver();
        	IntentFilter intentFilter = new IntentFilter();

        	intentFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PLAY");
        	intentFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PAUSE");

        	intentFilter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_PLAY");
        	intentFilter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_PAUSE");

        	LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, intentFilter);
		}

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        _sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        _sensorManager.registerListener(this, mProximiny,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MSG","AudioMsgPlayerService#onStartCommand");
    	// START_STICKY_COMPATIBILITY asks the system to recreate the service after its process is
    	// killed, without guaranteeing another onStartCommand; all work arrives by broadcast
    	// anyway.
    	return Service.START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mediaPlayer!=null){
			// didPause runs before release so the UI receives a FINISH broadcast for the message
			// that was loaded.
			didPause();//等效调用
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if(myReceiver!=null){
            LocalBroadcastManager.getInstance(this.mContext).unregisterReceiver(myReceiver);
        }
        if (_sensorManager != null) {// 取消监听
            _sensorManager.unregisterListener(this);
        }

        if(audioManager!=null){
            // Restores normal routing in case the proximity listener left the mode at in-call.
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        audioManager=null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("MSG","AudioMsgPlayerService#onBind");
    	// Returning null means the service cannot be bound; clients drive it through local
    	// broadcasts.
    	return null;
    }


	/**
	 * 播放
	 * @param intent
     */
	private void play(Intent intent){
		// Chooses among pause, resume and a fresh load by comparing the incoming gmid with
		// currentId. Example: with A loaded and playing, a play for A pauses; a second play for A,
		// position above zero, resumes; a play for B stops A, sends FINISH for A and loads B.
		// Nothing happens when the read-permission check fails.
		Log.i(TAG,"play");
		//---读写SD卡权限的判断
		if (MyAlbumAct.checkReadPermissions(mContext)) {
			try {
				if(this.mediaPlayer==null){
					this.mediaPlayer=new MediaPlayer();
				}

				String currentIdTmp=intent.getStringExtra("gmid");//群聊的ID
				String localUriTmp=intent.getStringExtra("amrUri");

				//若播放的是当前项，且为播放状态，则暂停，返回，等待后续的play；
				if(currentIdTmp!=null && (currentId!=null && currentId.equals(currentIdTmp)) && this.mediaPlayer.isPlaying()){
					this.mediaPlayer.pause();
					notifyUIFinish();
					return;
				}

				//若播放的是当前项，但未播放(即进入播放；它肯能是暂停的、又或是
				//已结束播放(但音频文件还在不想被销毁)的)，则开始播放，返回，等待后续的play
				else if(currentIdTmp!=null && (currentId!=null && currentId.equals(currentIdTmp)) &&
						!this.mediaPlayer.isPlaying() && this.mediaPlayer.getCurrentPosition()>0){
                    // The START broadcast goes out before start so the UI shows the playing state;
                    // a player at position zero falls through to the full reload below instead.
                    Intent  playIntent;
                    if(1==this.notifyUI){
                        playIntent = new Intent("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START");
                    }else{
                        playIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_START");
                    }
                    playIntent.putExtra("gmid",this.currentId);
				   	LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(playIntent);

					this.mediaPlayer.start();
					return;
				}

				// notifyUIFinish still sees the old currentId here, so this FINISH names the
				// previous message; the ids are replaced only afterwards.
				if(currentIdTmp!=null && currentId!=null && !currentId.equals(currentIdTmp)){
					//当选择另一项来播放时，停止、并重置当前正在操作的播放项
					if(this.mediaPlayer!=null && this.mediaPlayer.isPlaying()){
						this.mediaPlayer.stop();
						this.mediaPlayer.reset();
					}
					notifyUIFinish();
				}

				this.currentId=currentIdTmp;
				this.localUri=localUriTmp;

				// A missing or empty amrUri ends with a FINISH for the new gmid and no playback.
				if(this.localUri!=null && this.localUri.length()!=0){
					File amrRoot=new File(Const.AMR_SAVE_PATH);
					if(!amrRoot.exists()){
						amrRoot.mkdirs();
					}

					if(this.localUri.startsWith("http")){

						// The cache file name is the text after the last slash; e.g. a URL ending
						// in /x1.amr gives key x1.amr.
						int idx=this.localUri.lastIndexOf("/");
						if(idx<0){
							Log.i(TAG,"key not found1");
							notifyUIFinish();
							return;
						}
						// A URL ending in a slash leaves an empty key, so play stops here with
						// FINISH.
						String key=this.localUri.substring(idx+1);
						if(key==null || key.length()==0){
							Log.i(TAG,"key not found2");
							notifyUIFinish();
							return;
						}
						File amrFile=new File(amrRoot,key);
						if(!amrFile.exists()){
							// The download runs in the background while localUri still holds the
							// URL, so this play uses the URL itself and only later plays find the
							// cached file. MyThread takes localUri when it is created.
							new Thread(new MyThread()).start();
						}else{
							// A cached copy replaces the URL, so the player reads the local file.
							this.localUri=amrFile.getAbsolutePath();
						}
					}else{
						// A non-URL value with no slash is taken as a file name inside the AMR
						// folder; one containing a slash is used as given.
						int idx=this.localUri.lastIndexOf("/");
						if(idx<0){
							File amrFile=new File(amrRoot,this.localUri);
							this.localUri=amrFile.getAbsolutePath();
						}
					}

                    // START is sent before the source is set, so any exception below still reaches
                    // the UI as FINISH through didFinish in the catch.
                    Intent playIntent;
                    if(1==this.notifyUI){
                        playIntent = new Intent("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START");
                    }else{
                        playIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_START");
                    }
                    playIntent.putExtra("gmid",this.currentId);
					LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(playIntent);

					// reset returns the player to the idle state that setDataSource requires,
					// whatever state the previous message left it in.
					this.mediaPlayer.reset();
					this.mediaPlayer.setDataSource(this.localUri);
					// Completion and error both go through didFinish, which sends FINISH and
					// clears the ids so the next play of this gmid loads it afresh.
					this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							didFinish();
						}
					});
					this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							didFinish();
							// Returning false makes MediaPlayer also call the completion listener;
							// that second didFinish finds currentId null and sends nothing more.
							return false;
						}
					});
					// The source is prepared in the background and playback starts once it is
					// ready, so a remote one does not block the calling thread.
					this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// A pause that came while preparing keeps it from starting.
							if(playWhenPrepared){
								mp.start();
							}
						}
					});
					playWhenPrepared=true;
					this.mediaPlayer.prepareAsync();
				}else{
					notifyUIFinish();
				}
			} catch (Exception e) {
				// A failure while loading is handled like a playback error: FINISH is sent and the
				// ids are cleared.
				Log.i(TAG,"",e);
				didFinish();
			}
		}
	}

	/**
	 * 暂停
	 */
	private void didPause(){
		// Unlike didFinish it keeps currentId, localUri and the position, so a later play of the
		// same gmid resumes; FINISH is sent even when nothing was playing.
		if(mediaPlayer!=null){
			playWhenPrepared=false;
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
			}
			notifyUIFinish();
		}
	}

	/**
	 * 结束
	 */
	private void didFinish(){
		// Pause and reset happen only while playing; the ids are cleared after the broadcast so
		// FINISH still carries the gmid.
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				mediaPlayer.reset();
			}
			notifyUIFinish();
			this.currentId=null;
			this.localUri=null;
		}
	}

	/**
	 * 通知客户层播放结束
	 */
	private void notifyUIFinish(){
		// Nothing is sent when no message is loaded; notifyUI, set by the receiver before each
		// call, picks the share or group action.
		if(currentId!=null){
            Intent  playIntent;
            if(1==this.notifyUI){
                playIntent = new Intent("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH");
            }else{
                playIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_FINISH");
            }
            playIntent.putExtra("gmid",this.currentId);
			LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(playIntent);
		}
	}


	/**
	 * 进行广播接收
	 *
	 */
	private class MyReceiver extends BroadcastReceiver {

		/**
		 * Each branch sets notifyUI before delegating, so the START and FINISH broadcasts of that
		 * call go to the UI that asked; exceptions are only logged.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				//1.群播放（开始）
				if("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PLAY".equals(intent.getAction())) {
                    notifyUI=0;
					play(intent);
				}

				//2.群播放（暂停）
				else if("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PAUSE".equals(intent.getAction())) {
                    notifyUI=0;
					didPause();
				}

                //3.分享播放（开始）
                else if("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_PLAY".equals(intent.getAction())) {
                    notifyUI=1;
                    play(intent);
                }

                //4.分享播放（暂停）
                else if("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_PAUSE".equals(intent.getAction())) {
                    notifyUI=1;
                    didPause();
                }


            }catch(Exception e){
            	Log.i(TAG,"",e);
        	}
		}
	}

	/**
	 * 下载线程
	 *
	 */
	public class MyThread implements Runnable {

		/**
		 * Later changes to localUri by another play do not affect this download.
		 */
		private final String uri=localUri;

		@Override
		public void run() {
			try{
				if(uri!=null){

					File amrRoot=new File(Const.AMR_SAVE_PATH);
					if(!amrRoot.exists()){
						amrRoot.mkdirs();
					}

					// Same key rule as play: the text after the last slash names the cached file.
					int idx=uri.lastIndexOf("/");
					if(idx<0){
						Log.i(TAG,"key not found1");
						return;
					}
					String key=uri.substring(idx+1);
					if(key==null || key.length()==0){
						Log.i(TAG,"key not found2");
						return;
					}

					File amrFile=new File(amrRoot,key);
					// Downloads only when the file is missing.
					if(!amrFile.exists()){
						URL url = new URL(uri);
					    URLConnection con=url.openConnection();

					    InputStream inputStream=con.getInputStream();
					    OutputStream output=null;
					    boolean done=false;
					    try{
					    	// Copies in 2048-byte chunks until read returns -1 at end of stream.
					    	byte[] buffer=new byte[2048];
					    	int len;
					    	output=new FileOutputStream(amrFile);
					    	while((len=inputStream.read(buffer))!=-1){
					    		output.write(buffer,0, len);
					    	}

					    	// Closing and nulling output here keeps the finally block from closing
					    	// it twice; done marks a complete copy.
					    	output.close();
					    	output=null;
					    	done=true;
					    }finally{
					    	if(output!=null){
					    		try{
					    			output.close();
					    		}catch(Exception ignored){
					    		}
					    	}
					    	// A failed copy removes the partial file, so a later play streams the
					    	// URL and downloads again.
					    	if(!done){
					    		amrFile.delete();
					    	}
					    	inputStream.close();
					    }
					}
				}
			}catch(Exception e){
				Log.i(TAG,"",e);
			}
		}
	}


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Ignores events that carry no reading.
        if (event == null || event.values == null || event.values.length <= 0)
        {
            return;
        }
        f_proximiny = event.values[0];

        Log.v("tag", "-->"+" " + f_proximiny+ " | "+ mProximiny.getMaximumRange());

        if(audioManager!=null) {
            // 远离时用扬声器，靠近时切到听筒
            if(f_proximiny==mProximiny.getMaximumRange()){
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }else{
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }
}
