/*
 * Robolectric tests of MainActivity. Fetching tests start a UsagePage first, then build the
 * activity and poll the main looper with idle_until until figures or a toast appear, and read the
 * bound TextViews, the latest toast or dialog and the recorded requests. Tests of the menu,
 * dialogs and static helpers run without a server.
 */
package com.quarotia.rahul.broadbandusagepro;

import static com.quarotia.rahul.broadbandusagepro.UsagePage.idle_until;
import static com.quarotia.rahul.broadbandusagepro.UsagePage.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Null in tests that never call start, which is why tearDown checks it.
     */
    private UsagePage usage_page;

    @After
    public void tearDown() {
        if (usage_page != null) {
            // Releases the server's port; the next UsagePage binds a new one and sets the
            // properties to it.
            usage_page.stop();
        }
    }

    private MainActivity start(String body) throws Exception {
        // Built before the activity so usage_url and the proxy properties already point at it when
        // setup() begins the fetch.
        usage_page = new UsagePage(body);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling lets work posted by the click, such as dismissal or a toast, run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void starts_with_its_views_bound_and_rate_in_the_menu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity.findViewById(R.id.tv_fup), activity.tv_fup);
        assertSame(activity.findViewById(R.id.tv_daily_avg_use), activity.tv_daily_avg_use);
        // Posted setup work has run by the time the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar action_bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertNotNull(action_bar.getMenu().findItem(R.id.action_rate));
    }

    @Test
    public void shows_the_parsed_figures_and_pings_for_validation() throws Exception {
        // The expected figures fit 60 GB used over the 20 days before the 10 remaining (3.0 per
        // day) and 40 GB left over 10 days (4GB per day); 60.9 is expected as 60, and the DSL id
        // only up to the underscore.
        MainActivity activity = start(page("100", "40", "10", "60.9", "0123456789_kk"));
        idle_until(() -> text(activity, R.id.tv_overview).length() > 0);
        assertEquals("100.0 GB", text(activity, R.id.tv_fup));
        assertEquals("100.0 GB", text(activity, R.id.tv_fup2));
        assertEquals("40.0 GB", text(activity, R.id.tv_balance_data));
        assertEquals("10 Day(s)", text(activity, R.id.tv_remaining_days));
        assertEquals("0123456789", text(activity, R.id.tv_broadband_number));
        assertEquals("60 % Consumed", text(activity, R.id.tv_percent));
        assertEquals("3.0 GB per day", text(activity, R.id.tv_daily_avg_use));
        assertEquals("You are doing great :)", text(activity, R.id.tv_overview));
        assertTrue(text(activity, R.id.tv_comment1).startsWith("If you continue consuming 4GB per day"));

        // The ping goes to another host, so it reaches UsagePage only as the HTTP proxy, which
        // records the full URL.
        String ping = "http://dreamlo.com/lb/YOUR_DREAMLO_PRIVATE_KEY/add/ss/90/fup";
        idle_until(() -> usage_page.requests.contains(ping));
        assertTrue(usage_page.requests.contains(ping));
    }

    @Test
    public void a_usage_rate_too_high_for_the_balance_is_bad() throws Exception {
        // 90 GB over 10 days is 9.0 per day, while 10 GB over the 20 remaining is 0.5, expected as
        // 0GB.
        MainActivity activity = start(page("100", "10", "20", "90", "x"));
        idle_until(() -> text(activity, R.id.tv_overview).length() > 0);
        assertEquals("9.0 GB per day", text(activity, R.id.tv_daily_avg_use));
        assertEquals("You are doing bad :(", text(activity, R.id.tv_overview));
        assertTrue(text(activity, R.id.tv_comment1).contains("atleast 0GB per day"));
    }

    @Test
    public void on_the_first_day_of_the_cycle_today_counts_as_one_day() throws Exception {
        // With 30 days remaining none has passed, yet 1 GB is expected as 1.0 per day.
        MainActivity activity = start(page("100", "99", "30", "1", "x"));
        idle_until(() -> text(activity, R.id.tv_overview).length() > 0);
        assertEquals("1.0 GB per day", text(activity, R.id.tv_daily_avg_use));
        assertEquals("You are doing great :)", text(activity, R.id.tv_overview));
    }

    @Test
    public void a_page_without_the_fields_or_with_a_non_numeric_one_toasts() throws Exception {
        for (String body : new String[] {"<html>Please log in</html>", page("100", "40", "ten", "60", "x")}) {
            // Stops the last round's server; the toast reset keeps idle_until from returning on
            // that round's toast.
            tearDown();
            ShadowToast.reset();
            start(body);
            idle_until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Either you are not connected to the internet or you are not an airtel user",
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void an_empty_page_toasts_and_parses_nothing() throws Exception {
        // Seeded first, so an unchanged 7 shows an empty page sets no figure.
        MainActivity.fup = 7;
        MainActivity activity = start("");
        idle_until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Either you are not connected to the internet or you are not an airtel user",
                ShadowToast.getTextOfLatestToast());
        assertEquals(7, MainActivity.fup, 0);
        assertEquals("", text(activity, R.id.tv_fup));
    }

    @Test
    public void rate_opens_the_market_when_an_app_handles_it() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing handles the market intent yet, so confirming only toasts.
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("App is not on playstore yet"));

        Intent market = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.quarotia.rahul.broadbandusagepro"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        // Once an activity resolves that intent, confirming starts it with the market URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void support_dialog_closes_on_either_button_and_a_reward_toasts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.AlertDialogue();
        assertFalse(click(DialogInterface.BUTTON_NEGATIVE).isShowing());
        activity.AlertDialogue();
        assertFalse(click(DialogInterface.BUTTON_POSITIVE).isShowing());

        // Called directly, since the ads library here never invokes the listener.
        activity.onRewarded(new RewardItem() {
            public String getType() {
                return "coins";
            }

            public int getAmount() {
                return 5;
            }
        });
        assertEquals("onRewarded! currency: coins  amount: 5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void device_id_is_a_uuid_and_stable() {
        String id = MainActivity.Device_ID();
        // Round-tripping through UUID proves the canonical form; the second call proves it is
        // stable.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, MainActivity.Device_ID());
    }
}
