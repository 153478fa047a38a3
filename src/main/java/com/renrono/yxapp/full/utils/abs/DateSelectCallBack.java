package com.renrono.yxapp.full.utils.abs;

import java.util.Date;

/**
 *
 * 时间选择器
 */
public abstract class DateSelectCallBack {

    //日期修改
    public abstract void setectDate(Date date);
}
