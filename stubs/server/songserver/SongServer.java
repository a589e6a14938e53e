// Replacement for the song server at songs.example, which can't be reached here: it answers the
// app's four form POST endpoints from the song table songs.txt beside it and serves the covers and
// songs under files/ by plain GET. stubs/hosts points songs.example at 127.0.0.1, where it listens
// on port 80.
package songserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SongServer {
    static final Path ROOT = Paths.get("stubs", "server");
    private static final String SEP = ",,,,,";

    private final HttpServer server;
    /** The table's rows in id order, each as the line the app receives. */
    private final List<String> rows;

    private SongServer() throws IOException {
        rows = Files.readAllLines(ROOT.resolve("songs.txt"), StandardCharsets.UTF_8);
        rows.removeIf(String::isEmpty);
        rows.sort((a, b) -> Integer.compare(id(a), id(b)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SongServer start() throws IOException {
        return new SongServer();
    }

    public void stop() {
        server.stop(0);
    }

    private static int id(String row) {
        return Integer.parseInt(row.split(SEP)[4]);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            Path file = ROOT.resolve("files").resolve(path.substring(7)).normalize();
            if (file.startsWith(ROOT.resolve("files")) && Files.isRegularFile(file)) {
                reply(ex, 200, Files.readAllBytes(file), "application/octet-stream");
            } else {
                reply(ex, 404, new byte[0], "text/plain");
            }
            return;
        }
        Map<String, String> form = form(ex);
        String answer = null;
        switch (path) {
            case "/Songnum.php":
                answer = String.valueOf(rows.size());
                break;
            case "/Song_db_print.php":
                for (String row : rows) {
                    if (String.valueOf(id(row)).equals(form.get("id"))) {
                        answer = row;
                    }
                }
                break;
            case "/Song_Retrieve_num.php":
                answer = String.valueOf(matches(form).size());
                break;
            case "/Song_Retrieve.php":
                List<String> found = matches(form);
                int start = Integer.parseInt(form.get("startnum"));
                int end = Math.min(found.size(), start + Integer.parseInt(form.get("printnum")));
                if (start >= 0 && start < end) {
                    answer = String.join("\n", found.subList(start, end));
                }
                break;
        }
        if (answer == null) {
            reply(ex, 404, new byte[0], "text/plain");
        } else {
            reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        }
    }

    /** Rows whose song name ("Reonoff" 0) or artist (1) holds the "Retrieve" text, in id order. */
    private List<String> matches(Map<String, String> form) {
        String text = form.getOrDefault("Retrieve", "").toLowerCase(Locale.ROOT);
        int field = "1".equals(form.get("Reonoff")) ? 5 : 0;
        List<String> found = new ArrayList<>();
        for (String row : rows) {
            if (row.split(SEP)[field].toLowerCase(Locale.ROOT).contains(text)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The url-encoded form body, in the charset its content type names (ISO-8859-1 when none). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("charset=");
        String charset = at < 0 ? "ISO-8859-1" : type.substring(at + 8).trim();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return form;
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
