/*
 * Robolectric tests of the DisplayInfo widget: ShadowAppWidgetManager adds widgets as a launcher
 * does, running the provider's update, and idle_until polls the main looper until figures from a
 * UsagePage reach the widget views. tearDown stops the server.
 */
package layout;

import static com.quarotia.rahul.broadbandusagepro.UsagePage.idle_until;
import static com.quarotia.rahul.broadbandusagepro.UsagePage.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.quarotia.rahul.broadbandusagepro.MainActivity;
import com.quarotia.rahul.broadbandusagepro.R;
import com.quarotia.rahul.broadbandusagepro.UsagePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayInfoTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(application));
    private UsagePage usage_page;

    @After
    public void tearDown() {
        if (usage_page != null) {
            usage_page.stop();
        }
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void every_widget_shows_the_parsed_figures() throws Exception {
        usage_page = new UsagePage(page("100", "40", "10", "60", "x"));
        // Two widgets check that each id gets filled, not only the first.
        int[] ids = widgets.createWidgets(DisplayInfo.class, R.layout.display_info, 2);
        for (int id : ids) {
            View widget = widgets.getViewFor(id);
            idle_until(() -> text(widget, R.id.tv_balance_data).length() > 0);
            assertEquals("40.0 GB", text(widget, R.id.tv_balance_data));
            // Unlike the activity, the widget expects whole numbers: 60 GB over 20 days is 3, 40
            // GB over 10 days is 4.
            assertEquals("3 GB", text(widget, R.id.tv_daily_avg_use));
            assertEquals("4 GB", text(widget, R.id.tv_max_data_to_use_per_day));
        }
    }

    @Test
    public void a_page_without_a_number_is_skipped_and_the_first_day_counts_as_one() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
        // Collects exceptions from any thread, such as a failed parse of "ten", so the test can
        // require none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            usage_page = new UsagePage(page("100", "40", "ten", "60", "x"));
            int id = widgets.createWidget(DisplayInfo.class, R.layout.display_info);
            // After the request, half a second leaves time for parsing before the checks.
            idle_until(() -> !usage_page.requests.isEmpty());
            Thread.sleep(500);
            assertEquals(Collections.emptyList(), uncaught);
            View widget = widgets.getViewFor(id);
            assertEquals("", text(widget, R.id.tv_balance_data));

            usage_page.stop();
            // The old server is stopped, so a new one is needed.
            usage_page = new UsagePage(page("100", "99", "30", "1", "x"));
            // Calls onUpdate directly for the existing id to fetch the new page.
            new DisplayInfo().onUpdate(application, AppWidgetManager.getInstance(application), new int[] {id});
            idle_until(() -> text(widget, R.id.tv_balance_data).length() > 0);
            // With 30 days remaining, the first day counts as one: 1 GB used gives 1 GB.
            assertEquals("1 GB", text(widget, R.id.tv_daily_avg_use));
        } finally {
            // Restores the default handler so later tests don't report into this list.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void a_tap_on_the_widget_opens_the_app() {
        int id = widgets.createWidget(DisplayInfo.class, R.layout.display_info);
        // Only the launch is checked, so no server is started.
        widgets.getViewFor(id).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enabling_the_first_widget_toasts() {
        new DisplayInfo().onEnabled(application);
        assertEquals("Congrajulations", ShadowToast.getTextOfLatestToast());
    }
}
