/*
 * Stand-in for the SDK's own server, which belongs to the SDK's maker and can't be had here. A JDK
 * HttpServer on 127.0.0.1 (a free port) that does the work of each path the SDK calls: it knows the
 * games it was given, creates accounts on first login, creates and verifies Google orders, and
 * stores uploaded deep links. Answers are {"code":1|0,"message":...,"data":{...}}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every request goes through the one synchronized handler. It logs the path, parses the form body
 * and the cookies, and wraps answer()'s refusal or data in the JSON envelope. sdkinit sets the
 * game cookie that forceappay later reads, and payparams opens the order that successpay closes.
 */
public final class SdkServer {
    /** The paths asked, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Uploaded deep links by uid. */
    public final Map<String, String> deepLinks = new HashMap<>();

    private final HttpServer server;
    private final Map<String, String[]> games = new HashMap<>();    // cpId_appId -> pay version, forceapppay
    private final Map<String, String[]> accounts = new HashMap<>(); // username -> uid, password
    private final Map<String, String> sessions = new HashMap<>();   // token -> uid
    private final Map<String, String> openOrders = new HashMap<>(); // order id -> product id

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public SdkServer addGame(String cpId, String appId, int payVersion, String forceAppPay) {
        games.put(cpId + "_" + appId, new String[]{String.valueOf(payVersion), forceAppPay});
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(path);
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&");
        Map<String, String> cookies = parse(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).replace(" ", ""), ";");
        JSONObject data = new JSONObject();
        String refusal;
        try {
            refusal = answer(path, form, cookies, data, exchange);
        } catch (JSONException e) {
            refusal = "bad request: " + e.getMessage();
        }
        byte[] body = ("{\"code\":" + (refusal == null ? 1 : 0) + ",\"message\":" + JSONObject.quote(refusal == null ? "ok" : refusal)
                + ",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Fills data and answers null, or answers why the request is refused. */
    private String answer(String path, Map<String, String> form, Map<String, String> cookies, JSONObject data,
                          HttpExchange exchange) throws JSONException {
        switch (path) {
            case "sdk/sdkinit": {
                String game = form.get("cpid") + "_" + form.get("cpgameid");
                if (!games.containsKey(game)) return "unknown game " + game;
                data.put("google_inpp_pay_version", Integer.parseInt(games.get(game)[0]));
                exchange.getResponseHeaders().add("Set-Cookie", "game=" + game + "; Max-Age=31536000; Path=/");
                return null;
            }
            case "sdk/forceappay": {
                String[] game = games.get(cookies.get("game"));
                if (game == null) return "sdk not initialised";
                if (!sessions.containsValue(form.get("uid"))) return "user not logged in";
                data.put("forceapppay", game[1]);
                return null;
            }
            case "user/login": {
                String username = form.get("username"), password = form.get("password");
                if (username == null || password == null) return "username and password are required";
                String[] account = accounts.get(username);
                if (account == null) {
                    account = new String[]{String.valueOf(10001 + accounts.size()), password};
                    accounts.put(username, account);
                }
                if (!account[1].equals(password)) return "wrong password";
                String token = UUID.randomUUID().toString();
                sessions.put(token, account[0]);
                data.put("uid", account[0]).put("username", username).put("token", token);
                return null;
            }
            case "payment/google/payparams": {
                String productId = form.get("product_id");
                if (productId == null) return "product_id is required";
                String orderId = "GO" + UUID.randomUUID().toString().replace("-", "");
                openOrders.put(orderId, productId);
                data.put("product_id", productId).put("item_type", "inapp").put("developer_payload", orderId);
                return null;
            }
            case "payment/google/successpay": {
                JSONObject purchase = new JSONObject(String.valueOf(form.get("inapp_purchase_data")));
                String orderId = purchase.optString("developerPayload");
                if (!purchase.optString("productId").equals(openOrders.get(orderId))) return "no open order for this purchase";
                openOrders.remove(orderId);
                data.put("order_id", orderId);
                return null;
            }
            case "adtrace/facebook": {
                String uid = sessions.get(form.get("token"));
                if (uid == null) return "invalid token";
                deepLinks.put(uid, form.get("deeplink"));
                return null;
            }
            default:
                return "unknown path " + path;
        }
    }

    private static Map<String, String> parse(String text, String separator) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
