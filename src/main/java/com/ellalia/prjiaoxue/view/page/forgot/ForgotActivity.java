/*
 * A password-reset screen where the user enters a phone number, a verification code and a new
 * password, and each value is checked for being non-empty before it goes to the presenter. The
 * presenter is created once in onCreate, attached in onResume and detached in onPause, so its
 * callbacks reach the screen only while it is in the foreground. When the presenter is attached,
 * it pushes the saved phone number and the code button's countdown state back through the View
 * methods.
 */
package com.ellalia.prjiaoxue.view.page.forgot;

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

public class ForgotActivity extends BaseActivity implements ForgotActivityContract.View {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    private ForgotActivityContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        ButterKnife.bind(this);
        presenter=new ForgotActivityPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // takeView makes the presenter refill the phone field and the code button, so a countdown
        // that kept running while the screen was paused shows its current value.
        presenter.takeView(this);
    }

    @Override
    protected void onPause() {
        // Detaching before super.onPause means timer ticks and network results that arrive later
        // see a null view and skip their UI updates.
        presenter.dropView();
        super.onPause();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showGetCodeBtnText(String text) {
        tvGetCode.setText(text);
    }

    @Override
    public void showGetCodeBtnEnable(boolean enable) {
        tvGetCode.setEnabled(enable);
    }

    @Override
    public void showPhone(String phone) {
        etPhone.setText(phone);
    }

    @OnClick({R.id.iv_back, R.id.tv_commit, R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Fields are checked in the order phone, code, password; the first empty one shows a
            // message and breaks out, so commit runs only when all three are filled.
            case R.id.tv_commit:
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
                    showMessage("请输入新密码");
                    break;
                }
                presenter.commit(phone, pwd, code);
                break;
            case R.id.tv_get_code:
                // Only the phone is needed to request a code, and the presenter itself ignores
                // this tap while a countdown is running.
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
