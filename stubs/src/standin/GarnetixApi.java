package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Garnetix server part: guest and account login, orders, additional info and tracked events.
 * Answers HTTP 200 with {"code": 0, ...} on success, or the server's own negative code and "msg".
 */
public class GarnetixApi implements HttpHandler {

    public static class User {
        public String userId, username, password, type, touristUserId, touristLoginToken;
        public String currency = "USD", region = "US";
    }

    public static class Order {
        public String orderId, userId, productId, amount, status;
    }

    public static class TrackedEvent {
        public final String name;
        public final Map<String, String> params;

        TrackedEvent(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    /** Users by user id. */
    public final Map<String, User> users = new ConcurrentHashMap<String, User>();
    /** Orders by order id. */
    public final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    /** Every tracked event, in the order it came. */
    public final List<TrackedEvent> tracked = new CopyOnWriteArrayList<TrackedEvent>();

    private final StandInServer server;
    private int nextId = 10001;

    public GarnetixApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = server.params(exchange);
        String path = exchange.getRequestURI().getPath().substring("/garnetix".length());
        JSONObject answer;
        try {
            if (path.equals("/guest_login")) {
                answer = guestLogin(p);
            } else if (path.equals("/account_login")) {
                answer = accountLogin(p);
            } else if (path.equals("/order/create")) {
                answer = createOrder(p);
            } else if (path.equals("/order/update")) {
                answer = updateOrder(p);
            } else if (path.equals("/additional")) {
                answer = additional(p);
            } else if (path.equals("/track")) {
                String name = p.remove("event_name");
                tracked.add(new TrackedEvent(name, p));
                answer = new JSONObject().put("code", 0);
            } else {
                StandInServer.reply(exchange, 404, "{}");
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.reply(exchange, 200, answer.toString());
    }

    private JSONObject guestLogin(Map<String, String> p) throws JSONException {
        User user = users.get(String.valueOf(p.get("tourist_user_id")));
        if (user == null || !user.touristLoginToken.equals(p.get("tourist_login_token"))) {
            user = newUser("garnetix_guest");
            user.touristUserId = user.userId;
            user.touristLoginToken = UUID.randomUUID().toString();
        }
        return login(user, "Guest" + user.userId);
    }

    private JSONObject accountLogin(Map<String, String> p) throws JSONException {
        String username = p.get("username");
        for (User user : users.values()) {
            if (username != null && username.equals(user.username)) {
                if (!user.password.equals(p.get("password"))) {
                    return failure(-2, "wrong password");
                }
                return login(user, username);
            }
        }
        User user = newUser("garnetix");
        user.username = username;
        user.password = p.get("password");
        user.touristUserId = p.getOrDefault("tourist_user_id", "");
        user.touristLoginToken = p.getOrDefault("tourist_login_token", "");
        return login(user, username);
    }

    private User newUser(String type) {
        User user = new User();
        user.userId = String.valueOf(nextId++);
        user.type = type;
        users.put(user.userId, user);
        return user;
    }

    private JSONObject login(User user, String displayName) throws JSONException {
        String token = UUID.randomUUID().toString();
        server.loginTokens.put(token, user.userId);
        return new JSONObject().put("code", 0).put("user_id", user.userId).put("login_token", token)
                .put("tourist_user_id", user.touristUserId)
                .put("tourist_login_token", user.touristLoginToken)
                .put("display_name", displayName).put("display_email", "")
                .put("user_type", user.type);
    }

    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        String userId = server.loginTokens.get(String.valueOf(p.get("login_token")));
        if (userId == null) {
            return failure(-16, "login token unknown");
        }
        Order order = new Order();
        order.orderId = "GX" + (nextId++);
        order.userId = userId;
        order.productId = p.get("product_id");
        order.amount = p.get("amount");
        order.status = "created";
        orders.put(order.orderId, order);
        return new JSONObject().put("code", 0).put("order_id", order.orderId);
    }

    private JSONObject updateOrder(Map<String, String> p) throws JSONException {
        Order order = orders.get(String.valueOf(p.get("order_id")));
        String payload;
        try {
            payload = new JSONObject(p.get("platform_reciept")).optString("developerPayload");
        } catch (JSONException | NullPointerException e) {
            payload = null;
        }
        if (order == null || !order.orderId.equals(payload)) {
            return failure(-20, "order unknown or receipt not for it");
        }
        order.status = "paid";
        return new JSONObject().put("code", 0).put("order_id", order.orderId).put("status", order.status);
    }

    private JSONObject additional(Map<String, String> p) throws JSONException {
        User user = users.get(String.valueOf(p.get("user_id")));
        if (user == null) {
            return failure(-3, "unknown user");
        }
        return new JSONObject().put("code", 0).put("currency", user.currency).put("region", user.region);
    }

    private static JSONObject failure(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
