/*
 * Stand-in for the app's server (Util.BASEURL), which cannot be had here: a small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver and org.json) that keeps its state in memory, loaded
 * from seed.json beside it, and does each act's work on that state.
 * Run it alone with `main PORT`, or start it in-process from a test with start(0).
 */
package bpclbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Backend {

    /** The keys that the app signs its requests with (Utility/WebRequester). */
    static final String API_KEY = "YOUR_API_KEY";
    static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /** An act: reads the request's params, changes the state, answers the "result". */
    public interface Act {
        Object run(JSONObject params) throws Exception;
    }

    /** A refusal: answered as ERROR with this user_message. */
    public static class Refusal extends Exception {
        public Refusal(String userMessage) {
            super(userMessage);
        }
    }

    public final JSONObject state;
    /** Every accepted request, in order: its params, with "act". */
    public final List<JSONObject> requests = new ArrayList<>();
    /** How many requests have been answered, accepted or not. */
    public volatile int answered;
    final Random random = new Random();
    private final Map<String, Act> acts = new HashMap<>();
    private HttpServer server;

    public Backend() throws IOException, JSONException {
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            state = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        CommonActs.register(this);
        MechanicActs.register(this);
        DistributorActs.register(this);
        DeliveryActs.register(this);
        ReportActs.register(this);
    }

    public void act(String name, Act act) {
        acts.put(name, act);
    }

    /** Starts on 127.0.0.1 (port 0: any free one) and answers the app's URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/process.php";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            answer = answer(datacontent(body, type == null ? "" : type)).toString();
        } catch (Exception e) {
            answer = "{\"responsestatus\":\"ERROR\",\"result\":{\"user_message\":\"Bad request\"}}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        answered++;
    }

    /** The "datacontent" field of a form-urlencoded or a multipart/form-data body. */
    static String datacontent(byte[] body, String contentType) throws Exception {
        String text = new String(body, StandardCharsets.UTF_8);
        if (contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : text.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split > 0 && part.substring(0, split).contains("name=\"datacontent\"")) {
                    String value = part.substring(split + 4);
                    return value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
                }
            }
            throw new Exception("no datacontent");
        }
        for (String field : text.split("&")) {
            if (field.startsWith("datacontent=")) {
                return URLDecoder.decode(field.substring(12), "UTF-8");
            }
        }
        throw new Exception("no datacontent");
    }

    /** Checks the key and the signature, then runs the act. */
    synchronized JSONObject answer(String datacontent) throws JSONException {
        JSONArray request = new JSONArray(datacontent);
        JSONObject params = request.getJSONObject(1);
        String message = "";
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            message += params.get(keys.next());
        }
        if (!API_KEY.equals(request.getJSONObject(0).optString("apikey"))
                || !hmac(message).equals(request.getJSONObject(2).optString("validkey"))) {
            return error("Invalid request signature");
        }
        Act act = acts.get(params.optString("act"));
        if (act == null) {
            return error("Unknown act " + params.optString("act"));
        }
        try {
            Object result = act.run(params);
            requests.add(params);
            return new JSONObject().put("responsestatus", "SUCCESS").put("result", result);
        } catch (Refusal refusal) {
            return error(refusal.getMessage());
        } catch (Exception e) {
            return error("Server error: " + e);
        }
    }

    static JSONObject error(String userMessage) throws JSONException {
        return new JSONObject().put("responsestatus", "ERROR")
                .put("result", new JSONObject().put("user_message", userMessage));
    }

    static String hmac(String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- helpers for the acts ----

    /** Refuses the request when one of the fields is missing or empty. */
    static void require(JSONObject params, String... fields) throws Refusal {
        for (String field : fields) {
            if (params.optString(field).trim().isEmpty()) {
                throw new Refusal("Missing " + field);
            }
        }
    }

    /** The user whose token the request carries. */
    JSONObject user(JSONObject params) throws Exception {
        require(params, "user_token");
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("user_token").equals(params.getString("user_token"))) {
                return users.getJSONObject(i);
            }
        }
        throw new Refusal("Invalid user token");
    }

    /** The usual SUCCESS result: an array whose [0] holds user_message. */
    static JSONArray message(String userMessage) throws JSONException {
        return new JSONArray().put(new JSONObject().put("user_message", userMessage));
    }

    String otp() {
        return String.valueOf(1000 + random.nextInt(9000));
    }
}
