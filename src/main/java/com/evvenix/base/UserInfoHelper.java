package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;

/**
 * What the user module offers the others: the signed-in user, kept in the "user" preferences.
 */
public abstract class UserInfoHelper {
    protected static final String MESSAGE_INSTALL_TIME = "message_install_time";

    protected Context mContext;

    public UserInfoHelper(Context context) {
        mContext = context;
    }

    protected SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** The signed-in user's token, or null when nobody is signed in. */
    public String getToken() {
        UserBean.UserMasterBean user = getUser();
        return user == null ? null : user.getToken();
    }

    /** The signed-in user's id, or "" when nobody is signed in. */
    public String getUserId() {
        UserBean.UserMasterBean user = getUser();
        return user == null || user.getUser_id() == null ? "" : user.getUser_id();
    }

    public abstract UserBean.UserMasterBean getUser();

    public abstract UserUgcBean.UserUgcDataBean getUserUgc();

    public abstract String getDeviceId();

    public abstract void setDeviceId(String id);

    public abstract void saveUser(UserBean.UserMasterBean user);

    public abstract void saveUserUgc(UserUgcBean.UserUgcDataBean userUgc);

    public abstract boolean isLogin();

    public abstract boolean isSuper();

    public abstract boolean isNormalUserDel();

    public abstract void logout();

    public abstract long getGapCount();

    public abstract boolean hasVerCode(String ver);

    /** Opens the user module's page by number for the other modules (3: invite friends). */
    public abstract void gotoExternalPage(Context context, int page, Bundle bundle);
}
