/*
 * Plain data holder for one message entry with msgId, content, gno, nm and oid string fields, each
 * read and written through its own getter and setter; TanMuResp carries a list of these.
 */
package com.renrono.yxapp.full.model.tanmu;

import com.renrono.yxapp.full.model.EntityData;

public class TanMu extends EntityData{

	public String getMsgId() {
		return msgId;
	}
	
	
	public String getContent() {
		return content;
	}


	public String getGno() {
		return gno;
	}
	
	public String getNm() {
		return nm;
	}
	
	public String getOid() {
		return oid;
	}
	
	
	public void setContent(String content) {
		this.content = content;
	}


	public void setGno(String gno) {
		this.gno = gno;
	}
	
	public void setNm(String nm) {
		this.nm = nm;
	}
	
	public void setOid(String oid) {
		this.oid = oid;
	}
	
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	/**
	 * Every field stays null until a setter or a JSON reader fills it.
	 */
	private String msgId;
    private String content;
    private String gno;
    /**
     * name
     */
    private String nm;
    /**
     * 用户id
     */
    private String oid;
    
}
