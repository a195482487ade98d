/*
 * Runs the splash screen: loads the ad settings from the server, then routes the user on after a
 * short delay. onCreate animates and styles the layout, stops StartApp's own splash and starts
 * AdIDExitFetch. On the first launch only, it also starts UpdateDownloadCounter. AdIDExitFetch
 * copies the ad unit ids and the ad-screen switch into the static fields of Bluebell_Const, which
 * later screens read, and then calls nextActivity when it finishes. nextActivity waits 700 ms and
 * opens PermissionActivity, AdActivityFirst or MainActivity, depending on the stored permission
 * value and that switch.
 */
package floating.tube.player.bluebell.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.net.NetworkUtil;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.activity.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Ads_SplashActivity extends AppCompatActivity {
    public static final String HOST_URL = "http://adservice.example/prank_adservice/";

    /**
     * Key of the boolean preference that records the app has been launched before, kept in a
     * preferences file named after the package.
     */
    private static String INSTALL_PREF = "install_pref_infius";
    private SharedPreferences sharedPreferences;
    private Ads_SplashActivity mContext;
    String result = "";

    private int theme;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set from the reply's "success" field; ad ids are copied only when it is 1.
     */
    private int success = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        ImageView view = findViewById(R.id.appicon);
        Animation mAnim = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottomleft_to_topright);
        RelativeLayout mRlayout = findViewById(R.id.rlayout);
        mRlayout.setAnimation(mAnim);
        Typeface lightFont = Typeface.createFromAsset(getAssets(),"lighet.otf");
        Typeface semiboldFont = Typeface.createFromAsset(getAssets(),"semibold.ttf");
        TextView mText1 = findViewById(R.id.textv);
        mText1.setTypeface(semiboldFont);
        TextView mText2 = findViewById(R.id.textv2);
        mText2.setTypeface(lightFont);
        mContext = this;

        // Turns off StartApp's own splash before StartAppSDK.init runs later in AdIDExitFetch.
        StartAppAd.disableSplash();
        new AdIDExitFetch().execute();

        // checkNewInstall returns false only on the first launch, so the download counter is
        // posted once for each fresh set of preferences.
        if (!checkNewInstall()) {
            new UpdateDownloadCounter().execute();
        }
    }



    /**
     * Returns the flag's value from before this call, and stores true if it was absent: the first
     * call gives false, and later calls give true. commit writes the value synchronously.
     */
    private boolean checkNewInstall() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean install_pref = sharedPreferences.getBoolean(INSTALL_PREF, false);
        if (!install_pref) {
            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).commit();
        }
        return install_pref;
    }

    /**
     * Fetches the ad settings on a worker thread and, in every case, continues to nextActivity
     * afterwards.
     */
    public class AdIDExitFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String adurl = Bluebell_Const.HOST_URL + "getalladswithadid.php";
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(adurl);

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);

                final String result = EntityUtils.toString(response.getEntity());
                Log.i("getAdDataExit:",""+mContext.getPackageName());
                Log.i("Response AdPopup: ", ""+result);

                // Expects "success" and "is_ad_screen_active" at the top level and the ids inside
                // "ad_data". getString throws on a missing key, so the fields assigned before the
                // failing key keep the new values and the ones after it keep their old values.
                JSONObject jsonObject = new JSONObject(result);
                success = jsonObject.getInt("success");
                if (success == 1) {
                    org.json.JSONObject ad_id = jsonObject.getJSONObject("ad_data");

                    Bluebell_Const.AD_SCREEN_VISIBLE = jsonObject.getString("is_ad_screen_active");

                    Bluebell_Const.FB_NATIVE_PUB_ID1 = ad_id.getString("f_native_ad_id1");
                    Bluebell_Const.FB_NATIVE_PUB_ID2  = ad_id.getString("f_native_ad_id2");
                    Bluebell_Const.FB_INTRESTITIAL_AD_PUB_ID1 = ad_id.getString("f_interstial_ad_id1");
                    Bluebell_Const.FB_INTRESTITIAL_AD_PUB_ID2 = ad_id.getString("f_interstial_ad_id2");
                    Bluebell_Const.FB_BANNER_PUB_ID = ad_id.getString("f_banner_ad_id");

                    Bluebell_Const.REWARD_VIDEO = ad_id.getString("g_reward_ad_id");
                    Bluebell_Const.ADMOB_NATIVE_PUB_ID1 = ad_id.getString("g_native_ad_id1");
                    Bluebell_Const.ADMOB_NATIVE_PUB_ID2 = ad_id.getString("g_native_ad_id2");
                    Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1 = ad_id.getString("g_interstial_ad_id1");
                    Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2 = ad_id.getString("g_interstial_ad_id2");
                    Bluebell_Const.ADMOB_BANNER_PUB_ID = ad_id.getString("g_banner_ad_id");

                    Bluebell_Const.START_APP_ID = ad_id.getString("start_app_id");
                    // StartApp is initialized only when the reply reports success, using the id
                    // just read.
                    StartAppSDK.init(Ads_SplashActivity.this,
                            Bluebell_Const.START_APP_ID, true);

                }
            } catch (ClientProtocolException e) {
            } catch (IOException | JSONException e) {
            }

            // Errors are swallowed and null is returned either way, so onPostExecute always runs.
            // Offline, for example, AD_SCREEN_VISIBLE stays "" and, once permission is set, the
            // user lands in MainActivity.
            return null;
        }


        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            nextActivity();
        }
    }

    /**
     * The Handler is created on the UI thread inside onPostExecute, so the routing runs there 700
     * ms later.
     */
    public void nextActivity(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // getPermission gives 0 when nothing has been stored, so every launch opens
                // PermissionActivity until a nonzero value is saved through
                // Constant.setPermission.
                if(Constant.getPermission(Ads_SplashActivity.this) == 0) {
                    Intent i = new Intent(Ads_SplashActivity.this, PermissionActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);

                }
                else {
                    // The comparison is case-sensitive: only the exact text "YES" shows the ad
                    // screen, and "yes" or "" go on to MainActivity.
                    if (Bluebell_Const.AD_SCREEN_VISIBLE.equals("YES")) {
                        Intent i = new Intent(Ads_SplashActivity.this, AdActivityFirst.class);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                    } else {

                        if (NetworkUtil.isNetworkConnected(Ads_SplashActivity.this)  &&
                                !ChatHeadService.isRunning() ) {

                            startActivity(MainActivity.getNewActivityIntent(Ads_SplashActivity.this));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        } else {
                            startActivity(MainActivity.getNewActivityIntent(Ads_SplashActivity.this));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        }

                    }
                }
            }
        }, 700);
    }

    /**
     * Posts the package name to the download-count endpoint on the calling worker thread and keeps
     * the response body in the result field; network errors are ignored.
     */
    private void updateDownloadCounter(){
        String adurl = Bluebell_Const.HOST_URL+"updatedownloadcount.php";

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            this.result = EntityUtils.toString(response.getEntity());
            Log.i("updateDownloadCounter: ",""+this.getPackageName());

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Only moves updateDownloadCounter off the main thread; nothing is done with its outcome.
     */
    private class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... input) {

            updateDownloadCounter();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    @Override
    protected void onPause() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

}
