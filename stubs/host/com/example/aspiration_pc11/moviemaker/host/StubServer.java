// Stands in for the maker's settings/promo server: serves stubs/server/<path> on 127.0.0.1.
package com.example.aspiration_pc11.moviemaker.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    /**
     * JVM-wide state (port, running server, overrides) kept in the system properties, so that the copies of this
     * class that Robolectric's sandboxes load share one server.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, Object> SHARED = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("moviemaker.stubserver.state", k -> new ConcurrentHashMap<String, Object>());
    @SuppressWarnings("unchecked")
    private static final Map<String, String> OVERRIDES = (Map<String, String>) SHARED
            .computeIfAbsent("overrides", k -> new ConcurrentHashMap<String, String>());
    /** The port, chosen once per JVM. */
    public static final int PORT = (Integer) SHARED.computeIfAbsent("port", k -> freePort());

    static {
        if (System.getProperty("moviemaker.server") == null)
            System.setProperty("moviemaker.server", "http://127.0.0.1:" + PORT + "/");
    }

    private StubServer() {}

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL, http://127.0.0.1:PORT/. */
    public static String url() {
        return "http://127.0.0.1:" + PORT + "/";
    }

    /** Starts serving (if not already). */
    public static void start() {
        synchronized (SHARED) {
            if (SHARED.containsKey("server")) return;
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                server.createContext("/", StubServer::handle);
                server.start();
                SHARED.put("server", server);
            } catch (IOException e) {
                throw new UncheckedIOException("stub server cannot listen on port " + PORT, e);
            }
        }
    }

    /** Stops serving: the port then refuses connections. */
    public static void stop() {
        synchronized (SHARED) {
            Object server = SHARED.remove("server");
            if (server != null) ((HttpServer) server).stop(0);
        }
    }

    /** Serves body at path (e.g. "settings.json" or "/settings.json") instead of the file, until reset(). */
    public static void put(String path, String body) {
        OVERRIDES.put(strip(path), body);
    }

    /** Drops all overrides. */
    public static void reset() {
        OVERRIDES.clear();
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        String path = strip(ex.getRequestURI().getPath());
        String override = OVERRIDES.get(path);
        Path root = Paths.get("stubs", "server").toAbsolutePath().normalize();
        Path file = root.resolve(path).normalize();
        byte[] body = override != null ? override.getBytes(StandardCharsets.UTF_8)
                : file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        if (body == null) {
            body = ("not found: /" + path).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(404, body.length);
        } else {
            ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                    : name.endsWith(".json") || !name.contains(".") ? "application/json" : "application/octet-stream");
            ex.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
