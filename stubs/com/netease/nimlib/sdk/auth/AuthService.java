// Stand-in for the NIM SDK (not served): IM login and logout.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    int getKickedClientType();

    int getKickedCustomClientType();
}
