/*
 * Loads the signed-in user's profile into the form and writes the edited fields back through
 * UserInfoHelper. onCreate fills the fields only when someone is signed in. The save click checks
 * sign-in again, and without it sends the user to UserAccountActivity instead of saving. Saving
 * overwrites every field on the user object read from the helper, saves that object and closes the
 * screen.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

/**
 * 个人资料: the profile fields UserManager keeps, edited and saved.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText mNickname;
    private EditText mBirth;
    private EditText mCity;
    private EditText mSignature;
    private RadioGroup mSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_user_info);
        setTitle("个人资料");
        mNickname = (EditText) findViewById(R.id.info_nickname);
        mBirth = (EditText) findViewById(R.id.info_birth);
        mCity = (EditText) findViewById(R.id.info_city);
        mSignature = (EditText) findViewById(R.id.info_signature);
        mSex = (RadioGroup) findViewById(R.id.info_sex);
        findViewById(R.id.info_save).setOnClickListener(this);

        UserInfoHelper helper = AppEngine.getInstance().getUserInfoHelper();
        if (helper.isLogin()) {
            UserBean.UserMasterBean user = helper.getUser();
            mNickname.setText(user.getNickname());
            mBirth.setText(user.getBirth());
            mCity.setText(user.getCity());
            mSignature.setText(user.getSignature());
            // sex: 1 male, 2 female.
            if (user.getSex() == 1 || user.getSex() == 2) {
                // Reached only for 1 or 2. Any other value, such as 0, leaves no button checked.
                mSex.check(user.getSex() == 1 ? R.id.info_sex_male : R.id.info_sex_female);
            }
        }
    }

    @Override
    public void onClick(View v) {
        UserInfoHelper helper = AppEngine.getInstance().getUserInfoHelper();
        // Checked again at save time because the form also opens with nobody signed in, showing
        // empty fields.
        if (!helper.isLogin()) {
            ToastUtil.showToast(this, "请先绑定手机号");
            ActivityUtils.next(this, UserAccountActivity.class);
            return;
        }
        UserBean.UserMasterBean user = helper.getUser();
        // Each field is trimmed before saving, so a value of only spaces is saved as an empty
        // string.
        user.setNickname(mNickname.getText().toString().trim());
        user.setBirth(mBirth.getText().toString().trim());
        user.setCity(mCity.getText().toString().trim());
        user.setSignature(mSignature.getText().toString().trim());
        int sex = mSex.getCheckedRadioButtonId();
        // Maps the checked button back to the stored code: male gives 1, female gives 2, and no
        // selection (getCheckedRadioButtonId returns -1) gives 0.
        user.setSex(sex == R.id.info_sex_male ? 1 : sex == R.id.info_sex_female ? 2 : 0);
        helper.saveUser(user);
        ToastUtil.showToast(this, "资料已保存");
        finish();
    }
}
