/*
 * Stand-in for the app's backend API, which cannot be had here: a small working server (JDK only).
 * It answers the POST calls of ApiInterface (comicBookList, comicBookDetails, videoList) from the
 * JSON files of a data folder, and GETs the files that they point to under /files/, with
 * Content-Length. "{base}" in the data stands for this server's own address.
 *
 * Run: java stubs/server/apiserver/StubApiServer.java [dataDir] [port]
 * (stubs/data and 8089, the port of the app's base_url setting, by default)
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class StubApiServer {

    public static HttpServer start(final File dataDir, int port) throws IOException {
        final String base = "http://127.0.0.1:" + port + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/comicBookList", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, new File(dataDir, "comics.json"), base);
            }
        });
        server.createContext("/videoList", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, new File(dataDir, "videos.json"), base);
            }
        });
        server.createContext("/comicBookDetails", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // the pages of the comic whose id the app sends as book_id
                String id = "";
                String query = exchange.getRequestURI().getQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("book_id="))
                        id = pair.substring("book_id=".length());
                }
                answer(exchange, new File(dataDir, "pages/" + (id.matches("\\d+") ? id : "none") + ".json"), base);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                File file = new File(dataDir, "files/" + name);
                if (name.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(name);
                    send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /**
     * The data file in the API's envelope; a missing one is an error status.
     */
    private static void answer(HttpExchange exchange, File data, String base) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "application/json", "{\"success\":\"false\"}".getBytes(StandardCharsets.UTF_8));
        } else if (!data.isFile()) {
            send(exchange, 404, "application/json", "{\"success\":\"false\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            String result = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).replace("{base}", base);
            send(exchange, 200, "application/json; charset=utf-8",
                    ("{\"success\":\"true\",\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(dataDir, port);
        System.out.println("Stub API server at http://127.0.0.1:" + port + "/ serving " + dataDir);
    }
}
