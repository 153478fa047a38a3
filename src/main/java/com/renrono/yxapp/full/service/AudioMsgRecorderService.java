/*
 * Records voice messages for a group UI and a share UI, driven by local broadcasts that MyReceiver
 * turns into record, finish and cancel calls after storing which UI asked in notifyUI. record
 * checks record permission, storage and free space, then writes an AMR-NB file with a random name
 * under Const.AMR_SAVE_PATH and starts a 60-second RecorderCountDown whose ticks keep ms, the
 * elapsed seconds. finish stops the recorder and broadcasts the file name, seconds and gno; cancel
 * broadcasts either a failed-check code or a cancelled result with zero seconds. isRecord marks an
 * active recording and gates finish.
 */
package com.renrono.yxapp.full.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.utils.DiskUtils;
import com.renrono.yxapp.full.utils.PermissionUtils;
import com.renrono.yxapp.full.utils.StringUtils;

import java.io.File;
import java.util.UUID;

public class AudioMsgRecorderService extends Service {

	private static final String TAG="AudioMsgRecorderService";

	/**
	 * One recorder reused across recordings; finish resets it and onDestroy releases it.
	 */
	private MediaRecorder mediaRecorder;
    private Context mContext;
    private MyReceiver myReceiver;
    //---生成的amr文件的名
    private String key;
    /**
     * Seconds recorded so far, set by each tick or forced to 60 when the maximum duration is hit;
     * cleared at each record.
     */
    private int ms=0;
    /**
     * True only from a successful start until the following finish or cancel; FINISH broadcasts
     * are ignored while false.
     */
    private boolean isRecord=false;
    private RecorderCountDown recorderCountDown;

    //---0:群UI；1:分享UI
    private int notifyUI=0;

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext=this;
        if(myReceiver==null) {
			myReceiver = new MyReceiver();
        	IntentFilter intentFilter = new IntentFilter();
        	intentFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_RECORD");
        	intentFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_FINISH");
        	intentFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_CANCEL");

            intentFilter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_RECORD");
            intentFilter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_FINISH");
            intentFilter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_CANCEL");

        	LocalBroadcastManager.getInstance(this.mContext).registerReceiver(myReceiver, intentFilter);
		}
        // One timer for the service's life, restarted by each record: 60,000 ms ticking every
        // 1,000 ms, the same span as setMaxDuration below.
        recorderCountDown=new RecorderCountDown(60L*1000,1000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MSG","AudioMsgRecorderService#onStartCommand");
    	return Service.START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mediaRecorder!=null){
            mediaRecorder.release();
            mediaRecorder=null;
        }
        if(myReceiver!=null){
            LocalBroadcastManager.getInstance(this.mContext).unregisterReceiver(myReceiver);
            myReceiver=null;
        }
        if(recorderCountDown!=null){
            recorderCountDown.cancel();
            recorderCountDown=null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("MSG","AudioMsgRecorderService#onBind");
    	return null;
    }


	/**
	 * 打开录音
	 * @param gno
     */
	private void record(final String gno){
		try{
			Log.i(TAG,"record");
			// Clearing key and ms first means a rejected start carries no name or time from the
			// previous recording.
			this.key=null;
			this.ms=0;

			// Checks run in order and the first failure sends ACTION_NO_PERMISSION with code 10
			// (no record permission), 20 (no SD card) or 30 (getSDFreeMBSize under 10); no
			// recording starts then.
			if(!PermissionUtils.hasCanRecordAudio(mContext)){
				cancel(10,null);
			}else if(!DiskUtils.ExistSDCard()){
				cancel(20,null);
			}else if(DiskUtils.getSDFreeMBSize()<10){
				cancel(30,null);
			}else{
				if(mediaRecorder==null){
					mediaRecorder=new MediaRecorder();
				}
				// MediaRecorder needs the source set before the output format, and the format
				// before the encoder and prepare.
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// 8000 Hz and 12200 bit/s configure the AMR-NB encoder; the 60000 ms limit makes
				// the recorder report through onInfo when reached.
				mediaRecorder.setAudioSamplingRate(8000);
				mediaRecorder.setAudioEncodingBitRate(12200);
				mediaRecorder.setMaxDuration(60000);

				File amrRoot=new File(Const.AMR_SAVE_PATH);
				if(!amrRoot.exists()){
					amrRoot.mkdirs();
				}

				// The name is the UUID's 32 hex digits without dashes plus 4 characters from
				// StringUtils.getRandomString; it is later sent as amrUri, a bare name inside
				// Const.AMR_SAVE_PATH.
				this.key=UUID.randomUUID().toString().replaceAll("-","")+ StringUtils.getRandomString(4);
				File newAmr=new File(amrRoot,this.key);
				if(newAmr.exists()){
					newAmr.delete();
				}

                // UI START goes out before prepare; if prepare or start throws, the catch calls
                // finish, which then only resets the recorder because isRecord is still false.
                Intent  playIntent = null;;
                if(1==this.notifyUI){
                    playIntent = new Intent("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_UI_START");
                }else{
                    playIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_START");
                }
				LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(playIntent);
				mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener(){
					@Override
					public void onError(MediaRecorder mr, int what, int extra) {
						// An error during recording ends it through finish, reported like a normal
						// stop.
						finish(gno);
					}
				});
				mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener(){
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						// 800 is MediaRecorder's max-duration-reached info code; ms is set to 60
						// directly instead of relying on the last tick.
						if(800==what){
	                        if(recorderCountDown!=null){
								recorderCountDown.cancel();
							}
	                        ms=60;
	                        finish(gno);
	                    }
					}});

				mediaRecorder.setOutputFile(newAmr.getAbsolutePath());
				mediaRecorder.prepare();
				mediaRecorder.start();
				this.isRecord=true;
				// Counting starts only after start succeeds, so seconds measure actual recording.
				recorderCountDown.start();
			}
		}catch(Exception e){
			Log.i(TAG,"",e);
			finish(gno);
		}
	}

	/**
	 * 录音结束
     */
	private void finish(String gno){
		// The result is broadcast after stop (0 s when stop failed); "gno" is added only when non-empty.
		if(mediaRecorder!=null){
			// Only an active recording is stopped and reported; reset runs either way so the next
			// record can configure from idle. Example: finishing at ms 12 with a good stop sends
			// amrTime 12, while a stop that throws sends amrTime 0 with the same amrUri.
			if(this.isRecord){
				if(recorderCountDown!=null){
					recorderCountDown.cancel();
				}
				boolean stopped=true;
				try{
					mediaRecorder.stop();
				}catch(RuntimeException e){
					Log.i(TAG,"",e);
					stopped=false;
				}
				//---调用到客户层的finish
				Intent recordIntent=null;
				if(1==this.notifyUI){
                    recordIntent=new Intent("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_UI_FINISH");
                }else{
                    recordIntent=new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
                }
				recordIntent.putExtra("amrUri",this.key);
				if(this.ms>60){
					this.ms=60;
				}
				recordIntent.putExtra("amrTime",stopped?this.ms:0);
                if(!StringUtils.isEmpty(gno)){
                    recordIntent.putExtra("gno",gno);
                }
				LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(recordIntent);
			}
			this.isRecord=false;
			mediaRecorder.reset();
		}
	}

	/**
	 * 取消
     */
	private void cancel(int pms,String cancel){
		// pms above 0 only reports the failed check and leaves recorder state alone; pms 0 stops
		// an active recording and sends the UI FINISH action with cancel "Y", as every caller here
		// passes, amrTime 0 and the file name in amrUri.
		Log.i(TAG,"cancel");
		if(pms>0){
			Intent noPermissionIntent=new Intent("com.renrono.yxapp.full.action.ACTION_NO_PERMISSION");
			noPermissionIntent.putExtra("pms",pms);
			LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(noPermissionIntent);
		}else{
			if(mediaRecorder!=null){
				if(this.isRecord){
					if(recorderCountDown!=null){
						recorderCountDown.cancel();
					}
					try{
						mediaRecorder.stop();
					}catch(RuntimeException e){
						Log.i(TAG,"",e);
						// A failed stop resets the recorder so the next record starts from idle.
						mediaRecorder.reset();
					}
				}
				Intent recordIntent=null;
				if("Y".equals(cancel)){
				   if(1==this.notifyUI){
                        recordIntent=new Intent("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_UI_FINISH");
					    recordIntent.putExtra("cancel","Y");
                    }else{
                        recordIntent=new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
					    recordIntent.putExtra("cancel","Y");
                    }
				}

				recordIntent.putExtra("amrUri",this.key);
				recordIntent.putExtra("amrTime",0);
				LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(recordIntent);
				this.isRecord=false;
			}
		}
	}

	/**
	 * 进行广播接收
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// gno is read once and handed to record, whose error and max-duration callbacks
				// keep it for finish, or straight to finish.
				String sGno=intent.getStringExtra("gno");

				//1.群录音（开始）
				if("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_RECORD".equals(intent.getAction())){
                    notifyUI=0;
					record(sGno);

				}

				//2.群录音（取消）
				else if("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_CANCEL".equals(intent.getAction())){
                    notifyUI=0;
					cancel(0,"Y");

				}

				//3.群录音（结束）
				else if("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_FINISH".equals(intent.getAction())){
                    notifyUI=0;
					// A FINISH while not recording is ignored; CANCEL is acted on regardless.
					if(isRecord){
						finish(sGno);
					}
				}

				//4.分享录音（开始）
				else if("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_RECORD".equals(intent.getAction())){
                    notifyUI=1;
					record(sGno);
				}

				//5.分享录音（取消）
				else if("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_CANCEL".equals(intent.getAction())){
                    notifyUI=1;
					cancel(0,"Y");
				}

				//6.分享录音（结束）
				else if("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_FINISH".equals(intent.getAction())){
                    notifyUI=1;
					if(isRecord){
						finish(sGno);
					}
				}

            }catch(Exception e){
            	Log.i(TAG,"",e);
        	}
		}

	}

	/**
	 * 录音倒计时，记录已录秒数
	 *
	 */
	private class RecorderCountDown extends CountDownTimer{

		public RecorderCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Elapsed whole seconds: e.g. 47,300 ms left gives 60 - 47 = 13, since integer
			// division drops the remaining fraction.
			ms=60-(int)(millisUntilFinished/1000);
			// At 50 elapsed seconds, 10 before the limit, a countdown broadcast is sent.
			if(ms==50){
				Intent recordIntent=new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_COUNTDOWN");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(recordIntent);
			}
		}
	}
}
