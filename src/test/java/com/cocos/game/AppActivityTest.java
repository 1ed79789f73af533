/*
 * Drives AppActivity through its static entry points (onCoinClicked, onHealthClicked, hallWallet,
 * getAndConsumeAddedHealth) against the GameServer started by AppTestBase. The server's prices are
 * 990, 250 and 500 cents, with ids 1, 2 and 3. Each test launches the activity before it taps. It
 * then checks the broadcasts, dialogs, toasts, started intents and the orders the server received.
 * It also checks the state AppActivity keeps in static fields and in the "AppData" (token),
 * "WalletData" (lastPrice) and "CocosData" (addedHealth) preferences.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.xiaoxiaole.test1.R;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppActivityTest extends AppTestBase {

    /**
     * Reads the same preference files that AppActivity writes, through Robolectric's application.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String savedToken() {
        return prefs("AppData").getString("token", null);
    }

    /**
     * The most recently sent broadcast; this throws if nothing has been broadcast yet.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void startsAndReadsItsSavedToken() {
        prefs("AppData").edit().putString("token", "saved-token").apply();

        // launch also waits 1.1 s, so the token-held wallet read at start has already happened.
        AppActivity activity = launch();

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertEquals("saved-token", AppActivity.token);
    }

    @Test
    public void coinTapLogsInAndShowsTheShopSortedByPrice() {
        launch();

        AppActivity.onCoinClicked("120");
        assertTrue(AppActivity.loadingDialog.isShowing());
        assertEquals("com.cocos.game.COIN_CLICKED", lastBroadcast().getAction());
        assertEquals("120", lastBroadcast().getStringExtra("coin_amount"));

        Dialog dialog = awaitCoinDialog();
        RecyclerView list = rows(dialog);
        // The rows come in ascending price order: 250, 500 and 990 cents show as 2.5, 5.0 and 9.9
        // coins. The first row is preselected, which gives a total of $2.50 and product id 2.
        assertEquals("Buy 2.5 Coins", ((TextView) list.getChildAt(0).findViewById(R.id.tvBuyCoin)).getText().toString());
        assertEquals("Buy 5.0 Coins", ((TextView) list.getChildAt(1).findViewById(R.id.tvBuyCoin)).getText().toString());
        assertEquals("Buy 9.9 Coins", ((TextView) list.getChildAt(2).findViewById(R.id.tvBuyCoin)).getText().toString());
        assertEquals("$2.50", ((TextView) dialog.findViewById(R.id.tvTotalCoinsNum)).getText().toString());
        assertEquals(2, AppActivity.product_id);
        assertFalse(AppActivity.loadingDialog.isShowing());
        assertNotNull(savedToken());
        assertEquals(savedToken(), AppActivity.token);
    }

    @Test
    public void healthTapSkipsLoginWithASavedTokenAndLogsInAgainWhenItIsStale() {
        launch();
        AppActivity.onHealthClicked("3");
        assertEquals("com.cocos.game.HEALTH_CLICKED", lastBroadcast().getAction());
        assertEquals("3", lastBroadcast().getStringExtra("health_amount"));
        awaitCoinDialog().dismiss();
        // Each login makes the server issue a new random token, so an unchanged token after the
        // next tap shows that no login happened.
        String first = savedToken();

        // A login would hand out a new token.
        AppActivity.onHealthClicked("3");
        awaitCoinDialog().dismiss();
        assertEquals(first, AppActivity.token);

        // The server forgets every token, so the saved token now gets a 401 and the app has to log
        // in again and store the new token.
        server.expireTokens();
        AppActivity.onHealthClicked("3");
        awaitCoinDialog();
        assertNotEquals(first, savedToken());
        assertEquals(savedToken(), AppActivity.token);
    }

    @Test
    public void aRowOffersEachChannelAndCancelOrWithoutChannelsAToast() throws Exception {
        launch();
        Dialog coins = openCoinDialog();
        // Row 1 is the 500-cent item with id 3.
        rows(coins).getChildAt(1).performClick();

        assertFalse(coins.isShowing());
        Dialog payment = ShadowDialog.getLatestDialog();
        View views = payment.getWindow().getDecorView();
        // The server's channel names map to labels: CREDITCARD shows as "Credit Card" and PAYPAL
        // as "PayPal", while GOOGLEPAY keeps its raw name.
        assertNotNull(find(views, "Credit Card"));
        assertNotNull(find(views, "PayPal"));
        assertNotNull(find(views, "GOOGLEPAY"));
        find(views, "Cancel").performClick();
        assertFalse(payment.isShowing());

        server.stop();
        // serve starts a server with no channels and points the app's property at its new origin.
        serve(Collections.emptyList());
        rows(openCoinDialog()).getChildAt(0).performClick();
        assertEquals("No payment methods available", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedLoginHidesTheLoadingDialog() {
        launch();
        // With the server down, the login's connection fails, and that failure path has to hide
        // the loading dialog.
        server.stop();

        AppActivity.onCoinClicked("120");
        assertTrue(AppActivity.loadingDialog.isShowing());
        idleUntil(() -> !AppActivity.loadingDialog.isShowing());
    }

    @Test
    public void aRelaunchedActivityShowsTheLoadingDialogOverItself() {
        launch();
        openCoinDialog().dismiss();
        Dialog first = AppActivity.loadingDialog;
        // The loading dialog is a static field, so after a relaunch it must be built anew for the
        // new activity.
        controller.pause().stop().destroy();

        launch();
        AppActivity.onCoinClicked("120");
        assertNotSame(first, AppActivity.loadingDialog);
        assertTrue(AppActivity.loadingDialog.isShowing());
    }

    @Test
    public void payPalCreatesTheOrderAndOpensThePayLink() throws Exception {
        AppActivity activity = launch();
        find(pickRow(1), "PayPal").performClick();

        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // This is the server's first order, so its pay_link ends in /pay/1, which the app opens in
        // the browser.
        assertEquals(server.origin() + "/pay/1", browser.getDataString());
        JSONObject order = server.orders().get(0);
        assertEquals("PAYPAL", order.getString("channel"));
        assertEquals(3, order.getInt("product_id"));
        assertEquals(1, order.getInt("source"));
        // Only card orders carry a "credit" object.
        assertFalse(order.has("credit"));
    }

    @Test
    public void anotherChannelCreatesTheOrderThenReadsTheWallet() throws Exception {
        launch();
        View views = pickRow(0);
        server.setBalance(GUEST, 4);
        find(views, "GOOGLEPAY").performClick();

        // The wallet balance rises from 0 to 4 and becomes 4 × 10 = 40 health.
        idleUntil(() -> storedHealth() == 40);
        JSONObject order = server.orders().get(0);
        assertEquals("GOOGLEPAY", order.getString("channel"));
        assertEquals(2, order.getInt("product_id"));
        assertFalse(order.has("credit"));
    }

    @Test
    public void aWalletRiseBecomesHealthOnceAndAFallOnlyMovesTheBaseline() {
        launch();
        openCoinDialog().dismiss();

        server.setBalance(GUEST, 30);
        AppActivity.hallWallet();
        idleUntil(() -> storedHealth() == 300);
        idleUntil(() -> "Payment successful！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, prefs("WalletData").getInt("lastPrice", 0));
        // The stored health is handed over once; a second call returns 0.
        assertEquals(300, AppActivity.getAndConsumeAddedHealth());
        assertEquals(0, AppActivity.getAndConsumeAddedHealth());

        server.setBalance(GUEST, 10);
        AppActivity.hallWallet();
        // A fall from 30 to 10 only moves lastPrice down to 10 and adds no health.
        idleUntil(() -> prefs("WalletData").getInt("lastPrice", 0) == 10);
        assertEquals(0, AppActivity.getAndConsumeAddedHealth());

        server.setBalance(GUEST, 15);
        AppActivity.hallWallet();
        // A rise from the new baseline of 10 to 15 gives 5 × 10 = 50 health.
        idleUntil(() -> storedHealth() == 50);
    }

    @Test
    public void theWalletIsReadASecondAfterStartWhenATokenIsHeld() {
        launch();
        openCoinDialog().dismiss();
        server.setBalance(GUEST, 7);
        controller.pause().stop().destroy();

        launch();
        // The relaunch finds the saved token and reads the wallet a second after start: 7 coins
        // become 70 health.
        idleUntil(() -> storedHealth() == 70);
    }

    @Test
    public void aWalletCode401StartsGuestLoginAgain() {
        launch();
        openCoinDialog().dismiss();
        String first = savedToken();

        server.expireTokens();
        // The server answers this wallet read with HTTP 200 but code 401 in the body; the app
        // reads that code and logs in as a guest again.
        AppActivity.hallWallet();
        idleUntil(() -> savedToken() != null && !savedToken().equals(first));
    }
}
