// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.utils;

import java.util.Map;

public class ChatHeadUtil {
    public static Map<String, String> nickNameMap;
}
