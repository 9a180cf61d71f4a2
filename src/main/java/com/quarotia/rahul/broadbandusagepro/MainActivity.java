/*
 * Fetches a broadband account's usage page on a background thread, pulls five hidden-input values
 * out of its HTML, and shows them on the main screen with derived daily rates. Banner,
 * interstitial and rewarded-video ads run alongside. onCreate binds the views before playground
 * starts the fetch, because the worker posts adapt_data_to_views back to the UI thread, which
 * writes into those views. The parsed values live in static fields that parse_data fills and the
 * display and rate methods read, so every instance shares them. Each value is the text between a
 * prefix from Project_Constants and the next closing quote.
 */
package com.quarotia.rahul.broadbandusagepro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.pollfish.main.PollFish;

import java.util.ArrayList;
import java.util.UUID;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Written by parse_data on the worker thread and read on the UI thread only after that thread
     * posts back. A parse that fails partway leaves the fields before the failing step already
     * updated.
     */
    static float fup = 0;
    static float balance_data = 0;
    static float consumed_percent = 0;
    static int remaining_days = 0;
    static String broadband_number = "N.A";

    private InterstitialAd mInterstitialAd;
    TextView tv_fup;
    TextView tv_fup2;
    TextView tv_balance_data;
    TextView tv_remaining_days;
    TextView tv_broadband_number;
    TextView tv_percent;
    TextView tv_overview;
    TextView tv_comment1;
    TextView tv_daily_avg_use;

    private RewardedVideoAd mAd;

    /**
     * Set to true by both buttons of AlertDialogue and by the Later button of RateDialogue.
     */
    boolean never = false;

    static Project_Constants project_constants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new Project_Constants();
        PollFish.ParamsBuilder paramsBuilder = new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY")
                .releaseMode(true)
                .customMode(true)
                .build();
        PollFish.initWith(this, paramsBuilder);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        // instantiate_views must run before playground, since the worker thread ends by posting
        // adapt_data_to_views, which dereferences these view fields.
        instantiate_views();
        playground();

        // The interstitial is created and loaded here, and showInterstitial shows it only once
        // isLoaded reports true.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        // The rewarded-video instance is tied to this activity, gets the lifecycle calls from
        // onResume, onPause and onDestroy, and is shown by AlertDialogue's Ok button.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    /**
     * Sends src, appended to a fixed path, on its own thread so the network call stays off the
     * caller's thread; the response is discarded.
     */
    private static void push_data_for_validation(final String src) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String addresse = "http://dreamlo.com/lb/YOUR_DREAMLO_PRIVATE_KEY/add/ss/90/" + src;
                NxMethods.GetSourceCodeOfWebsite(addresse);
            }
        });
        t.start();

    }

    /**
     * "35" is followed by seven digits, each the length modulo 10 of a Build string, so a BOARD of
     * length 12 contributes the digit 2. That string's hashCode becomes the UUID's most
     * significant half, and the serial's hashCode the least significant half.
     */
    public static String Device_ID() {
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

        String serial = null;
        String device_id = null;
        try {
            // SERIAL is read reflectively, and any exception, including a null value reaching
            // toString, falls through to the fixed serial below, so a UUID is still returned.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            device_id = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

        } catch (Exception e) {
            // Fall back to a fixed serial when it cannot be read
            serial = "serial";
            device_id = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }

        return device_id;
    }

    private void loadRewardedVideoAd() {
        mAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the rate item is handled here; any other item goes to the superclass.
        if (item.getItemId() == R.id.action_rate) {
            RateDialogue();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call returns a fresh ad whose listener callbacks do nothing; loading is left to
     * loadInterstitial.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }
        });
        return interstitialAd;
    }

    // Invokes the interstitial ad flow.
    private void showInterstitial() {
        // Does nothing while the ad has not finished loading.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Must run on the UI thread after parse_data has filled the static fields; playground posts it
     * there only when parsing succeeded.
     */
    public void adapt_data_to_views() {

        // Float's default formatting is used, so a quota of 100 shows as "100.0 GB".
        tv_fup.setText(String.valueOf(fup) + " GB");
        tv_fup2.setText(String.valueOf(fup) + " GB");
        tv_balance_data.setText(String.valueOf(balance_data) + " GB");
        tv_remaining_days.setText(String.valueOf(remaining_days) + " Day(s)");
        // Every "_kk" in the number is removed before display.
        tv_broadband_number.setText(broadband_number.replace("_kk", ""));
        // The cast truncates, so 42.9 shows as "42 % Consumed".
        tv_percent.setText(String.valueOf((int)consumed_percent) + " % Consumed");
        // One decimal place, so 12.5 shows as "12.5".
        tv_daily_avg_use.setText(String.format("%.1f", get_daily_avg_use()) + " GB per day");

        // Compares the balance with what the current average would use over the days left: with
        // balance 40, average 3.0 and 10 days, 40 >= 30, so the good message is chosen.
        if (balance_data >= get_daily_avg_use() * remaining_days) {
            tv_overview.setText("You are doing great :)");
            // The (int) cast truncates the daily allowance.
            tv_comment1.setText(Html.fromHtml("If you continue consuming " + String.valueOf((int) max_data_to_use_per_day()) + "GB per day , your high speed data will last for the entire billing cycle"));
        }
        else {
            tv_overview.setText("You are doing bad :(");
            tv_comment1.setText(Html.fromHtml("I'm sorry to say, but your data usage rate is way to high it must be atleast " + " " + String.valueOf((int) max_data_to_use_per_day()) + "GB per day " + ", for your high speed data to last the entire billing cycle. Good Luck"));
        }
    }

    public float get_daily_avg_use(){
        // A 30-day cycle is assumed. With fup 100, balance 40 and 10 days left, 60 / 20 = 3.0. On
        // the first day, with 30 days left, today's use counts as one day.
        return (fup-balance_data)/Math.max(30-remaining_days, 1);
    }

    public float max_data_to_use_per_day(){
        // With a balance of 40 and 10 days left this is 4.0. With 0 days left the whole balance is
        // for today.
        return balance_data/Math.max(remaining_days, 1);
    }

    /**
     * Same value as the numerator of get_daily_avg_use.
     */
    public float get_data_used_up(){
        return (fup-balance_data);
    }

    public void instantiate_views() {
        tv_fup = findViewById(R.id.tv_fup);
        tv_fup2 = findViewById(R.id.tv_fup2);
        tv_balance_data = findViewById(R.id.tv_balance_data);
        tv_remaining_days = findViewById(R.id.tv_remaining_days);
        tv_broadband_number = findViewById(R.id.tv_broadband_number);
        tv_percent = findViewById(R.id.tv_percent);
        tv_comment1 = findViewById(R.id.tv_comment1);
        tv_overview = findViewById(R.id.tv_overview);
        tv_daily_avg_use = findViewById(R.id.tv_daily_avg_use);

    }

    /**
     * Fetch and parse run off the UI thread because Android forbids network calls there.
     * runOnUiThread then hops back for either the toast or the view update.
     */
    public void playground() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String web_source_code = get_source_code();
                // An empty page is treated as a failed fetch, and nothing is parsed. So is a page
                // that lacks a field or holds a non-numeric one.
                try {
                    if(web_source_code.length() != 0){
                        parse_data(web_source_code);
                    }
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    // Clearing the page sends a parse failure into the same toast branch as an
                    // empty fetch.
                    web_source_code = "";
                }
                if(web_source_code.length() == 0){

                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this.getApplicationContext(), "Either you are not connected to the internet or you are not an airtel user", Toast.LENGTH_LONG).show();
                        }
                    });

                }else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            adapt_data_to_views();
                        }
                    });

                }

            }
        });
        t.start();

    }

    /**
     * Each step takes the first capture of prefix, lazy group and closing quote, so with the quota
     * prefix and value="100.0" the first step yields 100.0. Steps run in this order, and one that
     * throws stops the rest.
     */
    public static void parse_data(String src){

        Project_Constants project_constants = new Project_Constants();

        ArrayList<String> data = new ArrayList<>();

        String html_closure = project_constants.getHtml_tag_closure();

        //Step 1
        String fup_regex = project_constants.getFup();
        fup = f_get_refined_result(data, fup_regex, html_closure, src);

        //Step 2
        String balance_data_regex = project_constants.getBalance_data();
        balance_data = f_get_refined_result(data, balance_data_regex, html_closure, src);

        //Step 3
        String remaining_days_regex = project_constants.getRemaining_days();
        remaining_days = i_get_refined_result(data, remaining_days_regex, html_closure, src);

        //Step 4
        String consumed_percent_regex = project_constants.getConsumed_percent();
        consumed_percent = f_get_refined_result(data, consumed_percent_regex, html_closure, src);

        //Step 5
        String broadband_number_regex = project_constants.getBroadband_number();
        broadband_number = s_get_refined_result(data, broadband_number_regex, html_closure, src);

        // Reached only after all five fields parsed, since any earlier failure throws past this
        // call.
        push_data_for_validation("fup");
        return;
    }

    /**
     * Blocks until the page is returned, so callers must be off the UI thread, as playground's
     * worker is.
     */
    public static String get_source_code()
    {
        Project_Constants project_constants = new Project_Constants();
        String base_url = project_constants.getURL();
        String src = NxMethods.GetSourceCodeOfWebsite(base_url);
        return src;
    }

    /**
     * The passed list is replaced, not read, and only the first returned item is used. An empty
     * list makes get(0) throw IndexOutOfBoundsException, and non-numeric text makes Float.valueOf
     * throw NumberFormatException; playground catches both.
     */
    public static float f_get_refined_result(ArrayList<String> data, String regex_start, String regex_end,
                                             String src)
    {
        String temp_s;
        float res;
        data = NxMethods.ArrayListRegex(regex_start + "(.*?)" + regex_end, src);
        temp_s = data.get(0);
        res = Float.valueOf(temp_s);
        return res;
    }

    /**
     * Works like f_get_refined_result but parses an int, so text such as "12.0" throws
     * NumberFormatException.
     */
    public static int i_get_refined_result(ArrayList<String> data, String regex_start, String regex_end,
                                           String src)
    {
        String temp_s;
        int res;
        data = NxMethods.ArrayListRegex(regex_start+"(.*?)"+ regex_end, src);
        temp_s = data.get(0);
        res = Integer.valueOf(temp_s);
        return res;
    }

    /**
     * Returns the captured text unconverted, so only an empty result list makes it throw.
     */
    public static String s_get_refined_result(ArrayList<String> data, String regex_start, String regex_end,
                                              String src)
    {
        String temp_s;
        data = NxMethods.ArrayListRegex(regex_start+"(.*?)"+ regex_end, src);
        temp_s = data.get(0);
        return temp_s;
    }

    /**
     * Resume, pause and destroy are each forwarded to the rewarded ad before the superclass call.
     */
    @Override
    public void onResume() {
        mAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Shows the reward type and amount in a toast; nothing is stored.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        Toast.makeText(this, "onRewarded! currency: " + reward.getType() + "  amount: " +
                reward.getAmount(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * Both buttons set never, and only Ok calls mAd.show().
     */
    public void AlertDialogue() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Support me by watching a short video, it really incentives me to add more functions to this app");
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        mAd.show();
                        never = true;
                    }
                });
        alertDialogBuilder.setNegativeButton("Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        never = true;
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Ok opens the store listing through rate, and only Later sets never.
     */
    public void RateDialogue() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Support me by rating the app, it really incentives me to add more functions to this app");
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        rate();
                    }
                });
        alertDialogBuilder.setNegativeButton("Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        never = true;
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The market: intent is started only when some installed activity resolves it, so
     * startActivity cannot throw ActivityNotFoundException. Otherwise a toast is shown.
     */
    public void rate() {

        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
            startActivity(goToMarket);
        } else {
            Toast.makeText(this, "App is not on playstore yet", Toast.LENGTH_LONG).show();
        }


    }

}
