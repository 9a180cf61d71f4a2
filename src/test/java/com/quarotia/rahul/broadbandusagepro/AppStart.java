package com.quarotia.rahul.broadbandusagepro;

import static com.quarotia.rahul.broadbandusagepro.UsagePage.idle_until;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import layout.DisplayInfo;

/**
 * The start, run as `mvn test -Dtest=AppStart -Dusage_url=...` (see README): it does the host's
 * part, launching MainActivity as the manifest's launcher entry does and adding a widget as a
 * launcher does, and prints the text of each TextView once the fetch has reached it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle_until(() -> activity.tv_overview.length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        print(activity.findViewById(android.R.id.content));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        View widget = widgets.getViewFor(widgets.createWidget(DisplayInfo.class, R.layout.display_info));
        idle_until(() -> ((TextView) widget.findViewById(R.id.tv_balance_data)).length() > 0);
        System.out.println("Widget:");
        print(widget);
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
