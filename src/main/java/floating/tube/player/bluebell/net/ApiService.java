/*
 * Declares the Retrofit GET calls to the YouTube Data API. Each method takes a full endpoint
 * address through @Url, normally one of the four constants here, plus a map of query parameters.
 * It returns a Call whose body is parsed into the matching response model, and callers enqueue
 * that Call and handle the result in a callback.
 */
package floating.tube.player.bluebell.net;

import floating.tube.player.bluebell.model.youtube.categorised.CategorisedResp;
import floating.tube.player.bluebell.model.youtube.category.CategoryResp;
import floating.tube.player.bluebell.model.youtube.playlist.PlayListResp;
import floating.tube.player.bluebell.model.youtube.video.PopularFeedResp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    String URL_YOUTUBE_CATEGORY = "https://www.googleapis.com/youtube/v3/videoCategories";
    String URL_YOUTUBE_PLAY_LIST = "https://www.googleapis.com/youtube/v3/playlistItems";
    String URL_YOUTUBE_VIDEOS = "https://www.googleapis.com/youtube/v3/videos";
    String URL_YOUTUBE_CATEGORISED_VIDEO = "https://www.googleapis.com/youtube/v3/search";

    @GET
    Call<CategoryResp> getCategoryList(@Url String contentUrl, @QueryMap Map<String, String> options);

    @GET
    Call<PlayListResp> getPlayList(@Url String contentUrl, @QueryMap Map<String, String> options);

    @GET
    Call<PopularFeedResp> getPopularFeed(@Url String contentUrl, @QueryMap Map<String, String> options);

    @GET
    Call<CategorisedResp> getCategorisedList(@Url String contentUrl, @QueryMap Map<String, String> options);
}
