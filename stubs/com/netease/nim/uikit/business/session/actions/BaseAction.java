// Stand-in for the NIM UIKit (not served): a chat action (a button on the chat screen). When it is
// tapped it knows the chat screen, the session id (peer account or team id) and the session type.
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public abstract class BaseAction {
    private final String title;
    private Activity activity;
    private String account;
    private SessionTypeEnum sessionType;

    protected BaseAction(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAccount() {
        return account;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    /** Set by the chat screen before onClick. */
    public void setContainer(Activity activity, String account, SessionTypeEnum sessionType) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
    }

    public abstract void onClick();
}
