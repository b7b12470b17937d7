// Stand-in for the NIM UIKit (not served): the answer of an asynchronous lookup.
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
