package com.renrono.yxapp.full.act.publicfunc.listener;

/**
 * Result of an action run for a screen: onSuccess with its data, or onFailure with an error
 * event and a message (both may be null).
 */
public interface ActionCallbackListener<T> {

    void onSuccess(T data);

    void onFailure(String errorEvent, String message);
}
