/* Stand-in for the Huawei HMS SDK's signed-in account, SignInHuaweiId (not served by Maven Central). */
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {
    private final String accessToken;
    private final String displayName;
    private final String photoUrl;

    public SignInHuaweiId(String accessToken, String displayName, String photoUrl) {
        this.accessToken = accessToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
