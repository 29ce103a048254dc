package com.beldarex.loveeditor.data;

/**
 * The logged-in user's detail.
 */
public class DetailUserInfo {
    private boolean k_isVip;

    public boolean isK_isVip() {
        return k_isVip;
    }
}
