// Stand-in for the ad-config service the ads package posts to (Bluebell_Const.HOST_URL):
// getalladswithadid.php (ad ids, ad-screen switch, promoted apps) and updatedownloadcount.php
// (first-launch counter), plus the promoted apps' icons. Data: stubs/data/adconfig.json.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AdConfigServer extends StubServer {

    private final JsonObject data = readJson("adconfig.json");
    private final Map<String, Integer> downloadCounts = new HashMap<>();
    /** null: each package's value from the data file. */
    private volatile String adScreenActive;

    public static AdConfigServer start() {
        AdConfigServer server = new AdConfigServer();
        try {
            server.bind();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Overrides is_ad_screen_active for every package: "YES" or "NO". */
    public void setAdScreenActive(boolean active) {
        adScreenActive = active ? "YES" : "NO";
    }

    /** How many updatedownloadcount.php posts named this package. */
    public synchronized int downloadCount(String pkg) {
        Integer count = downloadCounts.get(pkg);
        return count == null ? 0 : count;
    }

    @Override
    void handle(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("icons/")) {
            sendFile(exchange, "icons", path.substring("icons/".length()), "image/png");
            return;
        }
        // The scripts are matched by name, so a base with a folder (".../prank_adservice/") works too.
        boolean ads = path.endsWith("getalladswithadid.php");
        boolean count = path.endsWith("updatedownloadcount.php");
        if (!ads && !count) {
            sendText(exchange, 404, "not found");
            return;
        }
        String pkg = formBody(exchange).get("packagename");
        JsonElement entry = pkg == null || pkg.startsWith("_") ? null : data.get(pkg);
        JsonObject answer = new JsonObject();
        if (count) {
            int total;
            synchronized (this) {
                total = downloadCount(pkg) + 1;
                downloadCounts.put(pkg, total);
            }
            answer.addProperty("success", entry == null ? 0 : 1);
            answer.addProperty("download_count", total);
        } else if (entry == null) {
            answer.addProperty("success", 0);
            answer.addProperty("message", "No ads for package " + pkg);
        } else {
            JsonObject app = entry.getAsJsonObject();
            answer.addProperty("success", 1);
            answer.addProperty("is_ad_screen_active",
                    adScreenActive != null ? adScreenActive : app.get("is_ad_screen_active").getAsString());
            answer.add("ad_data", app.get("ad_data"));
            JsonElement apps = app.get("data").deepCopy();
            for (JsonElement promoted : apps.getAsJsonArray()) {
                JsonObject o = promoted.getAsJsonObject();
                o.addProperty("app_icon", baseUrl() + o.get("app_icon").getAsString());
            }
            answer.add("data", apps);
        }
        sendJson(exchange, 200, answer);
    }
}
