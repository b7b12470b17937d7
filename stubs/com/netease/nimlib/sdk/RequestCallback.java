// Stand-in for the NIM SDK (not served): the callback of an asynchronous IM call.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
