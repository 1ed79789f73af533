package com.cocos.game;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaoxiaole.test1.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would (create, start, resume) against the game-server stand-in, then
 * does the game's part: taps the coin, and prints the app's log and the coin shop dialog. Run by
 * the start command in README.md; `mvn test` leaves it out, as it is no test.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        launch();

        Dialog dialog = openCoinDialog();
        RecyclerView list = rows(dialog);
        System.out.println("Coin shop dialog: " + ((TextView) dialog.findViewById(R.id.tvTotalCoinsNum)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.tvBuyCoin)).getText());
        }
    }
}
