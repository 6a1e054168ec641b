// Stands in for the app's back end (forum and proxy API); calls no outside service. One HTTP server
// on 127.0.0.1 answers the forum paths of network/NetService.kt (see Forum), the proxy API of
// network/ProxyService.kt from stubs/server/proxies.json, and the seed's pictures from
// stubs/server/images. The data folder is the system property stubserver.data, else stubs/server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class StubServer {
    private static final Gson GSON = new Gson();

    /** model/proxy/ProxyConfig. */
    private static final class ProxyConfig {
        String id = "", address = "", username = "", password = "";
        int port;
    }

    private final Path data;
    private final Forum forum;
    /** Locale to its proxies, in file order. */
    private final Map<String, List<ProxyConfig>> proxies;
    private final HttpServer server;
    /** One daemon thread: requests change the state one at a time. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stubserver");
        thread.setDaemon(true);
        return thread;
    });

    private StubServer(int port, Path data) throws IOException {
        this.data = data;
        forum = new Forum(data.resolve("seed.json"));
        try (Reader reader = Files.newBufferedReader(data.resolve("proxies.json"), StandardCharsets.UTF_8)) {
            proxies = GSON.fromJson(reader, new TypeToken<Map<String, List<ProxyConfig>>>() {}.getType());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Binds 127.0.0.1:port and answers until stop(). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Paths.get(System.getProperty("stubserver.data", "stubs/server")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/images/") && method.equals("GET")) {
                Path file = data.resolve("images").resolve(path.substring("/images/".length()));
                if (!path.matches("/images/[a-z0-9_]+\\.png") || !Files.isRegularFile(file)) {
                    throw new Forum.Status(404, "no such picture");
                }
                type = "image/png";
                body = Files.readAllBytes(file);
            } else if (path.equals("/proxy") && method.equals("GET")) {
                body = GSON.toJson(proxy(query(exchange.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8);
            } else if (method.equals("POST")) {
                JsonObject request;
                try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    request = JsonParser.parseReader(reader).getAsJsonObject();
                }
                JsonElement answer = forum.call(path, request, base);
                if (answer == null) throw new Forum.Status(404, "no such path");
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            } else {
                throw new Forum.Status(404, "no such path");
            }
        } catch (Forum.Status e) {
            code = e.code;
            body = error(e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            code = 400;
            body = error("bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = error(e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A config of the locale ("all": any locale): the one with the id sent, else for a numeric
     * server id the same one every time, else the first.
     */
    private ProxyConfig proxy(Map<String, String> query) {
        String locale = query.getOrDefault("locale", ""), id = query.getOrDefault("id", "");
        List<ProxyConfig> list = locale.equals("all")
                ? proxies.values().stream().flatMap(List::stream).collect(Collectors.toList())
                : proxies.get(locale);
        if (list == null || list.isEmpty()) throw new Forum.Status(404, "unknown locale " + locale);
        for (ProxyConfig config : list) {
            if (config.id.equals(id)) return config;
        }
        return list.get(id.matches("\\d{1,9}") ? Integer.parseInt(id) % list.size() : 0);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }
}
