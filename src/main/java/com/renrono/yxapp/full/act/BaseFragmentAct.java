package com.renrono.yxapp.full.act;

/**
 * The base of the screens that host fragments (the main shell, the chat screens). They behave as
 * every other screen (BaseAct: network notice, status bar, pasted share codes, error handling,
 * permission dialogs) and carry the group number they show.
 */
public class BaseFragmentAct extends BaseAct {
    protected String gno;
}
