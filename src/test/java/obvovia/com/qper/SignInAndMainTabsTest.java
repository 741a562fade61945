/*
 * Drives sign-in, sign-up, the dashboard, my jobs, notifications and the more tab through
 * Robolectric, clicking real views and following each started intent into a freshly built activity
 * with Screens.started and Screens.build. The activities are built one by one and nothing links
 * them, so a child's result is handed to its parent by hand with receiveResult, innermost screen
 * first. Every assertion rests on the seeded data the server is reset to before each test:
 * provider 1 with phone 0812345678 and password 1234, its three jobs and its three notifications.
 */
package obvovia.com.qper;

import static obvovia.com.qper.Screens.alert;
import static obvovia.com.qper.Screens.build;
import static obvovia.com.qper.Screens.message;
import static obvovia.com.qper.Screens.provider;
import static obvovia.com.qper.Screens.signedInMain;
import static obvovia.com.qper.Screens.started;
import static obvovia.com.qper.Screens.text;
import static obvovia.com.qper.Screens.type;
import static obvovia.com.qper.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obvovia.com.qper.activity.ActivityCategory;
import obvovia.com.qper.activity.ActivityChangeLanguage;
import obvovia.com.qper.activity.ActivityJobSub;
import obvovia.com.qper.activity.ActivityLogin;
import obvovia.com.qper.activity.ActivityMain;
import obvovia.com.qper.activity.ActivityMyJobProgress;
import obvovia.com.qper.activity.ActivityNewDetail;
import obvovia.com.qper.activity.ActivityNotification;
import obvovia.com.qper.activity.ActivityOTP;
import obvovia.com.qper.activity.ActivityRegister;
import obvovia.com.qper.activity.ActivityTerms;
import obvovia.com.qper.fragment.FragmentDashboard;
import obvovia.com.qper.model.MyJob;
import obvovia.com.qper.model.Notification;
import obvovia.com.qper.utils.UtilApps;

/**
 * Jobs 1 and 2 (sign in, sign up) and 3, 4, 7, 13 (dashboard, my jobs, notifications, more tab),
 * each from the screen a user starts it on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAndMainTabsTest {

    /**
     * Resetting the server before each test keeps one test's writes, such as a new account, a read
     * notification or a changed setting, from reaching the next.
     */
    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void signInFromLauncher() throws Exception {
        // With no profile saved, the launcher sends the user on to login; started passes over the
        // permission screens it may also start.
        ActivityMain launcher = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ActivityLogin login = build(ActivityLogin.class, started(launcher, ActivityLogin.class));
        type(login, R.id.edt_phone, "0812345678");
        // A wrong password must raise the server's error in an alert while the login screen stays
        // open for another try.
        type(login, R.id.edt_pass, "9999");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> alert() != null);
        assertEquals("Wrong phone number or password", message());
        assertFalse(login.isFinishing());

        type(login, R.id.edt_pass, "1234");
        login.findViewById(R.id.btn_login).performClick();
        // With the right password, login starts main, and the answer has by then been saved as the
        // profile.
        Intent main = started(login, ActivityMain.class);
        assertEquals("1", UtilApps.getProfile(login).customerID);
        ActivityMain dashboard = build(ActivityMain.class, main);
        // The main screen opens on the dashboard fragment in its frame.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragmentDashboard);
    }

    @Test
    public void signUpFromLogin() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        ActivityTerms terms = build(ActivityTerms.class, started(login, ActivityTerms.class));
        terms.findViewById(R.id.btn_ok).performClick();
        // Accepting the terms is what opens the register form.
        ActivityRegister register = build(ActivityRegister.class, started(terms, ActivityRegister.class));
        type(register, R.id.edt_phone, "0899990042");
        type(register, R.id.edt_pass, "123456");

        register.findViewById(R.id.spn_cat).performClick();
        // The category field opens a picker instead of a list, so choosing a trade takes two
        // screens: category, then job sub.
        Intent toCategory = started(register, ActivityCategory.class);
        ActivityCategory category = build(ActivityCategory.class, toCategory);
        GridView categories = category.findViewById(R.id.grid);
        // The grid is filled from the server, so the click waits until items have arrived.
        waitFor(() -> categories.getCount() > 1);
        categories.performItemClick(null, 0, 0);
        Intent toJobSub = started(category, ActivityJobSub.class);
        ActivityJobSub jobSub = build(ActivityJobSub.class, toJobSub);
        ((GridView) jobSub.findViewById(R.id.grid)).performItemClick(null, 1, 0);
        // The results go back in this order because category only has a result to pass on after it
        // has received job sub's.
        shadowOf(category).receiveResult(toJobSub, Activity.RESULT_OK, shadowOf(jobSub).getResultIntent());
        shadowOf(register).receiveResult(toCategory, Activity.RESULT_OK, shadowOf(category).getResultIntent());
        // The field shows the name of the sub-job that was picked.
        assertEquals("Electrical", text(register, R.id.spn_cat));

        // On the register form this button submits the sign-up and leads to the OTP screen.
        register.findViewById(R.id.btn_login).performClick();
        ActivityOTP otp = build(ActivityOTP.class, started(register, ActivityOTP.class));
        type(otp, R.id.edt_otp, "1111");
        otp.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> alert() != null);
        // A code other than the one sent gives the server's error, and the OTP screen stays open.
        assertEquals("Wrong OTP code", message());

        // The stand-in sends the last four digits of the phone number.
        type(otp, R.id.edt_otp, "0042");
        otp.findViewById(R.id.btn_ok).performClick();
        ActivityMain main = build(ActivityMain.class, started(otp, ActivityMain.class));
        // The profile saved after a successful OTP is the new account, so its phone is the number
        // that was typed.
        assertEquals("0899990042", UtilApps.getProfile(main).tel);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragmentDashboard);
    }

    @Test
    public void dashboardShowsServerFigures() throws Exception {
        ActivityMain main = signedInMain();
        // The figures arrive from the server after the screen opens, so the test waits for one of
        // them before checking the rest.
        waitFor(() -> text(main, R.id.tv_amount).equals("2"));
        assertEquals("1", text(main, R.id.tv_new_job));
        assertEquals("30", text(main, R.id.tv_day));
        assertEquals("2", text(main, R.id.tv_rate));
        assertEquals("3", text(main, R.id.tv_suggest));
        // The switch and the empty status image follow the seeded provider's state on the server.
        assertTrue(((Switch) main.findViewById(R.id.textView2)).isChecked());
        assertNull(((ImageView) main.findViewById(R.id.profile_status)).getDrawable());
    }

    @Test
    public void myJobsOpenJobProgress() throws Exception {
        ActivityMain main = signedInMain();
        main.findViewById(R.id.btn_my_work).performClick();
        // Idling lets the fragment change commit, so findFragmentById returns the my-jobs tab and
        // not the dashboard.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        ListView list = tab.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 3);
        // The success filter narrows the three seeded jobs to two, both with status Success.
        tab.findViewById(R.id.btn_success).performClick();
        assertEquals(2, list.getCount());
        assertEquals("Success", ((MyJob) list.getItemAtPosition(0)).Status);

        tab.findViewById(R.id.btn_process).performClick();
        // Under the in-process filter, the first row is job 101, and tapping it passes that id to
        // the progress screen.
        list.performItemClick(null, 0, 0);
        assertEquals("101", started(main, ActivityMyJobProgress.class).getStringExtra("id"));
    }

    @Test
    public void notificationOpenedAndRead() throws Exception {
        ActivityMain main = signedInMain();
        main.findViewById(R.id.btn_notia).performClick();
        ActivityNotification notifications = build(ActivityNotification.class, started(main, ActivityNotification.class));
        ListView list = notifications.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 3);
        // The third notification is news, so it opens the detail screen; the first is about job
        // 101 and opens its progress screen.
        list.performItemClick(null, 2, 0);
        ActivityNewDetail news = build(ActivityNewDetail.class, started(notifications, ActivityNewDetail.class));
        assertEquals("Rainy season offer", text(news, R.id.main_new));
        list.performItemClick(null, 0, 0);
        assertEquals("101", started(notifications, ActivityMyJobProgress.class).getStringExtra("id"));

        // A second notification screen loads the list from the server again, so the read marks can
        // only come from the two taps above.
        ListView again = Robolectric.buildActivity(ActivityNotification.class).setup().get().findViewById(R.id.list);
        waitFor(() -> again.getCount() == 3);
        assertEquals("1", ((Notification) again.getItemAtPosition(0)).ReadStatus);
        assertEquals("1", ((Notification) again.getItemAtPosition(2)).ReadStatus);

        notifications.onBackPressed();
        // Going back from notifications starts main again and does not just finish.
        started(notifications, ActivityMain.class);
    }

    @Test
    public void moreTabChangesLanguageAndSignsOut() throws Exception {
        ActivityMain english = language(signedInMain(), R.id.btn_en);
        assertEquals("Change language", text(english, R.id.btn_language));
        assertEquals("More", text(english, R.id.btn_more));
        // Changing to Burmese changes the same label, which shows that the language setting
        // reaches the layout texts.
        assertEquals("နောက်ထပ်", text(language(english, R.id.btn_mya), R.id.btn_more));

        english.findViewById(R.id.switch_noti).performClick();
        // The toggle first stores the setting on the device and then sends it to the server, which
        // is polled until it has been saved.
        assertEquals(1, UtilApps.getNoti(english));
        waitFor(() -> provider().getString("NotificationStatus").equals("1"));

        english.findViewById(R.id.btn_logout).performClick();
        Intent login = started(english, ActivityLogin.class);
        // Logout opens login in a fresh task, with the profile removed, so back cannot return to
        // the signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(UtilApps.getProfile(english));
    }

    /** Picks a language from the more tab; the main screen that opens after. */
    private static ActivityMain language(ActivityMain main, int button) throws Exception {
        main.findViewById(R.id.btn_more).performClick();
        // Idling commits the switch to the more tab, so its language button exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_language).performClick();
        Intent toLanguage = started(main, ActivityChangeLanguage.class);
        build(ActivityChangeLanguage.class, toLanguage).findViewById(button).performClick();
        // Main takes the language screen's result with no data and then starts a new main, which
        // is built and returned so that its texts are in the new language.
        shadowOf(main).receiveResult(toLanguage, Activity.RESULT_OK, null);
        return build(ActivityMain.class, started(main, ActivityMain.class));
    }
}
