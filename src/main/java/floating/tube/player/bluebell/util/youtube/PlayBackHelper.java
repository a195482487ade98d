/*
 * Turns a video id into a map of playable streams. findMedia fetches and parses the video-info
 * form into mediaStreamMap, getMediaStreamMap hands that result out, and the static helpers pick
 * one stream by saved quality or order the streams for display. An instance keeps only the result
 * of its last findMedia, so calls on one instance must not overlap. findMedia blocks on the
 * network, so it has to run off the main thread.
 */
package floating.tube.player.bluebell.util.youtube;

import floating.tube.player.bluebell.net.NetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks up the streams a YouTube video offers, through the video-info service of the YouTube host:
 * <pre>
 *   GET https://www.youtube.com/get_video_info?video_id=&lt;id&gt;
 * </pre>
 * The request goes through NetworkUtil's client, so NetworkUtil.setYoutubeBaseUrl sends it to a
 * local server instead.
 * <p>
 * The response body is one application/x-www-form-urlencoded form in UTF-8 (pairs joined by '&amp;',
 * key and value each URL-encoded, '+' for a space). Its keys:
 * <ul>
 * <li>{@code status}: "ok" when the video is known. Any other value (e.g. "fail", with a
 * {@code reason}) means the video offers no streams.</li>
 * <li>{@code url_encoded_fmt_stream_map}: the streams. Its decoded value is a comma-separated list
 * of entries, and each entry is itself a URL-encoded form with the keys
 * <ul>
 * <li>{@code itag}: the stream id, an integer, unique in the list;</li>
 * <li>{@code url}: the media URL of the stream (encoded, so it holds no raw ',' or '&amp;');</li>
 * <li>{@code quality}: the resolution label the quality dialog shows, e.g. "720p". Its leading
 * number orders the streams.</li>
 * </ul></li>
 * </ul>
 * Other keys are ignored, and an entry without itag or url is skipped. For example, a video with
 * two streams is answered with
 * <pre>
 *   status=ok&amp;video_id=abc&amp;url_encoded_fmt_stream_map=
 *       itag%3D22%26url%3Dhttp%253A%252F%252F127.0.0.1%253A8090%252Fmedia%252Fabc_720.mp4%26quality%3D720p
 *       %2Citag%3D18%26url%3Dhttp%253A%252F%252F127.0.0.1%253A8090%252Fmedia%252Fabc_360.mp4%26quality%3D360p
 * </pre>
 * (one line in the body), that is, the list
 * {@code itag=22&url=http%3A%2F%2F127.0.0.1%3A8090%2Fmedia%2Fabc_720.mp4&quality=720p,itag=18&...}
 * encoded once more as the value of url_encoded_fmt_stream_map.
 */
public class PlayBackHelper {

    private static final String URL_VIDEO_INFO = "https://www.youtube.com/get_video_info?video_id=";
    private static final String CHARSET = "UTF-8";

    /**
     * The field is null before the first findMedia and after one that found nothing; it never
     * holds an empty map, because findMedia stores only a non-empty one.
     */
    private Map<Integer, VideoStream> mediaStreamMap;

    /**
     * Asks the video-info service for the streams of the video. Throws IOException when the
     * server can't be reached or answers with an HTTP error. When the answer has no stream (an
     * unknown video), getMediaStreamMap returns null afterwards.
     */
    public void findMedia(String youtubeId) throws IOException {
        // Cleared first, so a failed or empty lookup never leaves the previous video's streams
        // behind.
        mediaStreamMap = null;
        Request request = new Request.Builder()
                .url(URL_VIDEO_INFO + URLEncoder.encode(youtubeId, CHARSET))
                .build();
        // execute blocks until the response arrives; a connection failure throws IOException here,
        // before the try, so there is no response to close.
        Response response = NetworkUtil.getHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("get_video_info answered " + response.code());
            }
            // string() reads the whole body into memory. This single decode of the outer form
            // yields the stream list with its entries still encoded one level deeper.
            Map<String, String> videoInfo = parseForm(response.body().string());
            String streamMap = videoInfo.get("url_encoded_fmt_stream_map");
            // A missing status, any status other than ok, or an absent or empty stream list all
            // end the lookup with mediaStreamMap still null.
            if (!"ok".equals(videoInfo.get("status")) || streamMap == null || streamMap.isEmpty()) {
                return;
            }
            Map<Integer, VideoStream> streams = new HashMap<>();
            // Splitting on a raw comma works only because each entry's values are encoded, so
            // commas inside a URL appear as %2C.
            for (String entry : streamMap.split(",")) {
                Map<String, String> fields = parseForm(entry);
                String itag = fields.get("itag");
                String url = fields.get("url");
                if (itag != null && url != null) {
                    // parseInt throws NumberFormatException on a non-numeric itag, and that
                    // exception leaves findMedia unchecked; if an itag repeats, the later entry
                    // wins.
                    int id = Integer.parseInt(itag);
                    // quality may be absent, which gives a stream with a null resolution;
                    // getResolutionNumber ranks such a stream as 0.
                    streams.put(id, new VideoStream(id, url, fields.get("quality")));
                }
            }
            if (!streams.isEmpty()) {
                mediaStreamMap = streams;
            }
        } finally {
            // Closing in finally frees the connection on every path, including the early return
            // and the thrown exceptions.
            response.close();
        }
    }

    /**
     * @return the streams keyed by stream id (itag), or null when the last findMedia found none
     */
    public Map<Integer, VideoStream> getMediaStreamMap() {
        return mediaStreamMap;
    }

    /**
     * Returns the stream whose id is the saved quality. When the map has no such stream (or no
     * quality is saved, -1), the first stream of getSortedStreamList, the highest resolution, is
     * the default. The map must not be empty.
     */
    public static VideoStream getSelectedMediaStream(Map<Integer, VideoStream> videoStreamMap, int quality) {
        VideoStream videoStream = videoStreamMap.get(quality);
        if (videoStream == null) {
            // Example: streams 22 (720p) and 18 (360p) with saved quality -1. get(-1) is null, so
            // the first of the sorted list, stream 22, is returned. An empty map makes get(0)
            // throw.
            videoStream = getSortedStreamList(videoStreamMap).get(0);
        }
        return videoStream;
    }

    /**
     * Orders the streams for the quality dialog: by the leading number of the resolution label,
     * highest first; streams with the same number by ascending id.
     */
    public static List<VideoStream> getSortedStreamList(Map<Integer, VideoStream> videoStreamMap) {
        List<VideoStream> videoStreamList = new ArrayList<>(videoStreamMap.values());
        Collections.sort(videoStreamList, new Comparator<VideoStream>() {
            @Override
            public int compare(VideoStream first, VideoStream second) {
                // Comparing second to first makes the order descending: 720 against 360 gives a
                // negative result and puts 720p first. The id tiebreak gives the same order on
                // every call, since HashMap values come in no fixed order.
                int compare = Integer.compare(getResolutionNumber(second), getResolutionNumber(first));
                return compare != 0 ? compare : Integer.compare(first.getId(), second.getId());
            }
        });
        return videoStreamList;
    }

    /**
     * The leading digits of the resolution label ("720p" gives 720), or 0 when it has none.
     */
    private static int getResolutionNumber(VideoStream videoStream) {
        String resolution = videoStream.getResolution();
        int end = 0;
        // At most nine digits are read, so the parsed value always fits in an int and parseInt
        // cannot overflow; "1080p60" stops at 'p' and gives 1080.
        while (resolution != null && end < resolution.length() && end < 9
                && Character.isDigit(resolution.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(resolution.substring(0, end));
    }

    /**
     * Splits an application/x-www-form-urlencoded string into its decoded keys and values.
     */
    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            int index = pair.indexOf('=');
            // index > 0 skips pieces that have no '=' or an empty key, such as the empty piece
            // after a trailing '&'; a repeated key keeps its last value, and URLDecoder turns '+'
            // into a space.
            if (index > 0) {
                values.put(URLDecoder.decode(pair.substring(0, index), CHARSET),
                        URLDecoder.decode(pair.substring(index + 1), CHARSET));
            }
        }
        return values;
    }
}
