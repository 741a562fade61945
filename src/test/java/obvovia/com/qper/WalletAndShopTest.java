package obvovia.com.qper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import obvovia.com.qper.activity.ActivityMain;
import obvovia.com.qper.activity.ActivityShop;
import obvovia.com.qper.activity.ActivityShowBanner;
import obvovia.com.qper.activity.ActivityWallet;
import obvovia.com.qper.activity.ActivityWalletWating;
import obvovia.com.qper.activity.ActivityWalletWithdraw;
import obvovia.com.qper.activity.ActivityWeb;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * Jobs 10 (wallet) and 11 (shop), from main's wallet button and the dashboard's shop tile,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletAndShopTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void walletShowsHistoryAndWithdraws() throws Exception {
        ActivityMain main = signedInMain();
        main.findViewById(R.id.btnWallet).performClick();
        ActivityController<ActivityWallet> controller =
                Robolectric.buildActivity(ActivityWallet.class, started(main, ActivityWallet.class)).setup();
        ActivityWallet wallet = controller.get();
        RecyclerView rows = wallet.findViewById(R.id.list);
        waitFor(() -> text(wallet, R.id.tvWallet).equals("1,500") && rows.getChildCount() == 3);
        assertEquals("-200", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());

        wallet.findViewById(R.id.tvWaiting).performClick();
        ActivityWalletWating waiting = build(ActivityWalletWating.class, started(wallet, ActivityWalletWating.class));
        waitFor(() -> ((ListView) waiting.findViewById(R.id.list)).getCount() == 2);
        assertEquals("1,850", text(waiting, R.id.tvTotal));

        wallet.findViewById(R.id.btnDismont).performClick();
        ActivityWalletWithdraw withdraw = build(ActivityWalletWithdraw.class, started(wallet, ActivityWalletWithdraw.class));
        withdraw.findViewById(R.id.btn_ok).performClick();
        assertEquals(withdraw.getString(R.string.alert_empty), alert());
        withdraw.findViewById(R.id.btn_otp).performClick();
        waitFor(() -> String.valueOf(alert()).endsWith("SMS to 0812345678"));
        type(withdraw, R.id.edt_amount, "300");
        type(withdraw, R.id.edt_otp, "1111");
        withdraw.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "Wrong OTP code".equals(alert()));
        // The stand-in's code is the last four digits of the phone number.
        type(withdraw, R.id.edt_otp, "5678");
        withdraw.findViewById(R.id.btn_ok).performClick();
        waitFor(withdraw::isFinishing);

        controller.pause().resume();
        waitFor(() -> text(wallet, R.id.tvWallet).equals("1,200") && rows.getChildCount() == 4);
        assertEquals("-300", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void shopBuysToUnpaidPageAndOpensBanner() throws Exception {
        ActivityMain main = signedInMain();
        waitFor(() -> text(main, R.id.tv_amount).equals("2"));
        main.findViewById(R.id.btn_shop).performClick();
        ActivityController<ActivityShop> controller =
                Robolectric.buildActivity(ActivityShop.class, started(main, ActivityShop.class)).setup();
        ActivityShop shop = controller.get();
        ListView packages = shop.findViewById(R.id.list);
        waitFor(() -> packages.getCount() == 3 && text(shop, R.id.tv_qoins).equals("1,500"));

        packages.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityWeb web = build(ActivityWeb.class, started(shop, ActivityWeb.class));
        assertEquals("7 days", web.getTitle().toString());
        String page = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Status: unpaid"));
        }
        // Back in the shop, the server's balance is unchanged: the profile's "1500", then "1,500".
        controller.pause().resume();
        assertEquals("1500", text(shop, R.id.tv_qoins));
        waitFor(() -> text(shop, R.id.tv_qoins).equals("1,500"));

        waitFor(() -> shop.findViewById(R.id.banner).hasOnClickListeners());
        shop.findViewById(R.id.banner).performClick();
        Intent banner = started(shop, ActivityShowBanner.class);
        assertEquals(Constants.HEADER + "img/ad1.png", banner.getStringExtra("url"));
        build(ActivityShowBanner.class, banner);
    }

    /** Signs the seeded provider in through the app's own connection and opens the launcher. */
    private static ActivityMain signedInMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> param = new HashMap<>();
        param.put("Tel", "0812345678");
        param.put("Password", "1234");
        String[] answer = new String[1];
        new ServiceConnection(context).post(false, Constants.URL_LOGIN, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String body) {
                answer[0] = body;
            }

            @Override
            public void fail(String message) {
                answer[0] = message;
            }
        });
        waitFor(() -> answer[0] != null);
        UtilApps.saveJsonProfile(context, answer[0]);
        return build(ActivityMain.class, new Intent(context, ActivityMain.class));
    }

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of that class the activity starts, passing over others (Dexter's). */
    private static Intent started(Activity activity, Class<?> screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(screen.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The message of the alert on screen; null while none, or only the progress dialog, shows. */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the condition holds; answers come from another thread. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
