/*
 * Exercises UserManager's persistence in the "user" preferences. The tests save a user, keep the
 * token when a profile refresh has none, restore the user on a new instance while copying id and
 * token into AppContext, and log out. They also check that a user whose token becomes null counts
 * as signed out, that a missing or differently written creation date gives zero days, and that a
 * sex stored as text is read. Each new UserManager built here stands for an app restart, since the
 * test checks that the constructor restores state from the preferences.
 */
package com.evvenix.module.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.AppContext;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private static UserBean.UserMasterBean user(String id, String token, String nickname) {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id(id);
        user.setToken(token);
        user.setNickname(nickname);
        // Sex 2 is set so a restored user can be checked for keeping a non-default value.
        user.setSex(2);
        return user;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Test
    public void signedInUserIsKeptAcrossStarts() {
        UserManager manager = (UserManager) AppEngine.getInstance().getUserInfoHelper();
        // The engine's user helper is cast to UserManager and must start signed out.
        assertFalse(manager.isLogin());

        manager.saveUser(user("42", "t-42", "玩家"));
        // A profile refresh without a token keeps the signed-in token.
        manager.saveUser(user("42", "", "新名字"));
        assertEquals("42", AppContext.getInstance().getmUserId());
        assertEquals("t-42", AppContext.getInstance().getmUserToken());

        // A new start hands the restored user to AppContext, which every request sends.
        AppContext.getInstance().setmUserId("");
        AppContext.getInstance().setmUserToken("");
        UserManager restarted = new UserManager(RuntimeEnvironment.getApplication());
        assertEquals("42", AppContext.getInstance().getmUserId());
        assertEquals("t-42", AppContext.getInstance().getmUserToken());
        assertTrue(restarted.isLogin());
        assertEquals("新名字", restarted.getUser().getNickname());
        assertEquals("t-42", restarted.getToken());
        assertEquals(2, restarted.getUser().getSex());

        restarted.logout();
        // After logout, a fresh instance must find no user, and the "userid" key must be gone.
        assertFalse(new UserManager(RuntimeEnvironment.getApplication()).isLogin());
        assertNull(prefs().getString("userid", null));
    }

    @Test
    public void userWithoutTokenIsSignedOut() {
        UserManager manager = new UserManager(RuntimeEnvironment.getApplication());
        manager.saveUser(user("7", "t-7", "a"));
        // Clearing the token on the held user must make isLogin false, drop the user and remove
        // the stored token.
        manager.getUser().setToken(null);
        assertFalse(manager.isLogin());
        assertNull(manager.getUser());
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void creationDateMissingOrOtherwiseWrittenGivesNoDays() {
        UserManager manager = new UserManager(RuntimeEnvironment.getApplication());
        manager.saveUser(user("5", "t-5", "a"));
        assertEquals(0, manager.getGapCount());
        // A date written with slashes is not parsed and gives 0, the same as having no date at
        // all.
        manager.getUser().setCreated("2020/01/01");
        assertEquals(0, manager.getGapCount());
    }

    @Test
    public void sexStoredAsTextIsRead() {
        // commit writes synchronously, so the constructor that follows reads these values; the
        // text values must map to 2 and 1.
        prefs().edit().putString("userid", "9").putString("token", "t").putString("sex", "女").commit();
        assertEquals(2, new UserManager(RuntimeEnvironment.getApplication()).getUser().getSex());
        prefs().edit().putString("sex", "男").commit();
        assertEquals(1, new UserManager(RuntimeEnvironment.getApplication()).getUser().getSex());
    }
}
