/*
 * Application subclass that installs an app-wide crash screen at startup and hands out the network
 * API service through a static accessor.
 */
package floating.tube.player.bluebell;

import android.app.Application;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import floating.tube.player.bluebell.ads.Ads_SplashActivity;
import floating.tube.player.bluebell.net.ApiService;
import floating.tube.player.bluebell.net.NetworkUtil;

public class AppController extends Application {

    private static final String TAG = AppController.class.getSimpleName();

    private static ApiService apiService;

    /**
     * Returns the cached field when it is set; otherwise it asks NetworkUtil while holding a lock
     * on TAG and returns that result without storing it.
     */
    public static ApiService getApiService() {
        if (apiService != null) {
            return apiService;
        } else {
            synchronized (TAG) {
                return NetworkUtil.getApiService();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash handler hides error details and restarts at Ads_SplashActivity.
        CaocConfig.Builder.create()
                .showErrorDetails(false)
                .restartActivity(Ads_SplashActivity.class)
                .apply();
    }
}
