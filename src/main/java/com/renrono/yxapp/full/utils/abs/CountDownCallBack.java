package com.renrono.yxapp.full.utils.abs;

/**
 * 倒计时回调接口
 */
public abstract class CountDownCallBack {
    
   /**
     * 倒计时完成后回调
     * @param string
     */
    public abstract void onCountFinish(String string);
}
