/*
 * Reads the three fields, stops at an empty one with a toast and passes the rest to the presenter.
 * The presenter answers through the view methods here: close or toVip after a successful sign-up,
 * showPhone, and the get-code button's text and enabled state during the countdown. The presenter
 * is created once in onCreate but attached only between onResume and onPause, so answers that
 * arrive while the screen is paused do not touch its views.
 */
package com.ellalia.prjiaoxue.view.page.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.view.page.BaseActivity;
import com.ellalia.prjiaoxue.view.page.vip.VipActivity;

/**
 * Sign-up screen: phone, SMS code and password. On success the presenter signs the new account in.
 */
public class SignUpActivity extends BaseActivity implements SignUpActivityContract.View {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;

    private SignUpActivityContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Binding must follow setContentView, since every bound view is required and a missing one
        // makes binding throw.
        ButterKnife.bind(this);
        // The to_vip extra forwarded by the sign-in screen decides where a successful sign-up goes.
        presenter = new SignUpActivityPresenter(this);
        presenter.setIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.takeView(this);
    }

    @Override
    protected void onPause() {
        // Detaching before super.onPause means callbacks that land from now on find no view.
        presenter.dropView();
        super.onPause();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void toVip() {
        startActivity(new Intent(this, VipActivity.class));
        // Finishing here removes the sign-up screen, so going back from the VIP page does not
        // return to it.
        finish();
    }

    @Override
    public void showPhone(String phone) {
        etPhone.setText(phone);
    }

    @Override
    public void showGetCodeBtnText(String text) {
        tvGetCode.setText(text);
    }

    @Override
    public void showGetCodeBtnEnable(boolean enable) {
        tvGetCode.setEnabled(enable);
    }

    @OnClick({R.id.iv_back, R.id.tv_commit, R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_commit:
                // Fields are checked in the order phone, code, password, and the first empty one
                // ends the click with its own toast. TextUtils.isEmpty does not trim, so a field
                // holding only a space passes.
                String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showMessage("请输入手机号");
                    break;
                }
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showMessage("请输入验证码");
                    break;
                }
                String pwd = etPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    showMessage("请输入密码");
                    break;
                }
                presenter.commit(phone, pwd, code);
                break;
            case R.id.tv_get_code:
                // Requesting a code needs only the phone; code and password may still be empty.
                String ph = etPhone.getText().toString();
                if (TextUtils.isEmpty(ph)) {
                    showMessage("请输入手机号");
                    break;
                }
                presenter.getCode(ph);
                break;
        }
    }
}
