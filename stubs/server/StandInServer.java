// Stand-in server (stubs/): answers the app's licence, message, update, Xtream and file requests from a data folder.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    public static void main(String[] args) throws IOException {
        HttpServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server on http://127.0.0.1:" + s.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", ex -> {
            try (ex) {
                ex.getRequestBody().readAllBytes();
                answer(ex, dataDir);
            }
        });
        s.start();
        return s;
    }

    static void answer(HttpExchange ex, File dir) throws IOException {
        String p = ex.getRequestURI().getPath(), q = "&" + ex.getRequestURI().getQuery() + "&";
        // Device calls never succeed here: any authenticate, register or activate path gets this
        // fixed refusal, and the request body read above is ignored.
        if (p.matches(".*device/(authenticate|register|activate)")) {
            send(ex, 200, "application/json", "{\"status\":false,\"statusCode\":\"401\",\"msg\":\"Device is not registered\"}".getBytes());
        } else if (p.endsWith("/messages")) {
            serve(ex, dir, "messages.json", 200, null);
        } else if (p.endsWith("/update")) {
            serve(ex, dir, "update.json", 200, null);
        } else if (p.endsWith("/player_api.php")) {
            String action = param(q, "action");
            // Query values are compared as sent, without URL decoding, against the first two lines
            // of xtream/credentials; if that file is missing, the read throws instead of
            // answering.
            if (!Files.readAllLines(new File(dir, "xtream/credentials").toPath()).equals(Arrays.asList(param(q, "username"), param(q, "password")))) {
                serve(ex, dir, "xtream/denied.json", 401, null);
            } else if (action == null) {
                serve(ex, dir, "xtream/user_info.json", 200, null);
            } else if (action.equals("get_short_epg")) {
                serve(ex, dir, "xtream/get_short_epg/" + param(q, "stream_id") + ".json", 200, "{\"epg_listings\":[]}");
            } else {
                serve(ex, dir, "xtream/" + action + ".json", 200, "[]");
            }
        } else {
            serve(ex, dir, p, 200, null);
        }
    }

    static String param(String query, String name) {
        Matcher m = Pattern.compile("&" + name + "=([^&]*)").matcher(query);
        return m.find() ? m.group(1) : null;
    }

    /** Sends the file at rel under dir, else fallback (if any) with the same code, else an empty 404. */
    static void serve(HttpExchange ex, File dir, String rel, int code, String fallback) throws IOException {
        File f = new File(dir, rel);
        String type = switch (rel.substring(rel.lastIndexOf('.') + 1)) {
            case "json" -> "application/json";
            case "m3u" -> "audio/x-mpegurl";
            case "png" -> "image/png";
            default -> "application/octet-stream";
        };
        if (!rel.contains("..") && f.isFile()) send(ex, code, type, Files.readAllBytes(f.toPath()));
        else if (fallback != null) send(ex, code, type, fallback.getBytes());
        else send(ex, 404, type, new byte[0]);
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
