package com.cocos.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaoxiaole.test1.R;

import gameserver.GameServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs AppActivity under Robolectric against the game-server stand-in on a loopback port, as the
 * device GUEST.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String GUEST = "device-guest-1";

    GameServer server;
    ActivityController<AppActivity> controller;

    @Before
    public void startServer() throws Exception {
        serve(Arrays.asList("CREDITCARD", "PAYPAL", "GOOGLEPAY"));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, GUEST);
    }

    /** Starts the server stand-in with these channels and the three prices; the app uses it. */
    void serve(List<String> channels) throws Exception {
        server = new GameServer(channels, 990, 250, 500);
        System.setProperty(HttpHelper.SERVER_PROPERTY, server.origin());
    }

    @After
    public void stopAll() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(HttpHelper.SERVER_PROPERTY);
    }

    AppActivity launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // A second after start AppActivity reads the wallet when it holds a token: let that time
        // pass, so that the read races none of the test's own requests.
        sleep(1100);
        return controller.get();
    }

    /** Taps the coin as the game does and waits for the coin dialog. */
    Dialog openCoinDialog() {
        AppActivity.onCoinClicked("120");
        return awaitCoinDialog();
    }

    static Dialog awaitCoinDialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The health stored for the game and not taken yet. */
    static int storedHealth() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CocosData", Context.MODE_PRIVATE)
                .getInt("addedHealth", 0);
    }

    /** The coin dialog's rows, once the shop's three items are laid out. */
    static RecyclerView rows(Dialog coinDialog) {
        RecyclerView list = coinDialog.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getChildCount() == 3);
        return list;
    }

    /** Opens the coin dialog, picks the row and returns the payment-method dialog's views. */
    View pickRow(int row) {
        rows(openCoinDialog()).getChildAt(row).performClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The TextView (a Button or EditText too) under root whose text or hint is the given one. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && (text.contentEquals(((TextView) root).getText())
                || text.contentEquals(String.valueOf(((TextView) root).getHint())))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
