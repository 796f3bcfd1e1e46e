/*
 * Every test drives real activities built by Robolectric against the shared stub server, whose
 * base URL TestServer puts in a system property before any screen opens. Each test that creates an
 * account takes a fresh random phone, so accounts left on the server by earlier tests do not
 * collide. Helpers type, click and idle the main looper, then wait with idleUntil for a finishing
 * activity or a toast text. Preferences live in the SPHelper singleton, so tests clear the token
 * or name themselves when they need a fresh sign-in.
 */
package com.ellalia.prjiaoxue.view.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.TestServer;
import com.ellalia.prjiaoxue.data.source.file.FileManager;
import com.ellalia.prjiaoxue.data.source.net.MainNetService;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.view.custom.HeaderDialog;
import com.ellalia.prjiaoxue.view.page.forgot.ForgotActivity;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity;
import com.ellalia.prjiaoxue.view.page.signup.SignUpActivity;
import com.ellalia.prjiaoxue.view.page.user.UserActivity;
import com.ellalia.prjiaoxue.view.page.vip.VipActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import stubserver.StubServer;

/**
 * Accounts through the real screens against the stub server: sign up, sign in, forgot, profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * start reuses one server, so every test instance shares its accounts, codes and orders.
     */
    private final StubServer server = TestServer.start();
    private final SPHelper sp = SPHelper.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void resetRx() {
        // The reset undoes the scheduler handlers that the countdown test installs, which would
        // otherwise leave later tests on a clock that never advances.
        TestServer.closeScreens();
        RxJavaPlugins.reset();
    }

    private static String newPhone() {
        // Gives an 11-digit number, since 10000000 plus at most 89999998 stays within eight
        // digits. For example, a random 0.5 gives 13754999999.
        return "137" + (10000000 + (int) (Math.random() * 89999999));
    }

    private static void click(View v) {
        v.performClick();
        // Idling also runs what the click posted, including the debouncing listener's reset, so a
        // later click in the same test is not ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup takes the activity through create, start and resume, so presenters that attach in
        // onResume are attached.
        return TestServer.opened(Robolectric.buildActivity(c, intent).setup()).get();
    }

    private SignUpActivity signUp(String phone, boolean toVip) {
        SignUpActivity a = open(SignUpActivity.class, new Intent().putExtra("to_vip", toVip));
        text(a, R.id.et_phone).setText(phone);
        click(a, R.id.tv_get_code);
        // The test reads back the code that the stub server recorded for the phone, instead of
        // receiving an SMS.
        TestServer.idleUntil(() -> server.lastCode(phone) != null);
        text(a, R.id.et_code).setText(server.lastCode(phone));
        text(a, R.id.et_pwd).setText("pw1");
        click(a, R.id.tv_commit);
        // A finishing activity is taken as success, whether the screen closed or went to the VIP
        // page.
        TestServer.idleUntil(a::isFinishing);
        return a;
    }

    /**
     * Only the password is typed, because the sign-in screen fills the phone from preferences.
     * This helper does not wait for the answer.
     */
    private SignInActivity signIn(String pwd) {
        SignInActivity a = open(SignInActivity.class, null);
        text(a, R.id.et_pwd).setText(pwd);
        click(a, R.id.tv_commit);
        return a;
    }

    @Test
    public void signUpSignsTheNewAccountInAndKeepsToVip() {
        String phone = newPhone();
        SignUpActivity a = signUp(phone, true);
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, sp.getPhone());
        assertFalse(sp.getToken().isEmpty());
        assertEquals(phone, sp.getName());
    }

    @Test
    public void signUpChecksFieldsAndShowsTheServersRefusal() {
        SignUpActivity a = open(SignUpActivity.class, null);
        click(a, R.id.tv_commit);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        text(a, R.id.et_phone).setText(newPhone());
        click(a, R.id.tv_commit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A code the server never issued passes the empty checks but is refused, so the screen
        // stays open and no token is stored.
        text(a, R.id.et_code).setText("000000");
        click(a, R.id.tv_commit);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        text(a, R.id.et_pwd).setText("pw1");
        click(a, R.id.tv_commit);
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(sp.getToken().isEmpty());
    }

    @Test
    public void getCodeCountsDownThirtySecondsOnTheButton() {
        TestScheduler clock = new TestScheduler();
        // Interval work on the computation scheduler now moves only when the test advances this
        // clock, and new-thread work runs inline.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        SignUpActivity a = open(SignUpActivity.class, null);
        TextView button = text(a, R.id.tv_get_code);
        text(a, R.id.et_phone).setText(newPhone());
        click(button);
        // triggerActions runs what is due at time zero, the first tick, which disables the button
        // and shows 29s.
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertEquals("29s", button.getText().toString());
        // 28 more ticks bring the label from 29s down to 1s.
        clock.advanceTimeBy(28, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1s", button.getText().toString());
        assertFalse(button.isEnabled());
        // The thirtieth second ends the countdown and restores the enabled button with its
        // original label.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void signInRemembersThePhoneAndReadsNameAndVipFromTheServer() {
        String phone = newPhone();
        signUp(phone, false);
        MainNetService net = new Retrofit.Builder().baseUrl(System.getProperty("prjiaoxue.server"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(MainNetService.class);
        // Orders goods_id 2 on channel 2 with the new account's token through a separate client;
        // blockingFirst waits for the server's answer.
        net.preOrder(sp.getToken(), RequestBody.create(MediaType.parse("application/json"),
                "{\"channel\":2,\"goods_id\":2}")).blockingFirst();
        for (StubServer.Order o : server.orders())
            if (o.phone.equals(phone)) o.paid = true; // the test pays, as only test code may
        // Token and name are cleared but the phone is kept, so sign-in must fetch them again while
        // the screen can still prefill the phone.
        sp.setToken("");
        sp.setName("");

        SignInActivity a = signIn("");
        assertEquals(phone, text(a, R.id.et_phone).getText().toString());
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        text(a, R.id.et_pwd).setText("bad");
        click(a, R.id.tv_commit);
        // A wrong password shows the server's refusal and stores no token.
        TestServer.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sp.getToken().isEmpty());
        text(a, R.id.et_pwd).setText("pw1");
        click(a, R.id.tv_commit);
        TestServer.idleUntil(a::isFinishing);
        // Without to_vip, a successful sign-in closes the screen instead of opening another.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(sp.getToken().isEmpty());
        assertEquals(phone, sp.getName());
        // The paid goods_id 2 order reaches the app as VIP type 2 with 365 days.
        assertEquals(2, sp.getVipType());
        assertEquals(365, sp.getVipDays());
        assertFalse(sp.getVipPer());
    }

    @Test
    public void forgotResetsThePasswordForTheNextSignIn() {
        String phone = newPhone();
        signUp(phone, false);
        sp.setToken("");
        ForgotActivity a = open(ForgotActivity.class, null);
        assertEquals(phone, text(a, R.id.et_phone).getText().toString());
        // The code from sign-up is kept so that the wait below can tell the new code from it.
        String old = server.lastCode(phone);
        click(a, R.id.tv_get_code);
        assertFalse(text(a, R.id.tv_get_code).isEnabled());
        TestServer.idleUntil(() -> !old.equals(server.lastCode(phone)));
        text(a, R.id.et_code).setText(server.lastCode(phone));
        text(a, R.id.et_pwd).setText("pw2");
        click(a, R.id.tv_commit);
        TestServer.idleUntil(a::isFinishing);
        assertEquals("已重置", ShadowToast.getTextOfLatestToast());
        // A successful sign-in with pw2 shows that the new password is stored on the server.
        SignInActivity in = signIn("pw2");
        TestServer.idleUntil(in::isFinishing);
        assertFalse(sp.getToken().isEmpty());
    }

    @Test
    public void profileShowsTheAccountAndRenamesThroughTheServer() {
        String phone = newPhone();
        signUp(phone, false);
        UserActivity a = open(UserActivity.class, null);
        TextView name = text(a, R.id.tv_name_value);
        assertEquals(phone, name.getText().toString());
        // The name is shown at once, while the level text appears only after the server answers,
        // hence the wait.
        TestServer.idleUntil(() -> "普通用户".equals(text(a, R.id.tv_vip_level_value).getText().toString()));
        assertEquals("0天", text(a, R.id.tv_vip_days_value).getText().toString());

        click(a, R.id.tv_name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView et = dialog.findViewById(R.id.et);
        assertEquals(phone, et.getText().toString());
        et.setText("");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_name);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et)).setText("小明");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The rename is confirmed by the name view changing after the server answers.
        TestServer.idleUntil(() -> "小明".equals(name.getText().toString()));

        sp.setToken("");
        sp.setName("");
        SignInActivity in = signIn("pw1");
        TestServer.idleUntil(in::isFinishing);
        // A fresh sign-in reads the new name back from the server, so the rename was stored there
        // and not only on the device.
        assertEquals("小明", sp.getName());
    }

    @Test
    public void profileClosesWhenTheServerRefusesTheSession() {
        // A token the server does not know makes the profile screen close with a toast and clears
        // the stored token.
        sp.setToken("stale");
        UserActivity a = open(UserActivity.class, null);
        TestServer.idleUntil(a::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(sp.getToken().isEmpty());
    }

    @Test
    public void avatarFromTheAlbumReplacesTheHeaderFiles() throws Exception {
        // Two files are placed in the header folder first: one that should go, and one that the
        // album result will name.
        File dir = new FileManager(RuntimeEnvironment.getApplication()).headerDir();
        File old = Files.write(new File(dir, "old.png").toPath(), new byte[]{1}).toFile();
        File cut = Files.write(new File(dir, "cut.png").toPath(), new byte[]{2}).toFile();
        UserActivity a = open(UserActivity.class, null);
        click(a, R.id.tv_header);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HeaderDialog);
        click(dialog.findViewById(R.id.tv_xiangce));
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The album picker is started for a result with request code 188.
        assertEquals(188, started.requestCode);
        assertEquals(PictureSelectorActivity.class.getName(), started.intent.getComponent().getClassName());

        LocalMedia media = new LocalMedia();
        media.setCutPath(cut.getAbsolutePath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        // A result holding one medium whose cut path is cut.png is delivered back to the screen.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        assertEquals(cut.getAbsolutePath(), sp.getHeader());
        assertTrue(cut.exists());
        // The header preference takes the cut path, cut.png stays, and old.png is deleted.
        assertFalse(old.exists());
    }

    @Test
    public void signOutClearsTheSessionAndCloses() {
        signUp(newPhone(), false);
        // An arbitrary header path is stored to show that sign-out leaves it alone.
        sp.setHeader("/header/a.png");
        UserActivity a = open(UserActivity.class, null);
        click(a, R.id.tv_sign_out);
        assertTrue(a.isFinishing());
        assertTrue(sp.getToken().isEmpty());
        // Sign-out finishes the screen within the click, clears the name to an empty string and
        // keeps the header path.
        assertEquals("", sp.getName());
        assertEquals("/header/a.png", sp.getHeader());
    }
}
