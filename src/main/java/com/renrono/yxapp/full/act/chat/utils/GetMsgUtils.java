/*
 * Builds outgoing chat messages as GMsg objects for pictures, short videos, TripShare posts, audio
 * and text. Each factory serializes its content object to JSON into the message and sets a fixed
 * type code. It applies the same defaults (bf "N", fvr 0, st "Y", isShow "Y"), calls createTmpid
 * and stamps the current time. When a logged-in user is stored in the database, it also copies the
 * sender's name, id and avatar. Every factory except the picture one then passes the group's tp to
 * LoadChatDataUtils.updateGmsgType and marks the message as committing. getTagStr joins tag lists
 * for the two TripShare factories.
 */
package com.renrono.yxapp.full.act.chat.utils;

import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.AudioMsg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.SinglePic;
import com.renrono.yxapp.full.model.msg.SingleText;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.model.msg.VideoMsg;

import java.io.File;
import java.util.Date;
import java.util.List;

public class GetMsgUtils {

    /**
     *  Create single pic msg
     */
    public static GMsg createSinglePicMsg(String img, String gid) {
        GMsg m=new GMsg();
        // A null gid leaves the group number unset; the other factories take the group from a
        // non-null SyLR instead.
        if(gid!=null){
            m.setGno(gid);
        }
        SinglePic sp=new SinglePic();
        sp.setImg(img);
        // Type code "110". Unlike the other factories, this one does not call updateGmsgType or
        // set the committing flag.
        m.setTp("110");
        m.setBf("N");
        m.setFvr(0L);
        m.createTmpid();
        m.setSt("Y");
        // Local send time in milliseconds since the epoch.
        m.setLts(new Date().getTime());
        m.setMsg(SinglePic.toJson(sp));
        m.setIsShow("Y");
        // If no login user is stored, the message is returned without sender fields.
        LoginUser login = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (login != null) {
            m.setNm(login.getNm());
            m.setOid(login.getUoid());
            m.setImg(login.getImg());
        }
        return m;
    }

    /**
     *  极速视频
     */
    public static GMsg createSmallVideo(TripShare ts, SyLR gInfo) {
        VideoMsg v=new VideoMsg();
        v.setVideo(ts.getVideo());
        // Only the file name of the first path is stored, not the full path: "/sdcard/a/b.jpg"
        // gives "b.jpg".
        if(ts.getPaths() != null && ts.getPaths().size() > 0){
            File f = new File(ts.getPaths().get(0));
            v.setPic(f.getName());
        }
        GMsg m= new GMsg();
        // gInfo itself must be non-null here; only its gno may be missing.
        if(gInfo.getGno()!=null){
            m.setGno(gInfo.getGno());
        }
        m.setTp("230");
        m.setBf("N");
        m.setFvr(0L);
        m.createTmpid();
        m.setSt("Y");
        m.setLts(new Date().getTime());
        m.setMsg(VideoMsg.toJson(v));
        m.setIsShow("Y");
        LoginUser login = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (login != null) {
            m.setNm(login.getNm());
            m.setOid(login.getUoid());
            m.setImg(login.getImg());
        }
        // Called after every other field is set, with the group's tp.
        LoadChatDataUtils.updateGmsgType(m, gInfo.getTp());
        m.setIsCommitting("Y");
        return m;
    }

    public static GMsg createVideo(TripShare ts, List<String> tagStrList, SyLR gInfo) {
        // A null tag list throws in getTagStr; the joined tags are put on ts before it is
        // serialized below.
        String tgs = getTagStr(tagStrList);
        ts.setTgs(tgs);
        GMsg m= new GMsg();
        if(gInfo.getGno()!=null){
            m.setGno(gInfo.getGno());
        }
        m.setTp("10");
        m.setBf("N");
        m.setFvr(0L);
        m.createTmpid();
        m.setSt("Y");
        m.setLts(new Date().getTime());
        m.setIsShow("Y");
        LoginUser login = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (login != null) {
            m.setNm(login.getNm());
            m.setOid(login.getUoid());
            m.setImg(login.getImg());
            // The sender id is written into the TripShare before toJson runs, so the serialized
            // share carries it; this must stay ahead of serialization.
            ts.setOid(login.getUoid());
        }
        m.setMsg(TripShare.toJson(ts));
        LoadChatDataUtils.updateGmsgType(m, gInfo.getTp());
        m.setIsCommitting("Y");
        return m;
    }

    /**
     * Produces the same message as createVideo, with the same type code "10" and the same steps.
     */
    public static GMsg createTw(TripShare tw, List<String> tagStrList, SyLR gInfo) {
        String tgs = getTagStr(tagStrList);
        tw.setTgs(tgs);
        GMsg m= new GMsg();
        if(gInfo.getGno()!=null){
            m.setGno(gInfo.getGno());
        }
        m.setTp("10");
        m.setBf("N");
        m.setFvr(0L);
        m.createTmpid();
        m.setSt("Y");
        m.setLts(new Date().getTime());
        m.setIsShow("Y");
        LoginUser login = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (login != null) {
            m.setNm(login.getNm());
            m.setOid(login.getUoid());
            m.setImg(login.getImg());
            tw.setOid(login.getUoid());
        }
        m.setMsg(TripShare.toJson(tw));
        LoadChatDataUtils.updateGmsgType(m, gInfo.getTp());
        m.setIsCommitting("Y");
        return m;
    }

    /**
     *  创建语音消息
     */
    public static GMsg createAudioMsg(String uri , int duration, SyLR gInfo) {
        AudioMsg a= new AudioMsg();
        a.setAudio(uri);
        a.setSec(duration);
        GMsg m= new GMsg();
        // Unlike the video factories, gno is copied without a null check.
        m.setGno(gInfo.getGno());
        m.setTp("190");
        m.setBf("N");
        m.setFvr(0L);
        m.createTmpid();
        m.setSt("Y");
        m.setLts(new Date().getTime());
        m.setMsg(AudioMsg.toJson(a));
        m.setIsShow("Y");
        LoginUser login = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (login != null) {
            m.setNm(login.getNm());
            m.setOid(login.getUoid());
            m.setImg(login.getImg());
        }
        LoadChatDataUtils.updateGmsgType(m, gInfo.getTp());
        m.setIsCommitting("Y");
        return m;
    }

    /**
     * 创建文本消息
     * @param gInfo 群Info
     * @param atUid @的UID
     */
    public static GMsg createTextMsg(String text, SyLR gInfo, String atUid) {
        SingleText singleText = new SingleText();
        singleText.setText(text);
        // atOid is only set when a mentioned user id is given; otherwise the text has no mention.
        if(atUid != null){
            singleText.setAtOid(atUid);
        }
        GMsg m= new GMsg();
        m.setGno(gInfo.getGno());
        m.setTp("80");
        m.setBf("N");
        m.setFvr(0L);
        m.createTmpid();
        m.setSt("Y");
        m.setLts(new Date().getTime());
        m.setMsg(SingleText.toJson(singleText));
        m.setIsShow("Y");
        LoginUser login = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (login != null) {
            m.setNm(login.getNm());
            m.setOid(login.getUoid());
            m.setImg(login.getImg());
        }
        LoadChatDataUtils.updateGmsgType(m, gInfo.getTp());
        m.setIsCommitting("Y");
        // msgType becomes "di" when the group's tp is "25" and "gp" for every other tp.
        if(gInfo != null && "25".equals(gInfo.getTp())){
            m.setMsgType("di");
        }else {
            m.setMsgType("gp");
        }
        return m;
    }

    /**
     * Joins the tags with commas and no spaces: ["a","b","c"] gives "a,b,c", a single tag gives
     * itself and an empty list gives "".
     */
    public static String getTagStr(List<String> tagStrList) {
        String tagStr = "";
        for(int i = 0; i < tagStrList.size(); i++){
            if(i == 0){
                tagStr = tagStrList.get(0);
            }else{
                String s = tagStrList.get(i);
                tagStr = tagStr + "," + s;
            }
        }
        return tagStr;
    }
}
