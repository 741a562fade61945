/*
 * Checks the wallet and shop screens opened from main, and keeps each screen's ActivityController
 * so that it can pause and resume the screen. Each time it resumes, the screen reloads from the
 * server and shows the changes that child screens or direct posts made. Screens.post changes
 * orders on the server directly, without going through the app.
 */
package obvovia.com.qper;

import static obvovia.com.qper.Screens.alert;
import static obvovia.com.qper.Screens.build;
import static obvovia.com.qper.Screens.loaded;
import static obvovia.com.qper.Screens.message;
import static obvovia.com.qper.Screens.post;
import static obvovia.com.qper.Screens.signedInMain;
import static obvovia.com.qper.Screens.started;
import static obvovia.com.qper.Screens.text;
import static obvovia.com.qper.Screens.type;
import static obvovia.com.qper.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;

import obvovia.com.qper.activity.ActivityMain;
import obvovia.com.qper.activity.ActivityShop;
import obvovia.com.qper.activity.ActivityShowBanner;
import obvovia.com.qper.activity.ActivityWallet;
import obvovia.com.qper.activity.ActivityWalletWating;
import obvovia.com.qper.activity.ActivityWalletWithdraw;
import obvovia.com.qper.activity.ActivityWeb;
import obvovia.com.qper.utils.Constants;

/**
 * Jobs 10 (wallet) and 11 (shop), from main's wallet button and the dashboard's shop tile,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletAndShopTest {

    @Before
    public void setUp() {
        // A withdrawal lowers the server balance and finished orders empty the waiting list, so
        // both are set back before each test.
        TestServer.start();
    }

    @Test
    public void walletShowsHistoryAndWithdraws() throws Exception {
        ActivityMain main = signedInMain();
        main.findViewById(R.id.btnWallet).performClick();
        // The controller stays in scope because later steps resume the wallet through it.
        ActivityController<ActivityWallet> controller =
                Robolectric.buildActivity(ActivityWallet.class, started(main, ActivityWallet.class)).setup();
        ActivityWallet wallet = loaded(controller.get());
        RecyclerView rows = wallet.findViewById(R.id.list);
        // The balance and the three seeded history rows load on their own, so both are waited for;
        // the first row, the withdrawal of 200, is the newest.
        waitFor(() -> text(wallet, R.id.tvWallet).equals("1,500.00") && rows.getChildCount() == 3);
        assertEquals("-200", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());

        wallet.findViewById(R.id.tvWaiting).performClick();
        ActivityWalletWating waiting = build(ActivityWalletWating.class, started(wallet, ActivityWalletWating.class));
        waitFor(() -> ((ListView) waiting.findViewById(R.id.list)).getCount() == 2);
        // The waiting screen lists the two pending orders and their total.
        assertEquals("1,850.00", text(waiting, R.id.tvTotal));

        wallet.findViewById(R.id.btnDismont).performClick();
        ActivityWalletWithdraw withdraw = build(ActivityWalletWithdraw.class, started(wallet, ActivityWalletWithdraw.class));
        withdraw.findViewById(R.id.btn_ok).performClick();
        // Submitting with nothing filled in stops at the empty-field alert before anything is
        // sent.
        assertEquals(withdraw.getString(R.string.alert_empty), message());
        withdraw.findViewById(R.id.btn_otp).performClick();
        // Asking for a code brings an alert that names the seeded provider's phone.
        waitFor(() -> message().endsWith("SMS to 0812345678"));
        type(withdraw, R.id.edt_amount, "300");
        type(withdraw, R.id.edt_otp, "1111");
        withdraw.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> message().equals("Wrong OTP code"));
        // The stand-in's code is the last four digits of the phone number.
        type(withdraw, R.id.edt_otp, "5678");
        withdraw.findViewById(R.id.btn_ok).performClick();
        // A correct code ends the withdrawal, and the screen finishes.
        waitFor(withdraw::isFinishing);

        controller.pause().resume();
        // Resuming reloads the wallet: 1,500 minus the 300 withdrawn gives 1,200.00, and the new
        // row of -300 comes first among four.
        waitFor(() -> text(wallet, R.id.tvWallet).equals("1,200.00") && rows.getChildCount() == 4);
        assertEquals("-300", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());

        // Once no order waits, the server's total is null and the label shows no sum.
        post(Constants.URL_FINISH_ORDER, "ProviderID", "1", "OrderID", "102");
        post(Constants.URL_FINISH_ORDER, "ProviderID", "1", "OrderID", "103");
        controller.pause().resume();
        // After both pending orders are finished, the label shows only its bare text with no
        // amount.
        waitFor(() -> text(wallet, R.id.tvWaiting).equals("รอรับ"));
    }

    @Test
    public void shopBuysToUnpaidPageAndOpensBanner() throws Exception {
        ActivityMain main = signedInMain();
        main.findViewById(R.id.btn_shop).performClick();
        ActivityController<ActivityShop> controller =
                Robolectric.buildActivity(ActivityShop.class, started(main, ActivityShop.class)).setup();
        ActivityShop shop = loaded(controller.get());
        ListView packages = shop.findViewById(R.id.list);
        // Three packages are listed, and the balance is waited for in its formatted form.
        waitFor(() -> packages.getCount() == 3 && text(shop, R.id.tv_qoins).equals("1,500.00"));

        packages.performItemClick(null, 0, 0);
        // Confirming the purchase of the first package opens the payment page, titled with the
        // package's name.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityWeb web = build(ActivityWeb.class, started(shop, ActivityWeb.class));
        assertEquals("7 days", web.getTitle().toString());
        String page = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
        try (InputStream in = new URL(page).openStream()) {
            // The page is fetched straight from the server, and it says unpaid because no payment
            // was made.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Status: unpaid"));
        }
        // Back in the shop, the server's balance is unchanged: the profile's "1500", then "1,500.00".
        controller.pause().resume();
        assertEquals("1500", text(shop, R.id.tv_qoins));
        waitFor(() -> text(shop, R.id.tv_qoins).equals("1,500.00"));

        // The banner gets its click handler only once its data has loaded, so a click made earlier
        // would do nothing.
        waitFor(() -> shop.findViewById(R.id.banner).hasOnClickListeners());
        shop.findViewById(R.id.banner).performClick();
        Intent banner = started(shop, ActivityShowBanner.class);
        // The banner screen is given the full image address, made from the app's base address and
        // the image path.
        assertEquals(Constants.HEADER + "img/ad1.png", banner.getStringExtra("url"));
        build(ActivityShowBanner.class, banner);
    }
}
