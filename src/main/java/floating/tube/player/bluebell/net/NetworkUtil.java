/*
 * Owns the process-wide OkHttp client and the Retrofit ApiService built on it, both created on
 * first request and then reused. Every request passes through YoutubeHostInterceptor, which reads
 * the current override base URL and rewrites YouTube-bound addresses to it. Retrofit hands each
 * response to its callback through MainThreadExecutor. isNetworkConnected is separate and asks the
 * system connectivity service.
 */
package floating.tube.player.bluebell.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds and caches the HTTP client and the ApiService behind it, and tells whether a network is
 * up.
 * <p>
 * One setting, {@link #setYoutubeBaseUrl(String)}: while it is set, every request this client
 * sends to www.googleapis.com or www.youtube.com goes to the scheme, host and port of that base
 * instead, keeping its path and query. The URLs in the code stay as they are. Unset (null, the
 * default) the real hosts are used. It is read on each request, so it may be set at any time.
 */
public class NetworkUtil {

    private static final String HOST_YOUTUBE_API = "www.googleapis.com";
    private static final String HOST_YOUTUBE = "www.youtube.com";
    /**
     * Retrofit needs a base URL; every ApiService call passes its full URL, so this one is unused.
     */
    private static final String BASE_URL = "https://www.googleapis.com/youtube/v3/";

    /**
     * volatile, so a value set on one thread is seen by the HTTP threads on their next request
     * without locking.
     */
    private static volatile String youtubeBaseUrl = null;
    /**
     * Both caches are guarded by the class lock that the two synchronized getters take.
     */
    private static OkHttpClient httpClient;
    private static ApiService apiService;

    /**
     * @param baseUrl e.g. "http://127.0.0.1:8090/", or null for the real YouTube hosts
     */
    public static void setYoutubeBaseUrl(String baseUrl) {
        youtubeBaseUrl = baseUrl;
    }

    public static synchronized OkHttpClient getHttpClient() {
        // Built once. The interceptor reads the override on each request, so an override set after
        // this point still applies.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new YoutubeHostInterceptor())
                    .build();
        }
        return httpClient;
    }

    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            // getHttpClient runs while this lock is held. Both methods lock the class and the lock
            // is reentrant, so the call does not block.
            apiService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(getHttpClient())
                    .callbackExecutor(new MainThreadExecutor())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, and that counts as not
        // connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs the callbacks on the main thread, as Retrofit does on a device; on other JVMs (the
     * tests) it would run them on the HTTP threads.
     */
    static class MainThreadExecutor implements Executor {

        @Override
        public void execute(Runnable command) {
            // A new Handler on the main Looper is made for each callback, and post queues the
            // callback behind whatever the main thread is already running.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }

    /**
     * Sends requests for the YouTube hosts to youtubeBaseUrl while it is set.
     */
    static class YoutubeHostInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read once into a local, so the check and the rewrite cannot see different values if
            // the field changes during the request.
            String baseUrl = youtubeBaseUrl;
            String host = request.url().host();
            // Only exact host matches are rewritten. googleapis.com without www, or any other
            // host, goes out unchanged.
            if (baseUrl != null && (HOST_YOUTUBE_API.equals(host) || HOST_YOUTUBE.equals(host))) {
                // HttpUrl.get throws IllegalArgumentException if the override is not a valid http
                // or https URL.
                HttpUrl base = HttpUrl.get(baseUrl);
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme())
                        .host(base.host())
                        .port(base.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
