// Stand-in for the NIM SDK (not served): how a NOS image thumbnail is cut.
package com.netease.nimlib.sdk.nos.model;

public class NosThumbParam {
    public enum ThumbType {
        Crop
    }
}
