// Stand-in for the NIM SDK (not served): the kinds of client an account can log in from.
package com.netease.nimlib.sdk.auth;

public interface ClientType {
    int Android = 1;
    int iOS = 2;
    int Windows = 4;
    int Web = 16;
    int REST = 32;
    int MAC = 64;
}
