// Stand-in for the NIM UIKit (not served): team helpers: the contact selector's option for a new
// team and a member's display name.
package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

import java.util.ArrayList;

public class TeamHelper {
    /** Friends to pick for a new team of at most teamCapacity people, the creator included. */
    public static ContactSelectActivity.Option getCreateContactSelectOption(ArrayList<String> memberAccounts, int teamCapacity) {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择群成员";
        option.maxSelectNum = teamCapacity - 1;
        option.itemFilter = memberAccounts;
        return option;
    }

    /** The stand-in's teams have no member nicknames: the member's user display name. */
    public static String getTeamMemberDisplayName(String tid, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }
}
