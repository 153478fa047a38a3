// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.chat.mssagefunc.video;

public class EntityVideo {
    public void setThumbPath(String thumbPath) {
    }

    public void setVideoPath(String videoPath) {
    }
}
