// Stand-in for the YouTube hosts the app calls (NetworkUtil.setYoutubeBaseUrl sends them here, keeping
// the path): www.googleapis.com/youtube/v3/{search,videos,playlistItems} in Data API v3 format,
// www.youtube.com/get_video_info in the form PlayBackHelper parses, and the thumbnails (thumb/<id>.png)
// and stream media (media/<id>-<itag>.mp4) those answers point to. Data: stubs/data/youtube.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves answers built from one data file, with no API key or quota check, and counts
 * get_video_info calls per video id under the instance lock so callers can read them through
 * videoInfoCount.
 */
public class YoutubeServer extends StubServer {

    private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");
    private static final Pattern MEDIA = Pattern.compile("(.+)-(\\d+)\\.mp4");

    private final JsonObject data = readJson("youtube.json");
    /** The videos of the data file by id, in file order. */
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    /** How often get_video_info was asked for each video id. */
    private final Map<String, Integer> videoInfoCounts = new HashMap<>();

    private YoutubeServer() {
        for (JsonElement video : data.getAsJsonArray("videos")) {
            videos.put(video.getAsJsonObject().get("id").getAsString(), video.getAsJsonObject());
        }
    }

    public static YoutubeServer start() {
        YoutubeServer server = new YoutubeServer();
        try {
            server.bind();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public synchronized int videoInfoCount(String videoId) {
        Integer count = videoInfoCounts.get(videoId);
        return count == null ? 0 : count;
    }

    @Override
    void handle(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = query(exchange);
        if (path.equals("youtube/v3/search")) {
            sendJson(exchange, 200, list("youtube#searchListResponse", search(query)));
        } else if (path.equals("youtube/v3/videos")) {
            JsonArray items = new JsonArray();
            String ids = query.get("id");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (videos.containsKey(id)) {
                    items.add(video(videos.get(id), part(query)));
                }
            }
            sendJson(exchange, 200, list("youtube#videoListResponse", items));
        } else if (path.equals("youtube/v3/playlistItems")) {
            playlistItems(exchange, query);
        } else if (path.equals("get_video_info")) {
            synchronized (this) {
                videoInfoCounts.put(query.get("video_id"), videoInfoCount(query.get("video_id")) + 1);
            }
            sendText(exchange, 200, videoInfo(query.get("video_id")));
        } else if (path.startsWith("thumb/")) {
            sendFile(exchange, "thumbs", path.substring("thumb/".length()), "image/png");
        } else {
            Matcher media = MEDIA.matcher(path.startsWith("media/") ? path.substring("media/".length()) : "");
            if (media.matches() && videos.containsKey(media.group(1)) && stream(Integer.parseInt(media.group(2))) != null) {
                // Every known video with any itag from the streams list gets the same placeholder
                // file, so the bytes never differ by video or quality.
                sendFile(exchange, "media", "placeholder.mp4", "video/mp4");
            } else {
                sendJson(exchange, 404, error(404, "notFound", "No such resource: /" + path));
            }
        }
    }

    /**
     * Videos whose title, description, channel or tags contain a word of q longer than 2 letters,
     * in the videoDuration class, most matching words first (order=date / viewCount sort by those),
     * at most maxResults (default 5, up to 50). type other than video finds nothing.
     */
    private JsonArray search(Map<String, String> query) {
        List<String> words = new ArrayList<>();
        String q = query.get("q") == null ? "" : query.get("q");
        for (String word : q.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 2) {
                words.add(word);
            }
        }
        String type = query.get("type");
        String duration = query.get("videoDuration");
        final Map<JsonObject, Integer> scores = new LinkedHashMap<>();
        for (JsonObject video : videos.values()) {
            String text = (string(video, "title") + " " + string(video, "description") + " "
                    + string(video, "channelTitle") + " " + video.get("tags")).toLowerCase(Locale.ROOT);
            int score = 0;
            for (String word : words) {
                score += text.contains(word) ? 1 : 0;
            }
            // A score of 0 drops the video, so a q with no word over two letters finds nothing
            // here, whereas the real search API treats q as optional and still returns videos.
            if (score > 0 && (type == null || type.contains("video"))
                    && (duration == null || duration.equals("any") || duration.equals(durationClass(video)))) {
                scores.put(video, score);
            }
        }
        List<JsonObject> found = new ArrayList<>(scores.keySet());
        String order = query.get("order");
        if ("date".equals(order)) {
            found.sort(Comparator.comparing((JsonObject v) -> string(v, "publishedAt")).reversed());
        } else if ("viewCount".equals(order)) {
            found.sort(Comparator.comparingLong((JsonObject v) -> v.get("viewCount").getAsLong()).reversed());
        } else {
            // Ranking is only the count of matched words, with ties kept in data-file order
            // because List.sort is stable; the real API ranks by its own relevance.
            found.sort(Comparator.comparingInt((JsonObject v) -> scores.get(v)).reversed());
        }
        JsonArray items = new JsonArray();
        for (JsonObject video : found.subList(0, Math.min(found.size(), maxResults(query)))) {
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.addProperty("etag", etag("search", string(video, "id")));
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", string(video, "id"));
            item.add("id", id);
            item.add("snippet", snippet(video));
            items.add(item);
        }
        return items;
    }

    /** The members of a data-file playlist, or 404 with an error body for an unknown playlist. */
    private void playlistItems(HttpExchange exchange, Map<String, String> query) throws IOException {
        String playlistId = query.get("playlistId");
        JsonElement members = playlistId == null ? null : data.getAsJsonObject("playlists").get(playlistId);
        if (members == null) {
            sendJson(exchange, 404, error(404, "playlistNotFound", "Playlist not found: " + playlistId));
            return;
        }
        JsonArray items = new JsonArray();
        String part = part(query);
        for (int i = 0; i < members.getAsJsonArray().size() && i < maxResults(query); i++) {
            JsonObject video = videos.get(members.getAsJsonArray().get(i).getAsString());
            String videoId = string(video, "id");
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.addProperty("etag", etag("item", playlistId + i));
            item.addProperty("id", playlistId + "." + i);
            if (part.contains("snippet")) {
                JsonObject snippet = snippet(video);
                snippet.addProperty("playlistId", playlistId);
                snippet.addProperty("position", i);
                JsonObject resourceId = new JsonObject();
                resourceId.addProperty("kind", "youtube#video");
                resourceId.addProperty("videoId", videoId);
                snippet.add("resourceId", resourceId);
                item.add("snippet", snippet);
            }
            if (part.contains("contentDetails")) {
                JsonObject details = new JsonObject();
                details.addProperty("videoId", videoId);
                details.addProperty("videoPublishedAt", string(video, "publishedAt"));
                item.add("contentDetails", details);
            }
            if (part.contains("status")) {
                JsonObject status = new JsonObject();
                // Always public here, while the real API reports each item's own privacy status.
                status.addProperty("privacyStatus", "public");
                item.add("status", status);
            }
            items.add(item);
        }
        sendJson(exchange, 200, list("youtube#playlistItemListResponse", items));
    }

    /** A videos resource with the asked parts (snippet, contentDetails, statistics). */
    private JsonObject video(JsonObject video, String part) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#video");
        item.addProperty("etag", etag("video", string(video, "id")));
        item.addProperty("id", string(video, "id"));
        if (part.contains("snippet")) {
            JsonObject snippet = snippet(video);
            snippet.add("tags", video.get("tags"));
            item.add("snippet", snippet);
        }
        if (part.contains("contentDetails")) {
            JsonObject details = new JsonObject();
            details.addProperty("duration", string(video, "duration"));
            // Dimension and definition are fixed for every video, unlike the real API, which
            // reports each video's own.
            details.addProperty("dimension", "2d");
            details.addProperty("definition", "hd");
            item.add("contentDetails", details);
        }
        if (part.contains("statistics")) {
            JsonObject statistics = new JsonObject();
            statistics.addProperty("viewCount", string(video, "viewCount"));
            statistics.addProperty("likeCount", string(video, "likeCount"));
            item.add("statistics", statistics);
        }
        return item;
    }

    private JsonObject snippet(JsonObject video) {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", string(video, "publishedAt"));
        snippet.addProperty("title", string(video, "title"));
        snippet.addProperty("description", string(video, "description"));
        snippet.addProperty("channelTitle", string(video, "channelTitle"));
        JsonObject thumbnails = new JsonObject();
        // All three sizes point to the same PNG, while the real API gives a separate image for
        // each size; only the width and height differ.
        int[][] sizes = {{120, 90}, {320, 180}, {480, 360}};
        String[] names = {"default", "medium", "high"};
        for (int i = 0; i < names.length; i++) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", baseUrl() + "thumb/" + string(video, "id") + ".png");
            thumbnail.addProperty("width", sizes[i][0]);
            thumbnail.addProperty("height", sizes[i][1]);
            thumbnails.add(names[i], thumbnail);
        }
        snippet.add("thumbnails", thumbnails);
        snippet.addProperty("liveBroadcastContent", "none");
        return snippet;
    }

    /**
     * The get_video_info form: status=ok and url_encoded_fmt_stream_map (comma-joined, each entry an
     * encoded itag/url/quality form, the whole list encoded once more) for a known video, else
     * status=fail with a reason.
     */
    private String videoInfo(String videoId) throws UnsupportedEncodingException {
        if (videoId == null || !videos.containsKey(videoId)) {
            return "status=fail&errorcode=150&reason=" + encode("This video is unavailable.");
        }
        StringBuilder map = new StringBuilder();
        for (JsonElement stream : data.getAsJsonArray("streams")) {
            String itag = string(stream.getAsJsonObject(), "itag");
            if (map.length() > 0) {
                map.append(',');
            }
            map.append("itag=").append(itag)
                    .append("&url=").append(encode(baseUrl() + "media/" + videoId + "-" + itag + ".mp4"))
                    .append("&quality=").append(encode(string(stream.getAsJsonObject(), "quality")));
        }
        return "status=ok&video_id=" + encode(videoId) + "&title=" + encode(string(videos.get(videoId), "title"))
                + "&url_encoded_fmt_stream_map=" + encode(map.toString());
    }

    private JsonObject stream(int itag) {
        for (JsonElement stream : data.getAsJsonArray("streams")) {
            if (stream.getAsJsonObject().get("itag").getAsInt() == itag) {
                return stream.getAsJsonObject();
            }
        }
        return null;
    }

    /** "short" under 4 minutes, "medium" 4 to 20, "long" over 20. */
    private static String durationClass(JsonObject video) {
        Matcher m = DURATION.matcher(string(video, "duration"));
        if (!m.matches()) {
            throw new IllegalStateException("bad duration in youtube.json: " + video);
        }
        long seconds = 0;
        for (int i = 1; i <= 3; i++) {
            seconds = seconds * 60 + (m.group(i) == null ? 0 : Long.parseLong(m.group(i)));
        }
        return seconds < 240 ? "short" : seconds <= 1200 ? "medium" : "long";
    }

    private static JsonObject list(String kind, JsonArray items) {
        JsonObject list = new JsonObject();
        list.addProperty("kind", kind);
        list.addProperty("etag", etag("list", kind + items.size()));
        JsonObject pageInfo = new JsonObject();
        // totalResults is only the count returned and no nextPageToken is ever set, so a client
        // never pages, while the real API counts all matches and pages past maxResults.
        pageInfo.addProperty("totalResults", items.size());
        pageInfo.addProperty("resultsPerPage", items.size());
        list.add("pageInfo", pageInfo);
        list.add("items", items);
        return list;
    }

    private static JsonObject error(int code, String reason, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    private static int maxResults(Map<String, String> query) {
        String max = query.get("maxResults");
        return max == null ? 5 : Math.max(0, Math.min(50, Integer.parseInt(max)));
    }

    /** The part parameter; absent means every part. */
    private static String part(Map<String, String> query) {
        // The real API requires part; here, leaving it out gives every part.
        String part = query.get("part");
        return part == null ? "snippet,contentDetails,statistics,status" : part;
    }

    private static String etag(String kind, String key) {
        return "\"" + kind + "-" + Integer.toHexString(key.hashCode()) + "\"";
    }

    private static String string(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
