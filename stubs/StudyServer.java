package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

/**
 * Stand-in for the study server, on the JDK's HTTP server alone, started as
 * "java stubs/StudyServer.java PORT DATA_DIR".
 * GET /bookreader/getupdatelist.php?bookid=N&table=T answers a JSON array of the rows of table T
 * whose id is greater than N, in id order; a row is the file DATA_DIR/T/ID.json.
 * Any other path is served as a file from DATA_DIR.
 */
public class StudyServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            File file = new File(dataDir, uri.getPath());
            byte[] body = null;
            if (uri.getPath().equals("/bookreader/getupdatelist.php")) {
                body = updateList(dataDir, uri.getQuery());
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream output = exchange.getResponseBody()) {
                    output.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static byte[] updateList(File dataDir, String query) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            parameters.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        long after = Long.parseLong(parameters.get("bookid"));
        TreeMap<Long, File> rows = new TreeMap<>();
        File[] files = new File(dataDir, parameters.get("table")).listFiles();
        for (File row : files == null ? new File[0] : files) {
            long id = Long.parseLong(row.getName().replace(".json", ""));
            if (id > after) {
                rows.put(id, row);
            }
        }
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (File row : rows.values()) {
            json.add(new String(Files.readAllBytes(row.toPath()), StandardCharsets.UTF_8).trim());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
