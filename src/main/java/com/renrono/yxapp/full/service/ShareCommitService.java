package com.renrono.yxapp.full.service;

/**
 * Sends a shared post to its group once the network is back (started by ConnectionChangeReceiver).
 * It is the news-sharing service under its first name (ShareNewsCommitService still logs itself as
 * "ShareCommitService"): extra "news", the post; without it nothing is sent.
 */
public class ShareCommitService extends ShareNewsCommitService {
}
