/*
 * Shows an exit screen with a grid of other apps from the ad server, two pulsing buttons and an
 * optional interstitial ad. onCreate wires the buttons, prepares the interstitial and starts
 * AdDataExitFetch. Its background step, getAdDataExit, posts the package name, parses the JSON
 * reply into arrAdData and publishes the list through Ads_MoreApps.setArrAdDataExit. Its
 * onPostExecute then calls showAd on the UI thread, which reads that shared list back, attaches
 * the adapter and sends taps to gotoAppStore. The "no" button and the back key lead to
 * AdActivityFirst, going through the interstitial first when one is loaded; the "yes" button opens
 * the home screen.
 */
package floating.tube.player.bluebell.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import floating.tube.player.bluebell.R;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivityLast extends AppCompatActivity {

    private RelativeLayout exit_yes;
    private RelativeLayout exit_no;
    ArrayList<Ads_MoreApps> arrAdData = new ArrayList<>();
    MediaPlayer mPlayer;
    /**
     * Holds the "success" field of the last server reply; entries are parsed only when it equals
     * 1.
     */
    int success = 0;

    private RecyclerView recycle_exit;


    private InterstitialAd mInterstitialAd;
    private TextView tvprivacyandpolicy;


    /**
     * Loads a fresh interstitial into mInterstitialAd. It runs once at setup and again after every
     * close, so a new ad can be ready the next time the "no" button is tapped.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_close);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mInterstitialAd = new InterstitialAd(this);
        // Setup runs only when the ads flag is on (true by default in Bluebell_Const). Any
        // exception thrown while setting the unit id or the listener is swallowed, and the screen
        // keeps building.
        if(Bluebell_Const.is_Ads_Active) {
            try {
                mInterstitialAd.setAdUnitId(Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(AdActivityLast.this, AdActivityFirst.class);
                        startActivity(intent);
                        finish();
                        requestNewInterstitial();
                    }
                });

                requestNewInterstitial();
            } catch (Exception e) {
            }
        }

        exit_yes = (RelativeLayout) findViewById(R.id.exit_yes);

        // The alpha animation fades from 0 to 1 over 500 ms and then reverses, without end. Both
        // buttons share this one instance, so they pulse in step.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        exit_no = (RelativeLayout) findViewById(R.id.exit_no);
        exit_no.setAnimation(anim);
        exit_yes.setAnimation(anim);

        tvprivacyandpolicy = (TextView) findViewById(R.id.tvprivacyandpolicy);
        Typeface type = Typeface.createFromAsset(getAssets(), "titlefont.ttf");
        tvprivacyandpolicy.setTypeface(type);


        exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_MAIN with CATEGORY_HOME brings up the launcher, and finish removes this
                // screen from the back stack.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
                finish();
            }
        });

        exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // When an ad is loaded, navigation is left to onAdClosed; otherwise the user
                    // goes straight to AdActivityFirst.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(AdActivityLast.this, AdActivityFirst.class);
                        startActivity(intent);
                        finish();

                    }
                }
            }

        });

        recycle_exit = (RecyclerView) findViewById(R.id.recycle_exit);
        recycle_exit.setHasFixedSize(true);
        // Freezing blocks layout requests and scrolling until setAdapter in showAd unfreezes the
        // grid.
        recycle_exit.setLayoutFrozen(true);
        // Three columns, filled row by row; for example, 7 apps give rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycle_exit.setLayoutManager(layoutManager);
        if (arrAdData.size() > 0) {
            showAd();
        } else {
            new AdDataExitFetch().execute();
        }
    }

    /**
     * Runs on the AsyncTask's worker thread. It posts the form field packagename and expects JSON
     * shaped like {"success":1,"data":[{"app_name","package_name","app_icon"},...]}. Network and
     * protocol errors are ignored. A JSON error is logged, and the entries added before it stay in
     * the list.
     */
    private void getAdDataExit() {
        String adurl = Bluebell_Const.HOST_URL + "getalladswithadid.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);

        try {
            // The 3 is only an initial capacity; one pair is added.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);

            final String result = EntityUtils.toString(response.getEntity());

            Log.e("Response AdPopup: ", "" + result);
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                success = jsonObject.getInt("success");
                if (success == 1) {
                    org.json.JSONArray jsonArray_top = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray_top.length(); i++) {
                        org.json.JSONObject jsonObject_top = jsonArray_top.getJSONObject(i);

                        String app_name = jsonObject_top.getString("app_name");
                        // Drops every tab-plus-space pair from the name; for example, "My\t App"
                        // becomes "MyApp".
                        String s = app_name.replace("\t ", "");
                        String package_name = jsonObject_top.getString("package_name");
                        String app_icon = jsonObject_top.getString("app_icon");

                        Ads_MoreApps adData = new Ads_MoreApps();
                        adData.setApp_name(s);
                        adData.setPackage_name(package_name);
                        adData.setApp_icon(app_icon);
                        arrAdData.add(adData);
                        // The same list object is handed over on each pass, so Ads_MoreApps ends
                        // up holding every parsed entry in server order.
                        Ads_MoreApps.setArrAdDataExit(arrAdData);
                    }
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
            Log.e("Error", e.toString());
        }
    }

    /**
     * Must run on the UI thread because it touches the RecyclerView; here it is reached from
     * onPostExecute. When the shared list is empty, callWhenAdNotVisible is called, which does
     * nothing, and the grid stays without an adapter.
     */
    private void showAd() {
        arrAdData = Ads_MoreApps.getArrAdDataExit();
        boolean isAdVisible = false;
        if (arrAdData.size() > 0) {
            isAdVisible = true;
        }
        if (isAdVisible) {

            final AdViewAdapter adViewAdapter = new AdViewAdapter(AdActivityLast.this, arrAdData);
            recycle_exit.setAdapter(adViewAdapter);

            Ads_ClickManager.addTo(recycle_exit)
                    .setOnItemClickListener(new Ads_ClickManager.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            // The tap position indexes arrAdData, the same list the adapter was
                            // built from, so position and row match.
                            String appname = arrAdData.get(position).getApp_name();
                            String packagename = arrAdData.get(position).getPackage_name();
                            gotoAppStore(appname, packagename);
                            arrAdData.get(position).getIcon_uri();
                        }
                    });


        } else {
            callWhenAdNotVisible();
        }
    }

    private void callWhenAdNotVisible() {
    }

    /**
     * Binds each Ads_MoreApps entry to a holder: Picasso loads the icon from its app_icon string,
     * and the name is shown in an asset font. It is an inner class so that it can call the
     * activity's getAssets.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<Ads_MoreApps_Holder> {
        int layoutResourceId;
        ArrayList<Ads_MoreApps> data = new ArrayList<>();
        Context context;

        public AdViewAdapter() {

        }

        public AdViewAdapter(Context context, ArrayList<Ads_MoreApps> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public Ads_MoreApps_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ads_adview_listitem, parent, false);
            return new Ads_MoreApps_Holder(v);
        }

        @Override
        public void onBindViewHolder(Ads_MoreApps_Holder holder, int position) {
            Ads_MoreApps adData = data.get(position);
            Picasso.with(context).load(adData.getApp_icon()).into(holder.appicon);
            // The font is read from assets again on every bind, once for each row shown.
            Typeface descFont = Typeface.createFromAsset(getAssets(),"descfont.ttf");
            holder.appname.setTypeface(descFont);
            holder.appname.setText(adData.getApp_name());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private void gotoAppStore(String appname, String packagename) {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packagename)));
        } catch (android.content.ActivityNotFoundException anfe) {

            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    /**
     * Keeps the network call off the main thread. onPostExecute runs on the main thread, so showAd
     * can update the views there.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            showAd();
        }
    }

    /**
     * Starts AdActivityFirst without calling super or finish, so Back does not close this screen;
     * it stays under the new one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AdActivityFirst.class);
        startActivity(intent);
    }
}
