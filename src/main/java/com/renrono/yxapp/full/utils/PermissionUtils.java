package com.renrono.yxapp.full.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;

import com.renrono.yxapp.full.R;

/**
 * Checks of the runtime permissions the screens need.
 */
public class PermissionUtils {

	/** getRecordState: the microphone could not be opened (no permission). */
	public static final int STATE_NO_PERMISSION = -2;
	/** getRecordState: the microphone is held by another recorder. */
	public static final int STATE_RECORDING = -1;
	public static final int STATE_SUCCESS = 1;

	/** The camera permission, which taking photos and videos needs. */
	public static boolean hasCanRecordVideo(Context context) {
		return granted(context, Manifest.permission.CAMERA);
	}

	public static boolean hasCanRecordAudio(Context context) {
		return granted(context, Manifest.permission.RECORD_AUDIO);
	}

	public static boolean checkPermissionContacts(Context context) {
		return granted(context, Manifest.permission.READ_CONTACTS);
	}

	private static boolean granted(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Tries the microphone: STATE_NO_PERMISSION when it cannot be opened or gives no data,
	 * STATE_RECORDING when another recorder holds it, else STATE_SUCCESS.
	 */
	public static int getRecordState() {
		int minBuffer = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 1600));
			record.startRecording();
			if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				return STATE_RECORDING;
			}
			short[] buffer = new short[Math.max(minBuffer, 1600) / 2];
			int read = record.read(buffer, 0, buffer.length);
			return read <= 0 ? STATE_NO_PERMISSION : STATE_SUCCESS;
		} catch (Exception e) {
			return STATE_NO_PERMISSION;
		} finally {
			if (record != null) {
				try {
					record.stop();
				} catch (Exception ignored) {
				}
				record.release();
			}
		}
	}

	/**
	 * The reason a recording could not start: 10 no microphone permission, 20 no storage card,
	 * 30 too little free space (AudioMsgRecorderService's codes).
	 */
	public static void showPermissionMsg(Context context, int pms) {
		if (pms == 10) {
			DialogUtils.showMessage(context, context.getString(R.string.msg_no_record_permission));
		} else if (pms == 20) {
			DialogUtils.showMessage(context, context.getString(R.string.msg_no_sdcard));
		} else if (pms == 30) {
			DialogUtils.showMessage(context, context.getString(R.string.msg_not_enough_space));
		}
	}
}
