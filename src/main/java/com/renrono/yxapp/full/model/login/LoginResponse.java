package com.renrono.yxapp.full.model.login;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The login token (one row, LoginDao); token_type anony is a tourist.
 */
@Table(name = "LoginResponse")
public class LoginResponse extends EntityData {

	private static final long serialVersionUID = 1L;

	@Column(name = "access_token")
	private String access_token;

	@Column(name = "token_type")
	private String token_type;

	@Column(name = "open_id")
	private String open_id;

	@Column(name = "push_id")
	private String push_id;

	@Column(name = "loginTimeStamp")
	private long loginTimeStamp;

	/** A user login's reply only (not stored here; LoginAct keeps them): "Y" for a new account, the
	 * groups a new account is to join and the room to open after the login. */
	private String isNewUsr;
	private java.util.List<String> newUsrGnos;
	private String defaultJumpGno;

	public String getIsNewUsr() {
		return isNewUsr;
	}

	public java.util.List<String> getNewUsrGnos() {
		return newUsrGnos;
	}

	public String getDefaultJumpGno() {
		return defaultJumpGno;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getToken_type() {
		return token_type;
	}

	public String getOpen_id() {
		return open_id;
	}

	public String getPush_id() {
		return push_id;
	}

	public long getLoginTimeStamp() {
		return loginTimeStamp;
	}

	public void setLoginTimeStamp(long loginTimeStamp) {
		this.loginTimeStamp = loginTimeStamp;
	}

	public static LoginResponse toObject(String json) {
		return DataGson.getInstance().fromJson(json, LoginResponse.class);
	}
}
