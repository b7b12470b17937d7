// Stand-in for the NIM SDK (not served): a member's role in a team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal, Owner
}
