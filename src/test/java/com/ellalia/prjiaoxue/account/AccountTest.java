package com.ellalia.prjiaoxue.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellalia.prjiaoxue.TestServer;
import com.ellalia.prjiaoxue.data.source.net.MainNetService;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.view.page.BasePresenter;
import com.ellalia.prjiaoxue.view.page.forgot.ForgotActivityContract;
import com.ellalia.prjiaoxue.view.page.forgot.ForgotActivityPresenter;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivityContract;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivityPresenter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Sign-up, sign-in and account info against the stub server, through the app's presenters.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A screen that only records what the presenters tell it. */
    static class Screen implements SignInActivityContract.View, ForgotActivityContract.View {
        final List<String> messages = new ArrayList<>();
        boolean closed;

        @Override public void showMessage(String msg) { messages.add(msg); }
        @Override public void showLoading() {}
        @Override public void cancelLoading() {}
        @Override public void close() { closed = true; }
        @Override public void toVip() {}
        @Override public void showPhone(String phone) {}
        @Override public void showGetCodeBtnText(String text) {}
        @Override public void showGetCodeBtnEnable(boolean enable) {}
    }

    /** The app's MainNetService on the presenters' Retrofit, for sign-up (no presenter of its own here). */
    static class Net extends BasePresenter<Object> {
        Net(Context context) { super(context); }
        MainNetService main() { return mainRetrofit.create(MainNetService.class); }
        @Override public void takeView(Object view) {}
        @Override public void dropView() {}
    }

    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.parse("application/json"), text);
    }

    @Test
    public void signUpThenSignInStoresTheAccountAndServerMessagesReachTheScreen() {
        StubServer server = TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        MainNetService net = new Net(app).main();
        assertEquals(200, net.sendCode(json("{\"phone\":\"" + phone + "\"}")).blockingFirst().get("code").getAsInt());
        String code = server.lastCode(phone);
        assertEquals(200, net.signUp(json("{\"phone\":\"" + phone + "\",\"code\":\"" + code
                + "\",\"password\":\"pw1\"}")).blockingFirst().get("code").getAsInt());

        Screen screen = new Screen();
        SignInActivityPresenter signIn = new SignInActivityPresenter(app);
        signIn.takeView(screen);
        signIn.commit(phone, "wrong");
        TestServer.idleUntil(() -> screen.messages.contains("密码错误"));
        SPHelper sp = SPHelper.getInstance(app);
        assertTrue(sp.getToken().isEmpty());

        signIn.commit(phone, "pw1");
        TestServer.idleUntil(() -> screen.closed);
        assertTrue(screen.messages.contains("已登陆"));
        assertFalse(sp.getToken().isEmpty());
        assertEquals(phone, sp.getPhone());
        assertEquals(phone, sp.getName());
        assertEquals(0, sp.getVipDays());

        ForgotActivityPresenter forgot = new ForgotActivityPresenter(app);
        forgot.takeView(screen);
        forgot.commit(phone, "pw2", "000000".equals(code) ? "111111" : "000000");
        TestServer.idleUntil(() -> screen.messages.contains("验证码错误"));
    }
}
