/*
 * Carries the video and cover picture references of a video message, with setters for both. It
 * converts to and from JSON through the same DataGson instance, so toJson output parses back to
 * equal fields.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;

/**
 * Video message payload (tp 230): video and cover picture.
 */
public class VideoMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String video;

	private String pic;

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public static VideoMsg fromJson(String json) {
		return DataGson.getInstance().fromJson(json, VideoMsg.class);
	}

	public static String toJson(VideoMsg videoMsg) {
		return DataGson.getInstance().toJson(videoMsg);
	}
}
