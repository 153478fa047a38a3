package com.renrono.yxapp.full.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.app.exception.AppException;
import com.renrono.yxapp.full.model.EntityData;

import org.xutils.ex.HttpException;

/**
 * The base of the tab fragments. Error handling and the dialogs are those of the hosting screen
 * (BaseAct).
 */
public class BaseFmt extends Fragment {
    /** Set by the first fragment created, then shared. */
    public static MyApp mApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApp == null) {
            mApp = (MyApp) getActivity().getApplication();
        }
    }

    /** Sets the title; the back icon, when given, closes the hosting screen. */
    public void initView(String title, TextView tv_title, ImageView iv_left, ImageView iv_right, View view) {
        if (getActivity() instanceof BaseAct) {
            ((BaseAct) getActivity()).initView(title, tv_title, iv_left, iv_right, getActivity());
        }
    }

    /** As BaseAct.handleSyException: an HttpException by its code, else the code in its JSON. */
    protected void handleSyException(Object exception) {
        if (exception instanceof HttpException) {
            AppException.httpError(((HttpException) exception).getCode(), null).handle(getActivity());
        } else if (exception != null) {
            EntityData res = EntityData.fromJson(exception.toString());
            if (res != null) {
                AppException.httpError(Integer.valueOf(res.getCode()), null).handle(getActivity());
            }
        }
    }

    /** As BaseAct.handleSyMessage: always code -1. */
    protected void handleSyMessage(Object exception) {
        AppException.httpError(-1, null).handle(getActivity());
    }

    public void toPermissionSettingDialog(Context context, String tip) {
        if (getActivity() instanceof BaseAct) {
            ((BaseAct) getActivity()).toPermissionSettingDialog(context, tip);
        }
    }
}
