package com.renrono.yxapp.full.model;

/**
 * Handed through HttpUtil.HttpPost to its HttpCallBack with the request it belongs to.
 */
public class RespData {
}
