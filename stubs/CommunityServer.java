/*
 * Stand-in for the game community server (the real one can't be had): serves the
 * player, challenges, challenge results, friends and friend requests from a data
 * file, pages them, and deletes, accepts and answers level requests, keeping the
 * changes in memory. JDK only; start it with
 *     java stubs/CommunityServer.java [port] [data file]
 * (defaults 8765 and stubs/community.txt). Answers are plain text, a record a
 * line, fields separated by '|'; a page starts with "pageCount|page".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunityServer {
    /** records by kind: user, challenge, result, friend, request; each record is its fields. */
    private final Map<String, List<String[]>> data = new LinkedHashMap<>();

    CommunityServer(String file) throws IOException {
        for (String kind : new String[] {"user", "challenge", "result", "friend", "request"}) {
            data.put(kind, new ArrayList<>());
        }
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|", -1);
            String[] record = new String[fields.length - 1];
            System.arraycopy(fields, 1, record, 0, record.length);
            data.get(fields[0]).add(record);
        }
    }

    synchronized String answer(String op, Map<String, String> q) {
        switch (op) {
            case "user":
                return String.join("|", data.get("user").get(0));
            case "challenges":
            case "results":
            case "friends":
            case "requests":
                return page(data.get(op.substring(0, op.length() - 1)), number(q, "page", 1), number(q, "size", 10));
            case "deleteChallenge":
                return remove("challenge", q.get("id")) ? "0" : "1";
            case "acceptRequest": {
                String[] request = find("request", q.get("id"));
                if (request == null) {
                    return "1";
                }
                data.get("request").remove(request);
                data.get("friend").add(request);
                return "0";
            }
            case "deleteFriend":
                return remove("friend", q.get("id")) || remove("request", q.get("id")) ? "0" : "1";
            case "level": {
                String[] challenge = find("challenge", q.get("challenge"));
                if (challenge == null || !challenge[3].equals(q.get("level"))) {
                    return "3001||该挑战已失效";
                }
                return "0|" + challenge[3] + "|";
            }
            default:
                return null;
        }
    }

    private static String page(List<String[]> records, int page, int size) {
        int count = Math.max(1, (records.size() + size - 1) / size);
        page = Math.max(1, Math.min(page, count));
        StringBuilder out = new StringBuilder(count + "|" + page);
        for (int i = (page - 1) * size; i < Math.min(records.size(), page * size); i++) {
            out.append('\n').append(String.join("|", records.get(i)));
        }
        return out.toString();
    }

    private String[] find(String kind, String id) {
        for (String[] record : data.get(kind)) {
            if (record[0].equals(id)) {
                return record;
            }
        }
        return null;
    }

    private boolean remove(String kind, String id) {
        return data.get(kind).remove(find(kind, id));
    }

    private static int number(Map<String, String> q, String name, int otherwise) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String body = answer(exchange.getRequestURI().getPath().substring(1), q);
        byte[] bytes = (body == null ? "no such call" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        CommunityServer server = new CommunityServer(args.length > 1 ? args[1] : "stubs/community.txt");
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("community server on http://localhost:" + port + "/");
    }
}
