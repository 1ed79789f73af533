/*
 * Tests the credit-card path. AppActivity starts CkoCardActivity with the price and product id.
 * The stub form tokenizes the typed card and finishes. The app then posts an order carrying the
 * card's details and reads the wallet. Failed tokenizing and Back must close the form without any
 * order.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.cardcko.activity.CkoCardActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CardPaymentTest extends AppTestBase {
    /**
     * Next year keeps the expiry in the future whenever the test runs.
     */
    private static final String NEXT_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

    /** Picks the $2.50 item, then Credit Card, and returns the intent that starts the card form. */
    private Intent chooseCreditCard(AppActivity activity) {
        // Row 0 is the cheapest item: 250 cents, id 2.
        find(pickRow(0), "Credit Card").performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the card form with the intent, types the card and presses the button. */
    private static CkoCardActivity pay(Intent intent, String number, String month, String year, String button) {
        // Uses the intent from AppActivity, so the form gets the price and product_id extras.
        CkoCardActivity card = Robolectric.buildActivity(CkoCardActivity.class, intent).setup().get();
        View form = card.getWindow().getDecorView();
        // The form is built by a composable, so the test waits until its Pay button exists.
        idleUntil(() -> find(form, "Pay") != null);
        find(form, "Card number").setText(number);
        find(form, "Expiry month (MM)").setText(month);
        find(form, "Expiry year (YYYY)").setText(year);
        find(form, "CVV").setText("123");
        find(form, "Cardholder name").setText("Ann Lee");
        find(form, button).performClick();
        return card;
    }

    @Test
    public void aGoodCardCreatesTheCardOrderThenReadsTheWallet() throws Exception {
        Intent intent = chooseCreditCard(launch());
        assertEquals(CkoCardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(250, intent.getIntExtra("price", 0));
        assertEquals(2, intent.getIntExtra("product_id", 0));
        assertEquals("CREDITCARD", AppActivity.channel);
        server.setBalance(GUEST, 3);

        // 4242 4242 4242 4242 passes the Luhn check; afterwards, a balance of 3 coins becomes 30
        // health.
        assertTrue(pay(intent, "4242 4242 4242 4242", "7", NEXT_YEAR, "Pay").isFinishing());

        idleUntil(() -> storedHealth() == 30);
        assertEquals(1, server.orders().size());
        JSONObject order = server.orders().get(0);
        assertEquals("CREDITCARD", order.getString("channel"));
        assertEquals(2, order.getInt("product_id"));
        JSONObject credit = order.getJSONObject("credit");
        assertTrue(credit.getString("token").startsWith("tok_"));
        // The month is posted as typed, "7", not padded to "07".
        assertEquals("7", credit.getString("expiry_month"));
        assertEquals(NEXT_YEAR, credit.getString("expiry_year"));
        // bin is the first six digits, last_4 the last four, and a leading 4 makes the scheme
        // Visa.
        assertEquals("424242", credit.getString("bin"));
        assertEquals("Visa", credit.getString("scheme"));
        assertEquals("4242", credit.getString("last_4"));
    }

    @Test
    public void aBadNumberAPastExpiryAndBackCloseTheFormWithoutAnOrder() {
        Intent intent = chooseCreditCard(launch());

        // The changed last digit fails the Luhn check, 2020 is a past expiry, and Back is pressed
        // with the fields left empty.
        assertTrue(pay(intent, "4242 4242 4242 4241", "7", NEXT_YEAR, "Pay").isFinishing());
        assertTrue(pay(intent, "4242 4242 4242 4242", "1", "2020", "Pay").isFinishing());
        assertTrue(pay(intent, "", "", "", "Back").isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        // Idling and a short sleep give any stray order request time to reach the server before
        // the test checks that there are none.
        sleep(300);
        assertTrue(server.orders().isEmpty());
    }
}
