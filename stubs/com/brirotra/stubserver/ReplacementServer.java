/*
 * STAND-IN for the outside servers the app talks to, which cannot be had here: the ad feeds
 * (ads.example), the online materials (www.materials.example) and the recommend servers
 * (s1..s5.rec-server.example). One HTTP server on 127.0.0.1 port 80 answers all of them from the
 * data folder stubs/server-data/<host>/<path>; the hosts file stubs/hosts, handed to the JVM with
 * -Djdk.net.hosts.file, sends those host names here, so no URL in the code changes.
 * A path without a file of its own is answered by <path>.json (the recommend servers' form
 * POSTs). GET and POST are served alike (a POST body is read and dropped); an unknown path gets 404.
 * Run it standalone with main (it keeps running), or in-process with start()/stop().
 */
package com.brirotra.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

public class ReplacementServer {

    public static final int PORT = 80;
    public static final String DATA_DIR = "stubs/server-data";

    // Set while a server runs in this JVM. A system property, not only the static field, is
    // checked, because each Robolectric sandbox loads its own copy of this class.
    private static final String RUNNING_KEY = "com.brirotra.stubserver.running";

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Replacement server on http://127.0.0.1:" + PORT + "/ serving "
                + Paths.get(DATA_DIR).toAbsolutePath());
    }

    /**
     * Starts serving the data folder (relative to the working directory); does nothing when a
     * server already runs in this JVM.
     */
    public static synchronized void start() throws IOException {
        if (System.getProperty(RUNNING_KEY) != null) {
            return;
        }
        final Path root = Paths.get(DATA_DIR).toAbsolutePath().normalize();
        server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(root, exchange);
            }
        });
        server.start();
        System.setProperty(RUNNING_KEY, "true");
    }

    /**
     * Stops the server that this copy of the class started.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(RUNNING_KEY);
        }
    }

    private static void serve(Path root, HttpExchange exchange) throws IOException {
        InputStream body = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        while (body.read(buffer) != -1) {
            // the form a POST sends is not needed to answer it
        }
        body.close();

        Path file = null;
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null) {
            // "ads.example:80" names the same folder as "ads.example"
            host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            Path hostDir = root.resolve(host).normalize();
            Path path = hostDir.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
            if (hostDir.startsWith(root) && path.startsWith(hostDir)) {
                if (Files.isRegularFile(path)) {
                    file = path;
                } else if (Files.isRegularFile(Paths.get(path + ".json"))) {
                    file = Paths.get(path + ".json");
                }
            }
        }

        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] content = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        exchange.sendResponseHeaders(200, content.length);
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
    }

    private static String contentType(String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.equals("xml")) {
            return "text/xml; charset=utf-8";
        } else if (ext.equals("json")) {
            return "application/json; charset=utf-8";
        } else if (ext.equals("png")) {
            return "image/png";
        } else if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
