package com.evvenix.module.user.ui.activity;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserManager;
import com.evvenix.report.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserAccountActivityTest extends AppTestCase {

    private static UserInfoActivity openProfile() {
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @Test
    public void bindPhoneThenProfileNicknameIsKept() throws Exception {
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class,
                UserTaskActivityTest.jump("绑定手机")).setup().get();
        TextView phone = (TextView) account.findViewById(R.id.account_phone);
        EditText input = (EditText) account.findViewById(R.id.account_phone_input);
        assertEquals("未绑定手机", phone.getText().toString());

        input.setText("1380013");
        account.findViewById(R.id.account_bind).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());

        input.setText("13800138000");
        account.findViewById(R.id.account_bind).performClick();
        assertEquals("已绑定手机：13800138000", phone.getText().toString());
        assertTrue(AppEngine.getInstance().getUserInfoHelper().isLogin());

        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                UserTaskActivityTest.jump("完善个人资料")).setup().get();
        ((EditText) profile.findViewById(R.id.info_nickname)).setText("卡牌大师");
        ((RadioGroup) profile.findViewById(R.id.info_sex)).check(R.id.info_sex_female);
        profile.findViewById(R.id.info_save).performClick();
        assertTrue(profile.isFinishing());

        UserInfoActivity reopened = openProfile();
        assertEquals("卡牌大师", ((EditText) reopened.findViewById(R.id.info_nickname)).getText().toString());
        assertEquals(R.id.info_sex_female, ((RadioGroup) reopened.findViewById(R.id.info_sex)).getCheckedRadioButtonId());
        UserManager restarted = new UserManager(RuntimeEnvironment.getApplication());
        assertEquals("卡牌大师", restarted.getUser().getNickname());
        assertEquals("13800138000", restarted.getUser().getPhone());
        assertEquals(2, restarted.getUser().getSex());

        // The invite page is the signed-in user's.
        assertEquals(sServer.getBase() + "page/invite?uid=13800138000",
                UserTaskActivityTest.jump("邀请好友").getStringExtra(WebViewActivity.PARAM_WEBURL));
    }

    @Test
    public void profileSaveWithoutSignInAsksForThePhone() {
        UserInfoActivity profile = openProfile();
        ((EditText) profile.findViewById(R.id.info_nickname)).setText("路人");
        profile.findViewById(R.id.info_save).performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(UserAccountActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertFalse(profile.isFinishing());
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());
    }
}
