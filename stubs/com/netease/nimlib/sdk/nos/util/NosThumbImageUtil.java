// Stand-in for the NIM SDK (not served): the address of a NOS image's thumbnail.
package com.netease.nimlib.sdk.nos.util;

import com.netease.nimlib.sdk.nos.model.NosThumbParam;

public class NosThumbImageUtil {
    public static String makeImageThumbUrl(String url, NosThumbParam.ThumbType type, int width, int height) {
        String thumb = "thumbnail=" + width + "x" + height + (type == NosThumbParam.ThumbType.Crop ? "&crop" : "");
        return url + (url.contains("?") ? "&" : "?") + thumb;
    }
}
