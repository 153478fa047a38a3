// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener (not served): the answer to a QQ share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
