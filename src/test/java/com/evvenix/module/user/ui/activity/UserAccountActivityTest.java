/*
 * Opens the account screen the way a task row's jump button does, binds a phone number there, and
 * checks that the screen text changes and that the number becomes the login state, the app's user
 * id and the stored user's phone.
 */
package com.evvenix.module.user.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.AppContext;
import com.evvenix.AppTestCase;
import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserAccountActivityTest extends AppTestCase {

    @Test
    public void bindFromTheTaskJumpKeepsTheUser() throws Exception {
        // The intent comes from tapping the 绑定手机 row on a fresh tasks screen, so this also checks
        // that the jump leads here.
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class,
                UserTaskActivityTest.jump("绑定手机")).setup().get();
        TextView phone = (TextView) account.findViewById(R.id.account_phone);
        assertEquals("未绑定手机", phone.getText().toString());

        ((EditText) account.findViewById(R.id.account_phone_input)).setText("13800138000");
        account.findViewById(R.id.account_bind).performClick();
        assertEquals("已绑定手机：13800138000", phone.getText().toString());
        assertTrue(AppEngine.getInstance().getUserInfoHelper().isLogin());
        assertEquals("13800138000", AppContext.getInstance().getmUserId());
        assertEquals("13800138000", new UserManager(RuntimeEnvironment.getApplication()).getUser().getPhone());
    }
}
