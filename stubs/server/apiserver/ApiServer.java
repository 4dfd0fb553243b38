// Stand-in for the two servers the app calls and that can't be had here: the wallpapers API
// (api.wallpapers.example) and the Pixabay API (pixabay.com). One HTTPS server on 127.0.0.1:443
// answers both from wallpapers.tsv beside this file; the hosts file and keystore.p12 beside it,
// set in surefire's argLine, point the app's unchanged URLs here and make its certificate trusted.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    private static final String API = "https://api.wallpapers.example";
    private static final String PIXABAY = "https://pixabay.com";

    /** One wallpaper of the data file. */
    private static final class Wallpaper {
        final int id;
        final int categoryId;
        final int downloads;
        final String tags;

        Wallpaper(String line) {
            String[] fields = line.split("\t");
            id = Integer.parseInt(fields[0]);
            categoryId = Integer.parseInt(fields[1]);
            downloads = Integer.parseInt(fields[2]);
            tags = fields[3];
        }
    }

    private static final List<Wallpaper> WALLPAPERS = load();

    private ApiServer() {
    }

    /**
     * Starts the server once per JVM (Robolectric may load this class more than once) and returns
     * it. Called after Robolectric has set up, so that its Conscrypt provider serves TLS.
     */
    public static synchronized HttpsServer start() throws Exception {
        HttpsServer server = (HttpsServer) System.getProperties().get(ApiServer.class.getName());
        if (server != null) {
            return server;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl;
        try {
            ssl = SSLContext.getInstance("TLS", "Conscrypt");
        } catch (NoSuchProviderException e) {
            ssl = SSLContext.getInstance("TLS");
        }
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (String path : new String[]{"/api/WallpapersApi/", "/api/", "/images/", "/get/"}) {
            server.createContext(path, handler(path));
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.getProperties().put(ApiServer.class.getName(), server);
        return server;
    }

    private static List<Wallpaper> load() {
        try {
            return Files.readAllLines(Paths.get("stubs/server/apiserver/wallpapers.tsv")).stream()
                    .filter(line -> !line.startsWith("#") && !line.isEmpty())
                    .map(Wallpaper::new).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server's own handler for one of its paths, or null for any other path. */
    public static HttpHandler handler(String path) {
        switch (path) {
            case "/api/WallpapersApi/":
                return ApiServer::wallpapersApi;
            case "/api/":
                return ApiServer::pixabay;
            case "/images/":
            case "/get/":
                return ApiServer::image;
            default:
                return null;
        }
    }

    private static void wallpapersApi(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/WallpapersApi/".length());
        Map<String, String> query = query(exchange);
        List<Wallpaper> list = new ArrayList<>(WALLPAPERS);
        if (call.equals("getWallpapersByCategory")) {
            int categoryId;
            try {
                categoryId = Integer.parseInt(query.getOrDefault("CategoryId", ""));
            } catch (NumberFormatException e) {
                send(exchange, 400, "text/plain", "CategoryId must be a number");
                return;
            }
            list.removeIf(wallpaper -> wallpaper.categoryId != categoryId);
        } else if (call.equals("getLatestWallpapers")) {
            list.sort(Comparator.comparingInt((Wallpaper wallpaper) -> wallpaper.id).reversed());
        } else if (call.equals("getPopularWallpapers")) {
            list.sort(Comparator.comparingInt((Wallpaper wallpaper) -> wallpaper.downloads).reversed());
        } else {
            send(exchange, 404, "text/plain", "No such call");
            return;
        }
        String body = list.stream()
                .map(wallpaper -> String.format("{\"Id\":%d,\"Preview_Url\":\"%s/images/%d_preview.png\",\"Large_Url\":\"%s/images/%d_large.png\"}",
                        wallpaper.id, API, wallpaper.id, API, wallpaper.id))
                .collect(Collectors.joining(",", "[", "]"));
        send(exchange, 200, "application/json; charset=utf-8", body);
    }

    /** Pixabay-style: the wallpapers whose tags hold every word of q, or the one with id. */
    private static void pixabay(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<Wallpaper> list = new ArrayList<>(WALLPAPERS);
        // Pixabay requires a key parameter and rejects a request without one; here any key, or
        // none, is accepted and ignored.
        if (query.containsKey("id")) {
            list.removeIf(wallpaper -> !String.valueOf(wallpaper.id).equals(query.get("id")));
        } else {
            List<String> words = Arrays.asList(query.getOrDefault("q", "").toLowerCase().trim().split("\\s+"));
            list.removeIf(wallpaper -> !Arrays.asList(wallpaper.tags.toLowerCase().split(",\\s*")).containsAll(words));
        }
        // Pixabay bounds per_page to 3 through 200 and answers an error for a page past the
        // results; here neither is checked, and such a page gives an empty hits list.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "20"));
        int from = Math.min(list.size(), (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * perPage);
        // Each hit has only four of Pixabay's fields, with no previewURL, pageURL or user among
        // them.
        String hits = list.subList(from, Math.min(list.size(), from + perPage)).stream()
                .map(wallpaper -> String.format("{\"id\":%d,\"tags\":\"%s\",\"webformatURL\":\"%s/get/%d_640.png\",\"largeImageURL\":\"%s/get/%d_1280.png\"}",
                        wallpaper.id, wallpaper.tags, PIXABAY, wallpaper.id, PIXABAY, wallpaper.id))
                .collect(Collectors.joining(",", "[", "]"));
        // Pixabay caps totalHits at the number of images the API lets a query page through; here
        // both counts are the full match count.
        send(exchange, 200, "application/json; charset=utf-8",
                String.format("{\"total\":%d,\"totalHits\":%d,\"hits\":%s}", list.size(), list.size(), hits));
    }

    /** A 16x16 PNG of one colour made from the id that starts the file name. */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        // Pixabay serves the photo itself at these URLs; here the size in the file name, such as
        // 640 or 1280, is ignored and only the leading id is used.
        int id = Integer.parseInt(name.replaceAll("\\D.*", ""));
        int rgb = (id * 0x9E3779B1) & 0xFFFFFF;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 16; y++) {
                deflate.write(0);
                for (int x = 0; x < 16; x++) {
                    deflate.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
