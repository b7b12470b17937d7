// Stand-in for the NIM SDK (not served): result codes of the IM stand-in.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_EUNEXIST = 404;
    int RES_EXCEPTION = 1000;
    int RES_ENONEXIST = 302;
}
