/*
 * Models a group's settings and profile as sent in JSON. This covers identity (gno, nm, ico),
 * members and admins, the notice, flags stored as Y/N strings, the price, tags and menu entries.
 * fromJson and toJson both go through the shared DataGson instance, so one object can be read,
 * changed through its setters and written back with the same mapping. The class holds data only,
 * and nothing in it validates fields or links them to each other.
 */
package com.renrono.yxapp.full.model.group.setting;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.contacts.Contact;

import java.util.List;
import java.util.Map;

public class GpInfo extends EntityData {
    /**
     * 最小红包数
     */
    private int minCoin;

    /**
     * pc端是否开放修改群名称(Y:是;N:否)
     */
    private String isEditName;

    /**
     * Like ep, this flag is a String compared as Y or N text, and null means the key was absent.
     */
    public String getIsEditName() {
        return isEditName;
    }

    public void setIsEditName(String isEditName) {
        this.isEditName = isEditName;
    }

    /**
     * minCoin is an int, so a missing key reads as 0 rather than null.
     */
    public void setMinCoin(int minCoin) {
        this.minCoin = minCoin;
    }

    public int getMinCoin() {
        return minCoin;
    }

    private static final long serialVersionUID = 6234075479298376704L;
    /**
     * 单聊功能所需数据内容：群类型
     */
    private String            area;
    /**
     * 单聊功能所需数据内容：群类型
     */
    private List<String>      igs;
    /**
     * 远程会话ID
     */
    private String            oid;
    /**
     * 群名片
     */
    private String            nk;
    /**
     * 群公告信息
     */
    private GpInform notice;
    /**
     * 群公告等级
     */
    private int pc;
    /**
     * 群推送设置
     */
    private String pushStatus;
    /**
     * 群成员
     */
    private List<Contact> mem;

    /**
     * 群编号
     */
    private String            gno;
    /**
     * 群组类型
     */
    private GpTrn gtr;
    /**
     * 群管理员
     */
    private List<Contact>       admins;
    /**
     *  ico：群头像
     */
    private String            ico;
    /** nm：群名称
     *
     */
    private String nm;

    /**
     * ep：是否私密（Y私密，N不算）
     */
    private String ep;
    /**
     * ePrice：群价格（不填为免费）
     */
    private Double ePrice;

    /**
     * 创建者编辑状态
     */
    private String creatorOnly;
    /**
     * 群主和管理员的id
     */
    private List<String> adminIds;
    /**
     * 管理员添加用户开关状态
     */
    private String addUserStatus;
    /**
     * 提示页地址
     */
    private String tipsUrl;
    /**
     * 群标签
     */
    private List<String> tags;
    /**
     * 功能菜单列表
     */
    private List<Map<String, String>> menus;

    /**
     * Each menu entry is a string-to-string map, so its keys are whatever the JSON objects carry;
     * nothing here fixes a key set.
     */
    public List<Map<String, String>> getMenus() {
        return menus;
    }

    public void setMenus(List<Map<String, String>> menus) {
        this.menus = menus;
    }

    public GpInform getNotice() {
        return notice;
    }

    public void setNotice(GpInform notice) {
        this.notice = notice;
    }

    public int getPc() {
        return pc;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }

    public String getPushStatus() {
        return pushStatus;
    }
    /**
     * pushStatus and addUserStatus are free strings, and the class defines no allowed values for
     * them.
     */
    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getEp() {
        return ep;
    }

    public void setEp(String ep) {
        this.ep = ep;
    }

    /**
     * ePrice is a boxed Double, so an unset price stays null, which is the free case in its
     * comment. Unboxing it to double without a null check throws NullPointerException.
     */
    public Double getePrice() {
        return ePrice;
    }

    public void setePrice(Double ePrice) {
        this.ePrice = ePrice;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getNk() {
        return nk;
    }

    public void setNk(String nk) {
        this.nk = nk;
    }

    /**
     * mem and admins hold Contact objects while adminIds holds plain id strings. The setters
     * replace each list independently, so nothing keeps them in step.
     */
    public List<Contact> getMem() {
        return mem;
    }

    public void setMem(List<Contact> mem) {
        this.mem = mem;
    }

    public GpTrn getGtr() {
        return gtr;
    }

    public void setGtr(GpTrn gtr) {
        this.gtr = gtr;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<String> getIgs() {
        return igs;
    }

    public void setIgs(List<String> igs) {
        this.igs = igs;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getCreatorOnly() {
        return creatorOnly;
    }

    public void setCreatorOnly(String creatorOnly) {
        this.creatorOnly = creatorOnly;
    }

    public List<String> getAdminIds() {
        return adminIds;
    }

    public void setAdminIds(List<String> adminIds) {
        this.adminIds = adminIds;
    }

    public String getAddUserStatus() {
        return addUserStatus;
    }

    public void setAddUserStatus(String addUserStatus) {
        this.addUserStatus = addUserStatus;
    }

    public String getTipsUrl() {
        return tipsUrl;
    }

    public void setTipsUrl(String tipsUrl) {
        this.tipsUrl = tipsUrl;
    }

    public List<Contact> getAdmins() {
        return admins;
    }

    public void setAdmins(List<Contact> admins) {
        this.admins = admins;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    /**
     * Returns null for null or empty input, and malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static GpInfo fromJson(String jsonStr) {
        return DataGson.getInstance().fromJson(jsonStr, GpInfo.class);
    }

    /**
     * Writes through the same DataGson instance as fromJson, so a parsed object can be serialized
     * back with the same field names.
     */
    public static String toJson(GpInfo gpInfo) {
        return DataGson.getInstance().toJson(gpInfo);
    }
}
