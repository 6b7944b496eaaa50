/*
 * Stand-in for the site devotional-pages.example, which cannot be had here: java stubs/Site.java
 * PORT FOLDER. Serves /wp-json/wp/v2/pages/{id} as WordPress REST JSON made from
 * FOLDER/pages/{id}.html, and /wp-content/uploads/... from FOLDER. Clients use it as their HTTP
 * proxy (absolute request lines); it matches the path alone.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Site {
    public static void main(String[] args) throws IOException {
        Path site = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/wp-json/wp/v2/pages/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring(21);
            Path page = site.resolve("pages/" + id + ".html");
            boolean found = id.matches("\\d+") && Files.isRegularFile(page);
            // This server sends back only id, content.rendered and content.protected, whereas a
            // page object from the WordPress REST API also carries title, excerpt, dates and
            // links.
            send(exchange, found ? 200 : 404, "application/json; charset=UTF-8", (found
                    ? "{\"id\":" + id + ",\"content\":{\"rendered\":\"" + escape(new String(Files.readAllBytes(page), "UTF-8"))
                            + "\",\"protected\":false}}"
                    : "{\"code\":\"rest_post_invalid_id\",\"message\":\"Invalid post ID.\",\"data\":{\"status\":404}}")
                    .getBytes("UTF-8"));
        });
        server.createContext("/wp-content/uploads/", exchange -> {
            Path file = site.resolve(exchange.getRequestURI().getPath().substring(1));
            boolean found = Files.isRegularFile(file);
            send(exchange, found ? 200 : 404, found ? URLConnection.guessContentTypeFromName(file.toString()) : "text/plain",
                    found ? Files.readAllBytes(file) : "Not Found".getBytes());
        });
        server.start();
        System.out.println("Site stand-in for " + site + " on 127.0.0.1:" + args[0]);
    }

    /** The text as the inside of a JSON string. */
    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return out.toString();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
