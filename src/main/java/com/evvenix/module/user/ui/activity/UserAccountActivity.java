/*
 * Shows the bound phone of the signed-in user and binds a newly typed one. onCreate wires the bind
 * button and calls showPhone. A click validates the number in bindMobile, which writes the user
 * through UserInfoHelper. On success the click calls showPhone, which reads the helper again for
 * the label.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.R;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 账号管理: the user's phone and its binding.
 */
public class UserAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView mPhoneView;
    private EditText mPhoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_user_account);
        setTitle("账号管理");
        mPhoneView = (TextView) findViewById(R.id.account_phone);
        mPhoneInput = (EditText) findViewById(R.id.account_phone_input);
        findViewById(R.id.account_bind).setOnClickListener(this);
        showPhone();
    }

    private void showPhone() {
        UserInfoHelper helper = AppEngine.getInstance().getUserInfoHelper();
        // Both cases show the unbound text: nobody signed in, and a signed-in user whose phone is
        // empty.
        String phone = helper.isLogin() ? helper.getUser().getPhone() : null;
        mPhoneView.setText(TextUtils.isEmpty(phone) ? "未绑定手机" : "已绑定手机：" + phone);
    }

    @Override
    public void onClick(View v) {
        // The input is trimmed first, so surrounding spaces don't make a valid number fail the
        // pattern.
        if (bindMobile(mPhoneInput.getText().toString().trim())) {
            ToastUtil.showToast(this, "绑定成功");
            showPhone();
        } else {
            ToastUtil.showToast(this, "请输入正确的手机号");
        }
    }

    /**
     * Stand-in for the phone sign-in service: takes an 11-digit number starting with 1, binds it
     * to the signed-in user or, when nobody is signed in, signs in a new account by it, and keeps
     * the user through UserManager.
     */
    private boolean bindMobile(String phone) {
        // Accepts exactly eleven digits with a leading 1, such as "13800000000". "+8613800000000"
        // or a ten-digit number fails, and the click then shows the error toast.
        if (!phone.matches("1\\d{10}")) {
            return false;
        }
        UserInfoHelper helper = AppEngine.getInstance().getUserInfoHelper();
        UserBean.UserMasterBean user = helper.isLogin() ? helper.getUser() : new UserBean.UserMasterBean();
        // An id is set only for a user who lacks one: the phone becomes the id, along with a fresh
        // random token and a creation time. Rebinding an existing user keeps its id, token and
        // creation time and changes only the phone.
        if (user.getUser_id() == null) {
            user.setUser_id(phone);
            user.setToken(UUID.randomUUID().toString());
            user.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        user.setPhone(phone);
        helper.saveUser(user);
        return true;
    }
}
