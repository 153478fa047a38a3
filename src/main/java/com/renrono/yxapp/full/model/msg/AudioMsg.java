/*
 * Holds an audio message as a string in audio plus a whole number in sec, converted to and from
 * JSON through the shared DataGson instance.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

public class AudioMsg extends EntityData {
	private static final long serialVersionUID = 1L;
	
	private String audio;

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}


	/**
	 * Stays 0 when never set.
	 */
	private int sec;
	
	

	public int getSec() {
		return sec;
	}

	public void setSec(int sec) {
		this.sec = sec;
	}

	public static AudioMsg fromJson(String json) {
		return DataGson.getInstance().fromJson(json, AudioMsg.class);
	}

	public static String toJson(AudioMsg msg) {
		return DataGson.getInstance().toJson(msg);
	}
}
