// Stand-in for the old Weibo share API's share result callback (com.sina.weibo.sdk.share.WbShareCallback, not served).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
