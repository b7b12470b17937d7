// Stand-in for the NIM SDK (not served): a one-to-one or a team conversation.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team
}
