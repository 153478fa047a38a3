// Stand-in for the old Weibo share API's com.sina.weibo.sdk.utils.Utility (not served): a fresh id per share object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
