/*
 * Runs the sign-in screen. It binds the phone and password fields and four clickable views, and it
 * checks that both fields are filled before handing them to the presenter. It also navigates to
 * sign-up, password recovery or the VIP page. The presenter is built in onCreate with the
 * launching intent, attached in onResume and detached in onPause, so its callbacks reach this
 * screen only between those calls.
 */
package com.ellalia.prjiaoxue.view.page.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.view.page.BaseActivity;
import com.ellalia.prjiaoxue.view.page.forgot.ForgotActivity;
import com.ellalia.prjiaoxue.view.page.signup.SignUpActivity;
import com.ellalia.prjiaoxue.view.page.vip.VipActivity;

public class SignInActivity extends BaseActivity implements SignInActivityContract.View {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;

    private SignInActivityContract.Presenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        ButterKnife.bind(this);

        presenter = new SignInActivityPresenter(this);
        // The activity calls this in onCreate, before any commit, so the to_vip flag is set by the
        // time the post-sign-in step chooses between toVip and close.
        presenter.setIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaching also makes the presenter refill the phone field from storage, so this happens
        // on every resume.
        presenter.takeView(this);
    }

    @Override
    protected void onPause() {
        // After this the presenter's view is null, and any network result that arrives while
        // paused skips all view calls.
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
        finish();
    }

    @Override
    public void showPhone(String phone) {
        etPhone.setText(phone);
    }

    @OnClick({R.id.iv_back, R.id.tv_sign_up, R.id.tv_forgot, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_sign_up: {
                Intent intent = new Intent(this, SignUpActivity.class);
                // Extras from the launching intent, such as to_vip, are carried over to sign-up,
                // and this screen then finishes.
                Bundle bundle = getIntent().getExtras();
                if(bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                finish();
                break;
            }
            case R.id.tv_forgot:
                startActivity(new Intent(this, ForgotActivity.class));
                break;
            case R.id.tv_commit:
                String phone = etPhone.getText().toString();
                // Empty fields stop here with a message, so the presenter only ever receives
                // non-empty strings.
                if(TextUtils.isEmpty(phone)) {
                    showMessage("请输入手机号");
                    return;
                }
                String pwd = etPwd.getText().toString();
                if(TextUtils.isEmpty(pwd)) {
                    showMessage("请输入密码");
                    return;
                }
                presenter.commit(phone, pwd);
                break;
        }
    }
}
