package layout;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.quarotia.rahul.broadbandusagepro.MainActivity;
import com.quarotia.rahul.broadbandusagepro.NxMethods;
import com.quarotia.rahul.broadbandusagepro.Project_Constants;
import com.quarotia.rahul.broadbandusagepro.R;

import java.util.ArrayList;

/**
 * Implementation of App Widget functionality.
 */
public class DisplayInfo extends AppWidgetProvider {

    TextView tv_balance_data, tv_daily_avg_use, tv_max_data_to_use_per_day;
    /**
     * These statics are shared by every widget instance and every fetch thread, so the last
     * completed parse wins.
     */
    static float fup = 0, balance_data = 0, consumed_percent = 0;
    static int remaining_days = 0;
    static String broadband_number = "N.A";

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        CharSequence widgetText = context.getString(R.string.appwidget_text);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.display_info);
        // Every widget id gets the fetched text. The thread runs on its own, so the loop below may
        // push these views before the text is set, and the text then arrives in a later
        // updateAppWidget call.
        playground(context, views, appWidgetManager, appWidgetIds);

//----------------------------------------To set click listener on Home Screen widget------------------------------------
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setComponent(new ComponentName(context, MainActivity.class));
                PendingIntent pendingintent = PendingIntent.getActivity(context,
                        0, intent, 0);
                views.setOnClickPendingIntent(R.id.display_info, pendingintent);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(
                        context.getApplicationContext(),
                        "There was a problem loading the application: ",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        Toast.makeText(context, "Congrajulations", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    public static void playground(final Context context, final RemoteViews views, final AppWidgetManager appWidgetManager,
                                  final int[] ids) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("yopyop", "yopyop");
                String web_source_code;
                web_source_code = get_source_code();
                // With an empty page nothing is parsed and the widget keeps its previous text.
                if (web_source_code.length() != 0) {
                    try {
                        parse_data(web_source_code);
                    } catch (IndexOutOfBoundsException | NumberFormatException e) {
                        // So does a page that lacks a field or holds a non-numeric one.
                        return;
                    }
                    views.setTextViewText(R.id.tv_balance_data, String.valueOf(balance_data) + " GB");
                    // The (int) cast truncates, so 3.9 GB shows as 3 GB.
                    views.setTextViewText(R.id.tv_daily_avg_use, String.valueOf((int) get_daily_avg_use()) + " GB");
                    views.setTextViewText(R.id.tv_max_data_to_use_per_day, String.valueOf((int) max_data_to_use_per_day()) + " GB");
                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(ids, views);
                }
            }
        });
        thread.start();
    }

    public static float get_daily_avg_use() {
        // This assumes a 30-day cycle: fup 100, balance 40 and 10 days left give 60 / 20 = 3 GB
        // per day. On the first day, with 30 days left, today's use counts as one day.
        return (fup - balance_data) / Math.max(30 - remaining_days, 1);
    }

    public static float max_data_to_use_per_day() {
        // For example, 40 GB with 10 days left gives 4 GB per day. With 0 days left the whole
        // balance is for today.
        return balance_data / Math.max(remaining_days, 1);
    }

    public static float get_data_used_up() {
        return fup - balance_data;
    }

    /**
     * Each field takes the first match only. An empty match list makes get(0) throw, and
     * unparsable text makes valueOf throw. playground then leaves the widget as it was, with
     * earlier fields already overwritten.
     */
    public static void parse_data(String src) {
        Project_Constants s_constants = new Project_Constants();
        ArrayList<String> temp = new ArrayList<String>();
        String html_closure = s_constants.getHtml_tag_closure();
        String fup_regex = s_constants.getFup();
        fup = f_get_refined_result(temp, fup_regex, html_closure, src);
        String balance_data_regex = s_constants.getBalance_data();
        balance_data = f_get_refined_result(temp, balance_data_regex, html_closure, src);
        String remaining_days_regex = s_constants.getRemaining_days();
        remaining_days = i_get_refined_result(temp, remaining_days_regex, html_closure, src);
        String consumed_percent_regex = s_constants.getConsumed_percent();
        consumed_percent = f_get_refined_result(temp, consumed_percent_regex, html_closure, src);
        String broadband_number_regex = s_constants.getBroadband_number();
        broadband_number = s_get_refined_result(temp, broadband_number_regex, html_closure, src);
        System.out.println(fup);
        System.out.println(balance_data);
        System.out.println(remaining_days);
        System.out.println(consumed_percent);
        System.out.println(broadband_number);
    }

    public static String get_source_code() {
        String web_source_code;
        Project_Constants s_constants = new Project_Constants();
        String base_url = s_constants.getURL();
        web_source_code = NxMethods.GetSourceCodeOfWebsite(base_url);
        return web_source_code;
    }

    public static float f_get_refined_result(ArrayList<String> temp, String regex_start, String regex_end, String src) {
        float res;
        // The lazy group stops at the first closing tag after the start pattern. The passed list
        // is replaced locally, so the caller's list stays unchanged.
        temp = NxMethods.ArrayListRegex(regex_start + "(.*?)" + regex_end, src);
        res = Float.valueOf(temp.get(0));
        return res;
    }

    public static int i_get_refined_result(ArrayList<String> temp, String regex_start, String regex_end, String src) {
        int res;
        temp = NxMethods.ArrayListRegex(regex_start + "(.*?)" + regex_end, src);
        res = Integer.valueOf(temp.get(0));
        return res;
    }

    public static String s_get_refined_result(ArrayList<String> temp, String regex_start, String regex_end, String src) {
        String res;
        temp = NxMethods.ArrayListRegex(regex_start + "(.*?)" + regex_end, src);
        res = temp.get(0);
        return res;
    }
}
