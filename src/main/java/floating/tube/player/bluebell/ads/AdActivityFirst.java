/*
 * Launch screen with an optional full-screen interstitial, a privacy-policy link, a start button
 * and a grid of promoted apps fetched from a server. onCreate binds the views, sets up the
 * interstitial when ads are enabled, prepares a three-column grid and starts AdDataExitFetch. Its
 * background step posts this package name and parses the JSON reply into arrAdData and the shared
 * Ads_MoreApps store. Its UI-thread step then calls showAd, which rereads that store, fills the
 * grid and three featured slots, and wires clicks to the app store. The start button and the
 * interstitial's close callback both lead to MainActivity, and back leads to AdActivityLast.
 */
package floating.tube.player.bluebell.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.net.NetworkUtil;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.activity.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

public class AdActivityFirst extends AppCompatActivity {
    /**
     * Three-column grid of promoted apps, filled by showAd.
     */
    RecyclerView ad_exit_recycle_view;
    /**
     * Promoted apps, filled on the worker thread by getAdDataExit and then replaced in showAd with
     * the list held by Ads_MoreApps. Click handlers read this field when they run, so they index
     * into whichever list it holds at click time.
     */
    ArrayList<Ads_MoreApps> arrAdData =new ArrayList<>();
    /**
     * Last success value read from the server reply; only 1 leads to the data array being parsed.
     */
    int success =0;
    /**
     * Container around the promoted-app area; showAd makes it visible only when at least one app
     * is present.
     */
    private LinearLayout mNativelayout;
    private Context mContext;
    private RelativeLayout privacypolicy;
    TextView tvprivacyandpolicy;
    LinearLayout llprivacy;
    private RelativeLayout startButton;
    /**
     * Created in onCreate, but it gets an ad unit and listener only when
     * Bluebell_Const.is_Ads_Active is true. Otherwise no load is ever started, so isLoaded stays
     * false.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Starts a fresh load into mInterstitialAd. The start button checks the outcome through
     * isLoaded, and the listener set in onCreate handles the close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Icon and label views of the three featured slots, filled at the end of showAd.
     */
    private ImageView ad1_id, ad2_id, ad3_id;
    private TextView text1_id, text2_id, text3_id;

    /**
     * Binds the static views and sets both click listeners. It must run after setContentView,
     * because every findViewById here depends on the inflated layout.
     */
    public void initview() {
        ad1_id = (ImageView) findViewById(R.id.ad1_id);
        ad2_id = (ImageView) findViewById(R.id.ad2_id);
        ad3_id = (ImageView) findViewById(R.id.ad3_id);
        text1_id = (TextView) findViewById(R.id.text1_id);
        text2_id = (TextView) findViewById(R.id.text2_id);
        text3_id = (TextView) findViewById(R.id.text3_id);
        privacypolicy = (RelativeLayout) findViewById(R.id.privacypolicy);
        tvprivacyandpolicy = (TextView) findViewById(R.id.tvprivacyandpolicy);
        startButton = (RelativeLayout) findViewById(R.id.startbutton);

        privacypolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The privacy screen opens on top of this one with a slide-up transition, and this
                // screen stays in the back stack.
                Intent myIntent = new Intent(AdActivityFirst.this, ActivityPrivacyPolicy.class);
                AdActivityFirst.this.startActivity(myIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded interstitial is shown first, and its onAdClosed moves on. Every other
                // branch does the same thing: open MainActivity with a fade and finish this screen.
                if (mInterstitialAd.isLoaded()) {
                    // show returns at once; navigation waits for onAdClosed, so this screen
                    // remains until the user dismisses the ad.
                    mInterstitialAd.show();
                } else if (NetworkUtil.isNetworkConnected(AdActivityFirst.this)) {
                    if (!ChatHeadService.isRunning()) {
                        startActivity(MainActivity.getNewActivityIntent(AdActivityFirst.this));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    } else {
                        startActivity(MainActivity.getNewActivityIntent(AdActivityFirst.this));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }

                }else {
                    startActivity(MainActivity.getNewActivityIntent(AdActivityFirst.this));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_launch);
        getSupportActionBar().hide();
        mContext = this;
        // The fullscreen flag hides the status bar for this window only.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // OneSignal is initialized with default settings each time this screen is created.
        OneSignal.startInit(this).init();
        mNativelayout = (LinearLayout) findViewById(R.id.ll_nativead_container);
        initview();

        // Created unconditionally, so the start button's isLoaded call always has an object, even
        // when ads are off.
        mInterstitialAd = new InterstitialAd(this);


        if (Bluebell_Const.is_Ads_Active) {
            // Any exception during setup is dropped; when nothing has loaded, the start button
            // then takes its non-ad branches.
            try {
                mInterstitialAd.setAdUnitId(Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        // Reached after the user dismisses the interstitial shown by the start
                        // button. Every branch opens MainActivity with a fade and finishes this
                        // screen. Only the branch that is connected with the service not running
                        // also requests another interstitial.
                        if (NetworkUtil.isNetworkConnected(AdActivityFirst.this)) {
                            if (!ChatHeadService.isRunning()) {
                                startActivity(MainActivity.getNewActivityIntent(AdActivityFirst.this));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                finish();
                                requestNewInterstitial();
                            } else {
                                startActivity(MainActivity.getNewActivityIntent(AdActivityFirst.this));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                finish();
                            }

                        }else {
                            startActivity(MainActivity.getNewActivityIntent(AdActivityFirst.this));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        }

                    }
                });
                // The first load comes after setAdUnitId, which a load needs, and after
                // setAdListener, so that closing this ad triggers navigation.
                requestNewInterstitial();
            }catch (Exception e){

            }
        }

        tvprivacyandpolicy= (TextView) findViewById(R.id.tvprivacyandpolicy);


        final TextView mLetest = (TextView) findViewById(R.id.letest_apps);
        // Loads titlefont.ttf from assets once and applies it to the privacy text and the mLetest
        // heading.
        Typeface titleFont = Typeface.createFromAsset(getAssets(),"titlefont.ttf");
        tvprivacyandpolicy.setTypeface(titleFont);
        mLetest.setTypeface(titleFont);
        ad_exit_recycle_view = (RecyclerView) findViewById(R.id.fragment_app_inter_recycle_view);
        // The grid's own size does not depend on its contents, so adapter changes need not resize
        // it.
        ad_exit_recycle_view.setHasFixedSize(true);
        // While frozen, the list postpones layout requests and ignores touch scrolling. setAdapter
        // in showAd unfreezes it.
        ad_exit_recycle_view.setLayoutFrozen(true);
        // Three columns laid out top to bottom, so 12 apps give 4 rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(layoutManager);

        // arrAdData starts as a new empty list in every instance, so the first creation takes the
        // fetch branch. The network call then runs off the main thread inside AdDataExitFetch.
        if(arrAdData.size()>0){
            showAd();
        }else {
            //Call Async For First
            new AdDataExitFetch().execute();
        }

    }
    /**
     * Runs on the AsyncTask worker thread. It posts a form whose packagename field is this app's
     * package to HOST_URL plus the script name, and reads the body as a string. When success is 1,
     * it turns each element of data into an Ads_MoreApps. The blocking HTTP call is why it cannot
     * run on the main thread.
     */
    private void getAdDataExit() {

        String adurl= Bluebell_Const.HOST_URL+"getalladswithadid.php";

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost= new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename",getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity httpEntity = response.getEntity();
            String result = EntityUtils.toString(httpEntity);
            Log.e("Response AdPopup: ",""+result);

            if(result!= null){

                // A body that is not a JSON object throws JSONException, which is logged below;
                // arrAdData keeps whatever items were added before the throw.
                JSONObject jsonObject= new JSONObject(result);

                // A missing or non-integer success key also throws JSONException.
                success=jsonObject.getInt("success");
                if(success ==1){
                    JSONArray jsonArray_top = jsonObject.getJSONArray("data");

                    for(int i=0;i<jsonArray_top.length();i++){

                        JSONObject jsonObject_top = jsonArray_top.getJSONObject(i);
                        String app_name = jsonObject_top.getString("app_name");
                        // Removes each tab-plus-space pair, so "Music\t Player" becomes
                        // "MusicPlayer"; a lone tab or a lone space is kept.
                        String s = app_name.replace("\t ","");
                        String package_name = jsonObject_top.getString("package_name");
                        String app_icon = jsonObject_top.getString("app_icon");
                        Ads_MoreApps adData = new Ads_MoreApps();

                        adData.setApp_name(s);
                        adData.setPackage_name(package_name);
                        adData.setApp_icon(app_icon);
                        arrAdData.add(adData);
                        // The same list is handed to Ads_MoreApps after every item, so the store
                        // is updated even if a later element throws.
                        Ads_MoreApps.setArrAdDataExit(arrAdData);

                    }

                }
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
            // Only JSON failures are logged, while protocol and I/O failures are dropped. In every
            // case onPostExecute still calls showAd afterwards.
            Log.e("Error",e.toString());
        }
    }

    /**
     * Runs getAdDataExit off the main thread, then showAd back on the main thread, where view
     * changes are allowed.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();

        }
    }


    /**
     * Runs on the main thread from onPostExecute. It shows or hides the container by list size,
     * gives the grid its adapter and click handling, and fills the featured slots when there are
     * enough items.
     */
    private void showAd() {


        // Replaces the field with the list held by Ads_MoreApps; the grid adapter and all later
        // clicks use this list.
        arrAdData = Ads_MoreApps.getArrAdDataExit();
        boolean isAdVisible;

        if(arrAdData.size()>0){
            isAdVisible=true;
            mNativelayout.setVisibility(View.VISIBLE);
        }else {
            isAdVisible=false;
            mNativelayout.setVisibility(View.GONE);
        }

        if(isAdVisible){
            final AdViewAdapter adViewAdapter = new AdViewAdapter(this, arrAdData);
            ad_exit_recycle_view.setAdapter(adViewAdapter);

            // After 3000 ms the grid scrolls smoothly to its last item, for example index 14 when
            // there are 15 apps. The Handler posts to the main thread because showAd runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ad_exit_recycle_view.smoothScrollToPosition( adViewAdapter.getItemCount()-1);
                }
            }, 3000);

            //Handle item click
            Ads_ClickManager.addTo(ad_exit_recycle_view).setOnItemClickListener(new Ads_ClickManager.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // position is the adapter position reported by Ads_ClickManager and indexes
                    // the same list the adapter displays.
                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());

                    arrAdData.get(position).getIcon_uri();


                }
            });

        }else {
            callWhenAdNotVisible();
        }

        // The three featured slots read items 4, 7 and 11
        if (arrAdData.size() > 11 ) {
            // More than 11 items guarantees that index 11 exists; with exactly 12 apps, the third
            // slot shows the last one.
            Picasso.with(this).load(arrAdData.get(4).getApp_icon()).into(ad1_id);
            Picasso.with(this).load(arrAdData.get(7).getApp_icon()).into(ad2_id);
            Picasso.with(this).load(arrAdData.get(11).getApp_icon()).into(ad3_id);
            text1_id.setText(arrAdData.get(4).getApp_name());
            text2_id.setText(arrAdData.get(7).getApp_name());
            text3_id.setText(arrAdData.get(11).getApp_name());

            // Each slot's click handler reuses that slot's index. It tries the market scheme first
            // and falls back to the store web page when no activity handles it.
            final LinearLayout mAppone = (LinearLayout) findViewById(R.id.appid1);
            mAppone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+arrAdData.get(4).getPackage_name())));
                    }
                    catch(android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+arrAdData.get(4).getPackage_name())));
                    }

                }
            });

            final LinearLayout mApptwo = (LinearLayout) findViewById(R.id.appid2);
            mApptwo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+arrAdData.get(7).getPackage_name())));
                    }
                    catch(android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+arrAdData.get(7).getPackage_name())));
                    }

                }
            });

            final LinearLayout mAppthree = (LinearLayout) findViewById(R.id.appid3);
            mAppthree.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+arrAdData.get(11).getPackage_name())));
                    }
                    catch(android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+arrAdData.get(11).getPackage_name())));
                    }

                }
            });

        }

    }

    private void callWhenAdNotVisible() {
    }

    /**
     * Opens the store listing for packagename. The market scheme targets an installed store app,
     * and an ActivityNotFoundException switches to the store's web page.
     */
    private void gotoAppStore(String appname, String packagename) {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packagename)));
        }
        catch(android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+packagename)));
        }
    }


    // AdData Adapter
    public class AdViewAdapter extends RecyclerView.Adapter<Ads_MoreApps_Holder> {

        /**
         * Holds the list object passed to the constructor rather than a copy, so it shares
         * arrAdData with the activity.
         */
        ArrayList<Ads_MoreApps> data = new ArrayList<>();
        Context context;

        public AdViewAdapter() {
        }

        public AdViewAdapter(Context context, ArrayList<Ads_MoreApps> arrAdData_exit) {
            this.data = arrAdData_exit;
            this.context = context;
        }
        @Override
        public Ads_MoreApps_Holder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_adview_listitem, parent, false);
            return new Ads_MoreApps_Holder(v);
        }
        @Override
        public void onBindViewHolder(Ads_MoreApps_Holder holder, int position) {
            // Picasso loads the icon asynchronously into the recycled holder's image view, and
            // descfont.ttf is read from assets on every bind.
            Ads_MoreApps adData = data.get(position);

            Picasso.with(context).load(adData.getApp_icon()).into(holder.appicon);
            Typeface descFont = Typeface.createFromAsset(getAssets(),"descfont.ttf");
            holder.appname.setTypeface(descFont);
            holder.appname.setText(adData.getApp_name());

        }
        @Override
        public int getItemCount() {
            return data.size();

        }


    }


    /**
     * Opens AdActivityLast without calling super, so back does not finish this screen.
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing AdActivityLast in the task.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AdActivityLast.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
