package com.renrono.yxapp.full.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the senders seen in the open chat, by open id. A chat screen empties it on entry; the
 * message rows fill it and fall back on it for messages that carry no name.
 */
public class ChatHeadUtil {
    public static Map<String, String> nickNameMap = new HashMap<>();
}
