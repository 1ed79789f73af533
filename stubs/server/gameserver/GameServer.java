// Stand-in for the game server at https://api.game-server.example, which can't be had here: a
// loopback HTTP server that answers the requests AppActivity makes, in the shapes it reads. Like
// any billing stand-in it answers unpaid: an order leaves the wallet as it was, and only a
// caller's setBalance changes a balance.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    private final HttpServer server;
    private final JSONArray channels;
    private final JSONArray items = new JSONArray();
    private final Set<String> guests = ConcurrentHashMap.newKeySet();
    /** Guest id by token. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Wallet balance by guest id. */
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final List<JSONObject> orders = new CopyOnWriteArrayList<>();

    /**
     * @param channels the payment channels, such as "CREDITCARD" and "PAYPAL"
     * @param prices   the shop's prices in cents; the item at index i has id i + 1
     */
    public GameServer(List<String> channels, int... prices) throws IOException, JSONException {
        this.channels = new JSONArray(channels);
        for (int i = 0; i < prices.length; i++) {
            items.put(new JSONObject().put("id", i + 1).put("price", prices[i]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The origin to give the app's HttpHelper.SERVER_PROPERTY. */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setBalance(String guestId, int balance) {
        balances.put(guestId, balance);
    }

    /** The orders created so far, each the JSON that the app posted. */
    public List<JSONObject> orders() {
        return orders;
    }

    /** Drops every token, as when they expire on the server. */
    public void expireTokens() {
        tokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            respond(exchange);
        } catch (JSONException e) {
            reply(exchange, 400, "{\"code\":400}");
        }
    }

    private void respond(HttpExchange exchange) throws IOException, JSONException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String guest = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        if (request.equals("POST /account/guest/login")) {
            guests.add(new JSONObject(body).getString("guest_id"));
            reply(exchange, 200, data(new JSONObject()));
        } else if (request.equals("POST /account/login")) {
            String guestId = new JSONObject(body).getString("guest_id");
            if (!guests.contains(guestId)) {
                reply(exchange, 404, "{\"code\":404}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, guestId);
            reply(exchange, 200, data(new JSONObject().put("token", token)));
        } else if (request.equals("GET /hall/wallet")) {
            reply(exchange, 200, guest == null ? "{\"code\":401}"
                    : data(new JSONObject().put("data", new JSONObject().put("1", balances.getOrDefault(guest, 0)))));
        } else if (request.startsWith("GET /pay/")) {
            reply(exchange, 200, "Order " + request.substring("GET /pay/".length()) + " is unpaid.");
        } else if (guest == null) {
            reply(exchange, 401, "{\"code\":401}");
        } else if (request.equals("GET /hall/enter_hall")) {
            reply(exchange, 200, data(new JSONObject()));
        } else if (request.equals("GET /payment/channels")) {
            reply(exchange, 200, data(new JSONObject().put("purchases", channels)));
        } else if (request.equals("GET /shop/info")) {
            reply(exchange, 200, data(new JSONObject().put("info", items)));
        } else if (request.equals("POST /payment/purchase/create")) {
            JSONObject order = new JSONObject(body);
            orders.add(order);
            JSONObject data = new JSONObject().put("order_id", orders.size());
            if ("PAYPAL".equals(order.getString("channel"))) {
                data.put("pay_link", origin() + "/pay/" + orders.size());
            }
            reply(exchange, 200, data(data));
        } else {
            reply(exchange, 404, "{\"code\":404}");
        }
    }

    private static String data(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 200).put("data", data).toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
