/*
 * A stand-in for the app's own API server (Appconstants.URL and IMAGE_BASE_STRING) and for the
 * host the video library fetches its config, poll status and promos from; neither can be had here.
 * A small HTTP server on loopback (JDK com.sun.net.httpserver) that loads stubs/api/seed.json at
 * start and keeps its data in memory: lists come from the store, likes, comments and users change
 * it, and the next list shows the change. Start alone: java -cp <classes> stubs.api.ApiServer 8080
 */
package stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {

    private final Path dir = Paths.get("stubs", "api");
    private final HttpServer server;
    private final Map<String, Object> data;
    /** Every likeable and commentable row by id: feeds, news, videos, photos, places, place photos. */
    private final Map<String, Map<String, Object>> nodes = new HashMap<>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** One entry per like, "nodeId/userId". */
    private final Set<String> likes = new HashSet<>();
    private int nextId = 1;
    private String sdkConfig;
    private String pollStatus = "s=ad_s";

    private ApiServer(int port) throws IOException {
        data = Json.object(Json.parse(new String(Files.readAllBytes(dir.resolve("seed.json")), StandardCharsets.UTF_8)));
        for (String kind : new String[]{"feeds", "news", "videos", "photos", "places"}) {
            for (Map<String, Object> row : list(kind)) {
                nodes.put((String) row.get("id"), row);
                if (row.get("photos") != null) {
                    for (Object photo : (List<?>) row.get("photos")) {
                        nodes.put((String) Json.object(photo).get("id"), Json.object(photo));
                    }
                }
            }
        }
        for (Map<String, Object> user : list("users")) {
            users.put((String) user.get("id"), user);
        }
        for (Map<String, Object> like : list("likes")) {
            likes.add(like.get("nodeId") + "/" + like.get("user"));
        }
        for (String kind : new String[]{"users", "comments"}) {
            for (Map<String, Object> row : list(kind)) {
                String id = (String) row.get("id");
                if (id.matches("\\d+")) {
                    nextId = Math.max(nextId, Integer.parseInt(id) + 1);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on the port (0: a free one), with the data of stubs/api/seed.json. */
    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port);
        api.server.start();
        return api;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces the video library's config document ({base} is replaced by url() when served). */
    public synchronized void setSdkConfig(String json) {
        sdkConfig = json;
    }

    /** The text that sdk/poll answers. */
    public synchronized void setPollStatus(String text) {
        pollStatus = text;
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening at " + api.url());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String kind) {
        Object rows = data.get(kind);
        return rows == null ? new ArrayList<>() : (List<Map<String, Object>>) rows;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getPath().substring(1).split("/");
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            route(ex, ex.getRequestMethod() + " " + path[0], path, params);
        } catch (RuntimeException e) {
            json(ex, 500, message(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String route, String[] path, Map<String, String> params) throws IOException {
        int n = path.length;
        if (route.equals("POST get-feeds") && n == 1) {
            List<Map<String, Object>> feeds = list("feeds");
            String limit = params.get("limit");
            if (limit != null && !limit.matches("\\d+")) {
                json(ex, 400, message("limit must be a number"));
                return;
            }
            json(ex, 200, limit == null ? feeds : feeds.subList(0, Math.min(feeds.size(), Integer.parseInt(limit))));
        } else if ((route.equals("POST get-news") || route.equals("POST get-videos") || route.equals("POST get-photos")) && n == 1) {
            json(ex, 200, list(path[0].substring(4)));
        } else if (route.equals("GET get-products") && n == 1) {
            json(ex, 200, list("products"));
        } else if (route.equals("POST get-top-fans") && n == 1 && params.get("celebId") == null) {
            json(ex, 400, message("celebId is required"));
        } else if (route.equals("POST get-top-fans") && n == 1) {
            List<Object> fans = new ArrayList<>();
            for (Map<String, Object> fan : list("top_fans")) {
                Map<String, Object> row = new LinkedHashMap<>(fan);
                List<Object> one = new ArrayList<>();
                if (users.containsKey(fan.get("user"))) { // a fan no longer registered: an empty array
                    one.add(new LinkedHashMap<>(users.get((String) fan.get("user"))));
                }
                row.put("user", one);
                fans.add(row);
            }
            json(ex, 200, fans);
        } else if (route.equals("POST get-places") && n == 1) {
            List<Object> places = new ArrayList<>();
            for (Map<String, Object> place : list("places")) {
                Map<String, Object> row = new LinkedHashMap<>(place);
                row.remove("photos");
                places.add(row);
            }
            json(ex, 200, places);
        } else if (route.equals("POST get-places") && n == 2 && placePhotos(path[1]) != null) {
            json(ex, 200, placePhotos(path[1]));
        } else if (route.equals("GET get-comments") && n == 2 && nodes.containsKey(path[1])) {
            List<Object> answer = new ArrayList<>();
            for (Map<String, Object> comment : list("comments")) {
                if (path[1].equals(comment.get("nodeId"))) {
                    answer.add(comment(comment));
                }
            }
            json(ex, 200, answer);
        } else if (route.equals("POST create-comment") && n == 1) {
            createComment(ex, params.get("comment[nodeId]"), params.get("comment[user]"), params.get("comment[body]"));
        } else if (route.equals("POST create-like") && n == 1) {
            createLike(ex, params.get("like[nodeId]"), params.get("like[user]"));
        } else if (route.equals("DELETE delete-like") && n == 3 && likes.remove(path[1] + "/" + path[2])) {
            Map<String, Object> node = nodes.get(path[1]);
            count(node, "like_count", -1);
            json(ex, 200, like(path[1], path[2], node));
        } else if (route.equals("POST create-user") && n == 1) {
            createUser(ex, params.get("user[name]"), params.get("user[email]"), params.get("user[facebook_id]"));
        } else if (route.equals("GET images") && n == 2) {
            file(ex, dir.resolve("images").resolve(path[1]));
        } else if (route.equals("GET shop") && n == 2 && product(path[1])) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path[1] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (route.equals("GET sdk") && n == 2 && path[1].equals("config")) {
            Path file = dir.resolve("sdk-config.json");
            String config = sdkConfig != null ? sdkConfig : Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
            if (config == null) {
                json(ex, 404, message("no config"));
            } else {
                send(ex, 200, "application/json; charset=utf-8", config.replace("{base}", url()).getBytes(StandardCharsets.UTF_8));
            }
        } else if (route.equals("GET sdk") && n == 2 && path[1].equals("poll")) {
            send(ex, 200, "text/plain; charset=utf-8", pollStatus.getBytes(StandardCharsets.UTF_8));
        } else if (route.equals("GET sdk") && n == 3 && path[1].equals("promo")) {
            file(ex, dir.resolve("promo").resolve(path[2]));
        } else {
            json(ex, 404, message("not found"));
        }
    }

    private List<?> placePhotos(String placeId) {
        for (Map<String, Object> place : list("places")) {
            if (placeId.equals(place.get("id"))) {
                return (List<?>) place.get("photos");
            }
        }
        return null;
    }

    private boolean product(String slug) {
        for (Map<String, Object> product : list("products")) {
            if (((String) product.get("slug")).endsWith("shop/" + slug)) {
                return true;
            }
        }
        return false;
    }

    private void createComment(HttpExchange ex, String nodeId, String userId, String body) throws IOException {
        if (nodeId == null || body == null || body.trim().isEmpty() || userId == null || !users.containsKey(userId)) {
            json(ex, 400, message("comment[nodeId], comment[body] and comment[user] (a registered user) are required"));
        } else if (!nodes.containsKey(nodeId)) {
            json(ex, 404, message("no node " + nodeId));
        } else {
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("id", String.valueOf(nextId++));
            comment.put("nodeId", nodeId);
            comment.put("user", userId);
            comment.put("body", body);
            list("comments").add(comment);
            count(nodes.get(nodeId), "comment_count", 1);
            json(ex, 201, comment(comment));
        }
    }

    private void createLike(HttpExchange ex, String nodeId, String userId) throws IOException {
        if (nodeId == null || userId == null || !users.containsKey(userId)) {
            json(ex, 400, message("like[nodeId] and like[user] (a registered user) are required"));
        } else if (!nodes.containsKey(nodeId)) {
            json(ex, 404, message("no node " + nodeId));
        } else if (!likes.add(nodeId + "/" + userId)) {
            json(ex, 409, message("already liked"));
        } else {
            count(nodes.get(nodeId), "like_count", 1);
            json(ex, 201, like(nodeId, userId, nodes.get(nodeId)));
        }
    }

    /** Registers a fan, or answers the fan already registered with that facebook_id. */
    private void createUser(HttpExchange ex, String name, String email, String facebookId) throws IOException {
        if (name == null || name.isEmpty() || email == null || facebookId == null || facebookId.isEmpty()) {
            json(ex, 400, message("user[name], user[email] and user[facebook_id] are required"));
            return;
        }
        for (Map<String, Object> user : users.values()) {
            if (facebookId.equals(user.get("facebook_id"))) {
                json(ex, 200, user);
                return;
            }
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", String.valueOf(nextId++));
        user.put("name", name);
        user.put("email", email);
        user.put("facebook_id", facebookId);
        user.put("epochDate", new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date()));
        users.put((String) user.get("id"), user);
        json(ex, 201, user);
    }

    private Map<String, Object> comment(Map<String, Object> comment) {
        Map<String, Object> user = users.get((String) comment.get("user"));
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("id", user.get("id"));
        author.put("name", user.get("name"));
        author.put("facebook_id", user.get("facebook_id"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", comment.get("id"));
        answer.put("nodeId", comment.get("nodeId"));
        answer.put("body", comment.get("body"));
        answer.put("user", author);
        return answer;
    }

    private static Map<String, Object> like(String nodeId, String userId, Map<String, Object> node) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("nodeId", nodeId);
        answer.put("user", userId);
        answer.put("like_count", node.get("like_count"));
        return answer;
    }

    private static void count(Map<String, Object> node, String key, int by) {
        Object value = node.get(key);
        node.put(key, String.valueOf((value == null ? 0 : Integer.parseInt((String) value)) + by));
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("message", text);
        return answer;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void file(HttpExchange ex, Path file) throws IOException {
        String name = file.getFileName().toString();
        if (!Files.isRegularFile(file)) {
            json(ex, 404, message("no file " + name));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private void json(HttpExchange ex, int status, Object value) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Json.write(value).replace("{base}", url()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Just enough JSON: objects, arrays, strings; numbers and literals are kept as their text. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.i != text.length()) {
                throw new IllegalArgumentException("trailing text at " + json.i);
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(Object value) {
            return (Map<String, Object>) value;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private void expect(char c) {
            space();
            if (i >= s.length() || s.charAt(i) != c) {
                throw new IllegalArgumentException("expected '" + c + "' at " + i);
            }
            i++;
        }

        private Object value() {
            space();
            char c = i < s.length() ? s.charAt(i) : 0;
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    space();
                    String key = string();
                    expect(':');
                    map.put(key, value());
                    space();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') {
                    throw new IllegalArgumentException("expected '}' at " + (i - 1));
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    space();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') {
                    throw new IllegalArgumentException("expected ']' at " + (i - 1));
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String literal = s.substring(start, i);
            if (literal.isEmpty()) {
                throw new IllegalArgumentException("value expected at " + start);
            }
            return literal.equals("null") ? null : literal;
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: out.append(c);
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof Map) {
                out.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.append(sep);
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                    sep = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String sep = "";
                for (Object item : (List<?>) value) {
                    out.append(sep);
                    write(item, out);
                    sep = ",";
                }
                out.append(']');
            } else {
                out.append('"');
                for (char c : value.toString().toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            }
        }
    }
}
