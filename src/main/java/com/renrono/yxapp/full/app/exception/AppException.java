package com.renrono.yxapp.full.app.exception;

import android.content.Context;
import android.widget.Toast;

import com.renrono.yxapp.full.R;

/**
 * A failed request or a missing network, told to the user by handle(Context) as a short toast.
 * A request that reached no server carries code 0 (HttpUtil hands those on as an HttpException
 * with code 0), like a missing network; 401 is a session the server no longer knows.
 */
public class AppException extends Exception {

    private final int code;

    private AppException(int code, Exception cause) {
        super(cause);
        this.code = code;
    }

    public static AppException httpError(int code, Exception e) {
        return new AppException(code, e);
    }

    public static AppException noNetwork() {
        return new AppException(0, null);
    }

    public int getCode() {
        return code;
    }

    public void handle(Context context) {
        if (context == null) {
            return;
        }
        int text = code == 0 ? R.string.lb_no_network : code == 401 ? R.string.msg_err_600 : R.string.msg_err_server;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
