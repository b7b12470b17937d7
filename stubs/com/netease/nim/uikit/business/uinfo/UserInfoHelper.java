// Stand-in for the NIM UIKit (not served): the name a user is shown by: the friend alias, else the
// IM name, else the account.
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoHelper {
    public static String getUserDisplayName(String account) {
        for (Friend friend : NIMClient.getService(FriendService.class).getFriends()) {
            if (friend.getAccount().equals(account) && !TextUtils.isEmpty(friend.getAlias())) return friend.getAlias();
        }
        NimUserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        return info == null || TextUtils.isEmpty(info.getName()) ? account : info.getName();
    }
}
