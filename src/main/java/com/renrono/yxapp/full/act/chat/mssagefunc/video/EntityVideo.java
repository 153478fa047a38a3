package com.renrono.yxapp.full.act.chat.mssagefunc.video;

/**
 * A video the user may send: its file and its thumbnail (either may be unknown).
 */
public class EntityVideo {
    private String thumbPath;
    private String videoPath;

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
