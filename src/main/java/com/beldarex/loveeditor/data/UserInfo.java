package com.beldarex.loveeditor.data;

/**
 * The device user's basic info.
 */
public class UserInfo {
    private boolean k_isBuy;

    public boolean isK_isBuy() {
        return k_isBuy;
    }
}
