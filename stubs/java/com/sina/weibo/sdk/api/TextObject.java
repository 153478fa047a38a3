// Stand-in for the old Weibo share API's text part of a share (com.sina.weibo.sdk.api.TextObject, not served).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
