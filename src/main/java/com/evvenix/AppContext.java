package com.evvenix;

/**
 * Process-wide session values: the signed-in user's id and token (sent with every request),
 * the emoji set and the local data version.
 */
public class AppContext {
    private static final AppContext instance = new AppContext();

    private String mUserId = "";
    private String mUserToken = "";
    private String mEmoji = "";

    public static AppContext getInstance() {
        return instance;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmUserToken() {
        return mUserToken;
    }

    public void setmUserToken(String mUserToken) {
        this.mUserToken = mUserToken;
    }

    public void setmEmoji(String mEmoji) {
        this.mEmoji = mEmoji;
    }
}
