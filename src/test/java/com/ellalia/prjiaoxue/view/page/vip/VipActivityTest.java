/*
 * Robolectric tests of VipActivity's goods list and payment with a user signed up and signed in
 * through the stub server's HTTP API. Setup sends a code, signs up with the code the server
 * reports, signs in and stores the returned token before opening the activity, then waits for
 * goods to load. Each payment test commits an order and expects it to end with the "支付失败" toast,
 * then checks the channel recorded on the server's newest order. The last test marks an order paid
 * on the server, broadcasts pay_ok, and expects the activity to store the VIP days and finish.
 */
package com.ellalia.prjiaoxue.view.page.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.prjiaoxue.R;
import com.ellalia.prjiaoxue.TestServer;
import com.ellalia.prjiaoxue.data.source.sharedpreferences.SPHelper;
import com.ellalia.prjiaoxue.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import stubserver.StubServer;

/** VIP goods and payment, signed in against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    /**
     * From TestServer.start; used for its port, the last code sent to a phone, and the list of
     * orders.
     */
    private StubServer server;
    private VipActivity activity;
    /**
     * Taken from the activity's RecyclerView once setup has run; its item count shows when the
     * goods have loaded.
     */
    private VipActivity.GoodsAdapter adapter;

    /**
     * POSTs a JSON body to the stub server and parses the whole reply as one JSON object;
     * HttpURLConnection.getInputStream throws for a 4xx or 5xx status, so a rejected call fails
     * the test at that point.
     */
    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Closing the stream ends the request body before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @After
    public void tearDown() {
        TestServer.closeScreens();
    }

    @Before
    public void signInAndOpen() throws Exception {
        server = TestServer.start();
        // 10000000 + nextInt(90000000) spans 10000000 to 99999999, so the number always has eleven
        // digits, e.g. 2345678 gives "13912345678".
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        post("user/sendCode", "{\"phone\":\"" + phone + "\"}");
        // Must follow sendCode, since lastCode reads the code that call produced for this phone.
        post("user/signUp", "{\"phone\":\"" + phone + "\",\"code\":\"" + server.lastCode(phone) + "\",\"password\":\"pw1234\"}");
        // The token sits under data.token of the sign-in reply.
        String token = post("user/signIn", "{\"account\":\"" + phone + "\",\"password\":\"pw1234\"}")
                .getAsJsonObject("data").get("token").getAsString();
        // Stored before the activity is built, so it is present when the activity's setup runs.
        SPHelper.getInstance(RuntimeEnvironment.getApplication()).setToken(token);

        activity = TestServer.opened(Robolectric.buildActivity(VipActivity.class).setup()).get();
        adapter = (VipActivity.GoodsAdapter) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
        // The goods arrive asynchronously; the tests below assume the list is filled.
        TestServer.idleUntil(() -> adapter.getItemCount() > 0);
    }

    /**
     * Commits with whatever channel is chosen, waits for the failure toast, checks that exactly
     * one order was added and returns that newest order.
     */
    private StubServer.Order commitAndFail() {
        int before = server.orders().size();
        activity.findViewById(R.id.tv_commit).performClick();
        // PayTask in the stubs never completes a payment, so this toast is the end of every commit
        // here.
        TestServer.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        List<StubServer.Order> orders = server.orders();
        assertEquals(before + 1, orders.size());
        return orders.get(orders.size() - 1);
    }

    @Test
    public void listsTheGoodsOnSaleWithTheFirstChosen() {
        // The server offers four goods, and the first, named 永久会员, is selected without any click.
        assertEquals(4, adapter.getItemCount());
        assertEquals("永久会员", adapter.getSelect().name);
    }

    @Test
    public void alipayEndsUnpaid() {
        // Without a click on a channel, the order is recorded with channel 2.
        assertEquals(2, commitAndFail().channel);
    }

    @Test
    public void wechatPayEndsUnpaidThroughItsEntryActivity() {
        activity.findViewById(R.id.tv_wx).performClick();
        ImageView ivWx = activity.findViewById(R.id.iv_wx);
        // Selecting WeChat swaps its check icon to the checked mipmap.
        assertEquals(R.mipmap.vip_chk_checked, shadowOf(ivWx.getDrawable()).getCreatedFromResId());
        ShadowLooper.idleMainLooper();  // lets the click debounce reset

        activity.findViewById(R.id.tv_commit).performClick();
        // A one-slot array lets the lambda below store the intent it finds.
        Intent[] started = new Intent[1];
        // Waits until the activity has started something, since the order is created
        // asynchronously before that.
        TestServer.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        // Only onCreate is run; the entry activity is expected to finish itself there.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).create().get();
        assertEquals(true, entry.isFinishing());
        TestServer.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The WeChat order is recorded with channel 1.
        assertEquals(1, server.orders().get(server.orders().size() - 1).channel);
    }

    @Test
    public void refreshAfterAPaidOrderStoresTheDaysAndCloses() {
        // Creates an unpaid order for the default good, 永久会员.
        StubServer.Order order = commitAndFail();
        order.paid = true;  // only test code pays an order
        // This action is what the activity listens for to refresh its VIP state after a payment.
        activity.sendBroadcast(new Intent("com.ellalia.prjiaoxue.wxapi.WXPayEntryActivity.pay_ok"));
        TestServer.idleUntil(activity::isFinishing);
        // With the order paid, the activity stores 36500 VIP days for that good before finishing.
        assertEquals(36500, SPHelper.getInstance(activity).getVipDays());
    }
}
