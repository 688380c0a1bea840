// Stand-in for the app's backend, which can't be had here. It serves, from a data folder laid out
// as the addresses are: the feed API (any path ending in index.php), paged by the id cursor from
// the posts of posts.jsonl (one post a line, in id order); every other path, such as the
// preferences JSON and the thumbnails, as the file at that path.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"?(\\d+)");

    /** Serves dataDir on 127.0.0.1 at a free port, which the returned server's address tells. */
    public static HttpServer start(Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                String path = exchange.getRequestURI().getPath();
                Path file = dataDir.resolve(path.substring(1));
                byte[] body;
                if (path.endsWith("index.php")) {
                    body = feed(dataDir.resolve("posts.jsonl"), exchange.getRequestURI().getQuery())
                            .getBytes(StandardCharsets.UTF_8);
                } else if (Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                } else {
                    exchange.sendResponseHeaders(404, 0);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type",
                        path.endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
        });
        server.start();
        return server;
    }

    /** The posts after the query's id, at most li of them, with "s":"1"; "s":"2" when none is left. */
    static String feed(Path posts, String query) throws IOException {
        int after = 0, limit = 0;
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue[0].equals("id")) after = Integer.parseInt(nameValue[1]);
            if (nameValue[0].equals("li")) limit = Integer.parseInt(nameValue[1]);
        }
        List<String> page = new ArrayList<>();
        for (String post : Files.readAllLines(posts, StandardCharsets.UTF_8)) {
            Matcher id = ID.matcher(post);
            if (id.find() && Integer.parseInt(id.group(1)) > after && page.size() < limit) {
                page.add(post.trim());
            }
        }
        return page.isEmpty() ? "{\"s\":\"2\"}" : "{\"s\":\"1\",\"d\":[" + String.join(",", page) + "]}";
    }
}
