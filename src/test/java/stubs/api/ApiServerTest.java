/*
 * Each test gets a fresh ApiServer started with port 0 and stopped afterwards. call sends a
 * request, with an optional form body, and keeps its status code in a field; list and feed parse
 * the JSON answers. The second registration reuses facebook_id 777 to show that a repeat returns
 * the first id.
 */
package stubs.api;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The API stand-in's rule that sign-in and comments rest on and the app's tests don't reach (they
 * sign in a seeded fan): a new fan is registered once, and its comments are stored, counted and
 * listed with its name. Over HTTP as the app sends its requests (form fields, ?_format=json).
 */
public class ApiServerTest {

    private ApiServer api;
    private int status;

    @Before
    public void setUp() throws IOException {
        api = ApiServer.start(0);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private String call(String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String method, String path) throws IOException {
        return (List<Map<String, Object>>) ApiServer.Json.parse(call(method, path, method.equals("POST") ? "userGroup=YOUR_USER_GROUP" : null));
    }

    private Map<String, Object> feed(String id) throws IOException {
        for (Map<String, Object> row : list("POST", "get-feeds?_format=json&limit=30")) {
            if (id.equals(row.get("id"))) {
                return row;
            }
        }
        throw new AssertionError("no feed " + id);
    }

    @Test
    public void commentIsStoredCountedAndListedOldestFirstWithTheNewUsersName() throws IOException {
        Map<String, Object> user = ApiServer.Json.object(ApiServer.Json.parse(call("POST", "create-user?_format=json",
                "user%5Bname%5D=Sam+Vale&user%5Bemail%5D=sam%40example.org&user%5Bfacebook_id%5D=777")));
        String id = (String) user.get("id");
        assertEquals(id, ApiServer.Json.object(ApiServer.Json.parse(call("POST", "create-user?_format=json",
                "user%5Bname%5D=Sam+Vale&user%5Bemail%5D=x&user%5Bfacebook_id%5D=777"))).get("id"));

        assertEquals("1", feed("102").get("comment_count"));
        call("POST", "create-comment?_format=json",
                "comment%5Bbody%5D=Nice+%26+loud&comment%5BnodeId%5D=102&comment%5Buser%5D=" + id + "&nodeType=Feed");
        assertEquals(201, status);
        assertEquals("2", feed("102").get("comment_count"));

        List<Map<String, Object>> comments = list("GET", "get-comments/102?_format=json");
        assertEquals(2, comments.size());
        assertEquals("Love this sound.", comments.get(0).get("body"));
        assertEquals("Nice & loud", comments.get(1).get("body"));
        Map<String, Object> author = ApiServer.Json.object(comments.get(1).get("user"));
        assertEquals("Sam Vale", author.get("name"));
        assertEquals("777", author.get("facebook_id"));
    }
}
