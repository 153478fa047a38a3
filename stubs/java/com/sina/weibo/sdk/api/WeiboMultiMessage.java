// Stand-in for the old Weibo share API's share message (com.sina.weibo.sdk.api.WeiboMultiMessage, not served).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
