package com.evvenix.account;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;

/**
 * The account: its user module gives the signed-in user from AppEngine's user helper.
 */
public class AccountManager {
    private static final AccountManager sInstance = new AccountManager();

    public static AccountManager getInstance() {
        return sInstance;
    }

    public UserModule getUserModule() {
        return new UserModule();
    }

    public static class UserModule {
        /** The signed-in user, or null. */
        public UserBean.UserMasterBean getCurrentUser() {
            return AppEngine.getInstance().getUserInfoHelper().getUser();
        }
    }
}
