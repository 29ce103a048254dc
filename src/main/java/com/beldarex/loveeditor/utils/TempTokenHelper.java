package com.beldarex.loveeditor.utils;

import com.ixlevel.core.utils.MD5;

public class TempTokenHelper {
    /**
     * "time:md5(time + key)", which the server checks before it adds a user or gives a token.
     */
    public static String createTempToken() {
        String time = String.valueOf(System.currentTimeMillis());
        return time + ":" + MD5.getMD5(time + "secretkey");
    }
}
