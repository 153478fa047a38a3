/*
 * Parses JSON into the chk and sign strings with a Gson instance the caller supplies, not the
 * shared DataGson one.
 */
package com.renrono.yxapp.full.model.retri;

import com.google.gson.Gson;
import com.renrono.yxapp.full.model.EntityData;

public class RetriPwdModel extends EntityData {

    private static final long serialVersionUID = -6115849434222065869L;

    public String getChk() {
        return chk;
    }

    public void setChk(String chk) {
        this.chk = chk;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Both fields are public, so code can read or write them directly as well as through the
     * accessors.
     */
    public String chk;
    public String sign;

    /**
     * Gson returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     */
    public static RetriPwdModel fromJson(Gson gson, String json) {
        return gson.fromJson(json, RetriPwdModel.class);
    }
}
