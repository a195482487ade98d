/*
 * Shows the playing queue in a PlayingQueueFragment under a toolbar with a back button, and adds a
 * banner ad when ads are enabled. The AdMob banner is placed in its container, while the StartApp
 * banner stays hidden unless AdMob reports a load failure. finish adds a fade on exit.
 */
package floating.tube.player.bluebell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.ui.fragment.PlayingQueueFragment;

public class PlayingQueueActivity extends BaseActivity implements PlayingQueueFragment.OnFragmentInteractionListener {

    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, PlayingQueueActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playing_queue);
        setupToolbar();
        setupBackButton();

        // After recreation the FragmentManager restores the fragment in the container, so a new
        // one is added only when none is found, which avoids stacking duplicates.
        PlayingQueueFragment playingQueueFragment = (PlayingQueueFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (playingQueueFragment == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, PlayingQueueFragment.newInstance()).commit();
        }

        if (Bluebell_Const.is_Ads_Active) {
            final Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner02);
            RelativeLayout mAdView = (RelativeLayout) findViewById(R.id.banner_container02);
            // Banner built in code, with its size and unit id set before loadAd, since AdMob needs
            // both before it can load.
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Bluebell_Const.ADMOB_BANNER_PUB_ID);
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adView.loadAd(adRequest1);
            mAdView.addView(adView);
            // Hidden from the start so that only one banner is visible while AdMob loads.
            startAppBanner.hideBanner();
            // Fall back to the StartApp banner when the AdMob banner fails
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    startAppBanner.showBanner();
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
