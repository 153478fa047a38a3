package com.renrono.yxapp.full.utils.abs;

/**
 * 进度更新回调
 */
public abstract class ProgressUpdataCallBack {
    
   /**
     * 进度更新回调
     * @param string
     */
    public abstract void updata(String string);
}
