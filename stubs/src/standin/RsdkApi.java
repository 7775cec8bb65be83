package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's servers for the plugin framework: /rsdk/login (auth: the Garnetix token must be the
 * one issued to the pid) and /rsdk/order (a new order id each time).
 */
public class RsdkApi implements HttpHandler {

    public static final String PID_PREFIX = "gx_";

    private final StandInServer server;

    /** Pids the auth endpoint accepted, in order. */
    public final List<String> logins = Collections.synchronizedList(new ArrayList<String>());
    /** Order ids issued, in order, each with the parameters of its request. */
    public final Map<String, Map<String, String>> orders =
            Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    public RsdkApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = server.params(exchange);
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/rsdk/login")) {
                StandInServer.reply(exchange, 200, login(params).toString());
            } else if (path.equals("/rsdk/order")) {
                StandInServer.reply(exchange, 200, order(params).toString());
            } else {
                StandInServer.reply(exchange, 404, "{}");
            }
        } catch (JSONException e) {
            StandInServer.reply(exchange, 200, "{\"status\":\"fail\",\"msg\":\"bad request\"}");
        }
    }

    /** rsdk_param: the JSON of UserWrapper.formatLoginRequestData (token, pid, user_type, ...). */
    private JSONObject login(Map<String, String> params) throws JSONException {
        JSONObject request = new JSONObject(params.get("rsdk_param"));
        String pid = request.optString("pid");
        if (pid.isEmpty() || !pid.equals(server.loginTokens.get(request.optString("token")))) {
            return new JSONObject().put("status", "fail").put("msg", "token not issued to this pid");
        }
        logins.add(pid);
        JSONObject data = new JSONObject().put("pid", pid).put("pid_prefix", PID_PREFIX)
                .put("user_type", request.optString("user_type"));
        return new JSONObject().put("status", "ok").put("data", data);
    }

    private JSONObject order(Map<String, String> params) throws JSONException {
        String orderId;
        synchronized (orders) {
            orderId = String.format("R%08d", orders.size() + 1);
            orders.put(orderId, params);
        }
        return new JSONObject().put("status", "ok").put("order_id", orderId);
    }
}
