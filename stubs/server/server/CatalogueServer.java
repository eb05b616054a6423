/*
 * Stand-in for the app's catalogue server, which can't be had here: a small HTTP server on
 * localhost that answers from a folder (stubs/catalogue holds a sample).
 * - GET: the file at the request's path, or 404.
 * - POST with the form field mVersion: 200 when the folder's file "version" names another
 *   version (an update is there), 204 when it is the same.
 * - Any other POST: its body is appended as a line to the folder's file "posted.txt", then 200.
 * Run it with: java stubs/server/server/CatalogueServer.java FOLDER PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CatalogueServer {

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(folder, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(File folder, HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String version = formField(body, "mVersion");
            if (version != null) {
                String newest = new String(Files.readAllBytes(new File(folder, "version").toPath()),
                        StandardCharsets.UTF_8).trim();
                answer(exchange, newest.equals(version) ? 204 : 200, new byte[0]);
            } else {
                try (OutputStream out = new FileOutputStream(new File(folder, "posted.txt"), true)) {
                    out.write((body + "\n").getBytes(StandardCharsets.UTF_8));
                }
                answer(exchange, 200, new byte[0]);
            }
            return;
        }
        // A request through a proxy names the whole URL: only its path selects the file.
        File file = new File(folder, exchange.getRequestURI().getPath());
        if (file.isFile()) {
            answer(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            answer(exchange, 404, new byte[0]);
        }
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Catalogue stand-in serving " + args[0] + " on http://localhost:" + args[1]);
    }
}
