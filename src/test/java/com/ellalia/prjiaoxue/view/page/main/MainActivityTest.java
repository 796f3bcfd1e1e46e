/*
 * Robolectric tests for the app's start and main screen: the consent dialog on first start, the
 * lists of the three tabs, the More, video and web screens the lists open, the picker-based
 * editing entries and the pay gate on later items. TestServer.start() runs before each test and
 * the screens it has opened are closed after. start() can store consent first, then opens
 * MainActivity and runs the main looper until idle. Lists are awaited through count() and
 * awaitFilled(), items tapped through tap(), and each started screen is checked with next() by
 * class name.
 */
package com.ellalia.prjiaoxue.view.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.TestServer;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.view.page.common.WebActivity;
import com.ellalia.prjiaoxue.view.page.dialog.PolicyActivity;
import com.ellalia.prjiaoxue.view.page.edit.EditActivity;
import com.ellalia.prjiaoxue.view.page.more.MoreActivity;
import com.ellalia.prjiaoxue.view.page.signin.SignInActivity;
import com.ellalia.prjiaoxue.view.page.speed.SpeedActivity;
import com.ellalia.prjiaoxue.view.page.video.VideoActivity;
import com.ellalia.prjiaoxue.view.page.vip.VipActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Start, the main screen, its three tabs, MoreActivity and WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.closeScreens();
    }

    private static boolean agreed() {
        // False when consent has never been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE)
                .getBoolean(MainActivity.KEY_POLICY_AGREED, false);
    }

    private static MainActivity start(boolean agree) {
        if (agree) {
            // commit() writes at once, so the flag is in place before MainActivity reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE)
                    .edit().putBoolean(MainActivity.KEY_POLICY_AGREED, true).commit();
        }
        MainActivity activity = TestServer.opened(Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Runs the work the screen posted at startup, such as showing the policy dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int count(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        // 0 while the list has no adapter yet, so awaitFilled keeps waiting.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static void awaitFilled(Activity activity, int... ids) {
        // Waits until every given list has at least one item, not only one of them.
        TestServer.idleUntil(() -> Arrays.stream(ids).allMatch(id -> count(activity, id) > 0));
    }

    /** Lays the list out and taps its item at position. */
    private static void tap(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        TestServer.idleUntil(() -> {
            // Each poll moves the looper 20 ms on, letting layout run until the holder at position
            // exists.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Fails with an exception if no screen was started, and the assertion fails if a different
        // class was.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstStartAsksForConsentAndRemembersIt() {
        MainActivity activity = start(false);
        // The consent dialog is found by its tag "policy"; without stored consent it must exist.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("policy");

        // The two links are exactly the two titles, and each opens its text in PolicyActivity.
        TextView message = dialog.getDialog().findViewById(R.id.messageText);
        Spanned text = (Spanned) message.getText();
        Map<String, ClickableSpan> links = new HashMap<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Maps each link's visible text to its span, so the links can be checked and clicked
            // by title.
            links.put(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString(), span);
        }
        // Exactly two links, the user agreement and the privacy policy titles.
        assertEquals(new HashSet<>(Arrays.asList("《用户协议》", "《隐私政策》")), links.keySet());
        links.get("《隐私政策》").onClick(message);
        PolicyActivity policy = TestServer.opened(Robolectric.buildActivity(PolicyActivity.class,
                next(activity, PolicyActivity.class)).setup()).get();
        assertEquals("隐私政策", ((Toolbar) policy.findViewById(R.id.toolbar)).getTitle());
        String body = ((TextView) policy.findViewById(R.id.messageText)).getText().toString();
        // The policy body must be non-empty and contain neither "***" nor "###".
        assertTrue(body.length() > 0 && !body.contains("***") && !body.contains("###"));

        // Confirm stores consent, keeps the app open and removes the dialog; a later start without
        // stored consent set by the test then shows no dialog.
        dialog.getDialog().findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreed());
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("policy"));
        assertNull(start(false).getSupportFragmentManager().findFragmentByTag("policy"));
    }

    @Test
    public void declinedConsentLeavesTheApp() {
        MainActivity activity = start(false);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("policy");
        // Cancel finishes the activity without storing consent.
        dialog.getDialog().findViewById(R.id.cancelButton).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(agreed());
    }

    @Test
    public void eachTabFillsItsLists() {
        MainActivity activity = start(true);
        awaitFilled(activity, R.id.rv_liao, R.id.rv_ji, R.id.rv_cai);
        // Each tab switch is followed by a wait for that tab's own lists.
        activity.findViewById(R.id.tv_tab_ke).performClick();
        awaitFilled(activity, R.id.rv_hot, R.id.rv_jin);
        activity.findViewById(R.id.tv_tab_tiku).performClick();
        awaitFilled(activity, R.id.rv_top, R.id.rv_jing, R.id.rv_wen);
    }

    @Test
    public void listsLoadWhenThePagePausedBeforeTheirAnswer() throws Exception {
        // Resumed but not yet visible, so no answer has reached the main thread before the pause.
        ActivityController<MainActivity> controller =
                TestServer.opened(Robolectric.buildActivity(MainActivity.class).create().start().resume());
        // Paused right after resume, so the lists' answers arrive while the page is paused.
        controller.pause();
        // One second of real time lets background answers arrive; idle() then delivers what they
        // posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // After the resume the lists must still fill, so answers that arrived during the pause are
        // not lost.
        controller.resume();
        awaitFilled(controller.get(), R.id.rv_liao, R.id.rv_ji, R.id.rv_cai);
    }

    @Test
    public void moreOpensTheWholePlaylist() {
        MainActivity activity = start(true);
        activity.findViewById(R.id.tv_more_liao).performClick();
        MoreActivity more = TestServer.opened(Robolectric.buildActivity(MoreActivity.class,
                next(activity, MoreActivity.class)).setup()).get();
        // The More screen carries the title of the section whose More was tapped.
        assertEquals("初步了解", ((Toolbar) more.findViewById(R.id.toolbar)).getTitle());
        awaitFilled(more, R.id.rv_more);
        tap(more, R.id.rv_more, 0);
        Intent play = next(more, VideoActivity.class);
        // The first item opens VideoActivity with its playlist id and position 0.
        assertEquals("iqy_playlist542735502", play.getStringExtra("pid"));
        assertEquals(0, play.getIntExtra("position", -1));
    }

    @Test
    public void articleOpensInWebActivity() throws Exception {
        MainActivity activity = start(true);
        activity.findViewById(R.id.tv_tab_tiku).performClick();
        awaitFilled(activity, R.id.rv_wen);
        tap(activity, R.id.rv_wen, 0);
        Intent intent = next(activity, WebActivity.class);
        String url = intent.getStringExtra("url");
        WebActivity web = TestServer.opened(Robolectric.buildActivity(WebActivity.class, intent).setup()).get();
        // The web view loads exactly the url the article passed in the intent.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The article's page is one of the app's assets.
        web.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    /** A pick comes back the way the picker returns it. */
    private static void pick(MainActivity activity, int entry, Class<?> screen) {
        activity.findViewById(entry).performClick();
        // The entry must start the Matisse picker for a result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/DCIM/clip.mp4"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        // The picked path is handed to the editing screen unchanged as its "path" extra.
        assertEquals("/sdcard/DCIM/clip.mp4", next(activity, screen).getStringExtra("path"));
    }

    @Test
    public void editingEntriesPickAVideoThenOpenTheirScreen() {
        MainActivity activity = start(true);
        pick(activity, R.id.editText, EditActivity.class);
        pick(activity, R.id.speedText, SpeedActivity.class);
    }

    @Test
    public void laterItemsAreBehindThePayGate() {
        MainActivity activity = start(true);
        activity.findViewById(R.id.tv_tab_ke).performClick();
        // At least two items are needed: the first is free and the second is behind the pay gate.
        TestServer.idleUntil(() -> count(activity, R.id.rv_hot) >= 2);

        tap(activity, R.id.rv_hot, 0);
        Intent play = next(activity, VideoActivity.class);
        assertEquals("iqy_playlist389699002", play.getStringExtra("pid"));
        // The free first item opens the player at position 0 with no sign-in.
        assertEquals(0, play.getIntExtra("position", -1));

        tap(activity, R.id.rv_hot, 1);
        // Signed out, the second item leads to sign-in, which is asked to go on to the VIP screen.
        assertTrue(next(activity, SignInActivity.class).getBooleanExtra("to_vip", false));

        // A token is now set but this test stores no VIP days, so the same item leads to
        // VipActivity.
        SPHelper.getInstance(activity).setToken("token-without-vip-days");
        tap(activity, R.id.rv_hot, 1);
        next(activity, VipActivity.class);
    }
}
