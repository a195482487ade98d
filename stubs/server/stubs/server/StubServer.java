// Shared plumbing of the stand-in servers (AdConfigServer for the ad-config service, YoutubeServer for
// the YouTube hosts): a JDK HttpServer on 127.0.0.1 with a free port, the data folder stubs/data,
// query/form parsing and response helpers.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class StubServer {

    private HttpServer server;
    private ExecutorService executor;

    /** Answers one request; path is the request path without the leading '/'. */
    abstract void handle(HttpExchange exchange, String path) throws IOException;

    /** Binds 127.0.0.1 on a free port and starts serving. */
    void bind() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, exchange.getRequestURI().getPath().substring(1));
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** e.g. "http://127.0.0.1:41234/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** stubs/data: the system property stubs.data, else found from the working directory upwards. */
    static File dataDir() {
        String dir = System.getProperty("stubs.data");
        if (dir != null) {
            return new File(dir);
        }
        for (File f = new File("").getAbsoluteFile(); f != null; f = f.getParentFile()) {
            File data = new File(f, "stubs/data");
            if (data.isDirectory()) {
                return data;
            }
        }
        throw new IllegalStateException("stubs/data not found; set -Dstubs.data");
    }

    static JsonObject readJson(String name) {
        try (Reader reader = new InputStreamReader(
                new FileInputStream(new File(dataDir(), name)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parses a=1&b=x+y (query string or form body) into decoded keys and values. */
    static Map<String, String> parseForm(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        try {
            for (String pair : form.split("&")) {
                int i = pair.indexOf('=');
                String key = i < 0 ? pair : pair.substring(0, i);
                String value = i < 0 ? "" : pair.substring(i + 1);
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static Map<String, String> query(HttpExchange exchange) {
        return parseForm(exchange.getRequestURI().getRawQuery());
    }

    static Map<String, String> formBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return parseForm(new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves stubs/data/dir/name, or 404 when there is no such file. */
    static void sendFile(HttpExchange exchange, String dir, String name, String type) throws IOException {
        File file = new File(new File(dataDir(), dir), name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            sendText(exchange, 404, "not found");
        } else {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        }
    }
}
