// Plain stand-in for the Facebook Graph API, part of the stand-in server: /graph/me and
// /graph/me/friends, answered from stubs/data/standin/graph.json. Only the asked fields are given
// (id always; id and name when none are asked). Friends come in pages of at most PAGE_SIZE (less
// if limit asks so), each page but the last with a paging.next link back to this server; every
// friends reply has summary.total_count.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphApi implements HttpHandler {

    static final int PAGE_SIZE = 2;

    private final StandInServer server;

    public GraphApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // No access_token is read or checked here, unlike the Graph API, which rejects a request
        // without a valid one.
        Map<String, String> params = server.params(exchange);
        String path = exchange.getRequestURI().getPath().substring("/graph".length());
        try {
            JSONObject data = load();
            if (path.equals("/me")) {
                StandInServer.reply(exchange, 200, pick(data.getJSONObject("me"), params.get("fields")).toString());
            } else if (path.equals("/me/friends")) {
                StandInServer.reply(exchange, 200, friends(data.getJSONArray("friends"), params).toString());
            } else {
                JSONObject error = new JSONObject().put("message", "Unknown path " + path);
                StandInServer.reply(exchange, 404, new JSONObject().put("error", error).toString());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject friends(JSONArray all, Map<String, String> params) throws JSONException {
        String fields = params.get("fields");
        int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
        int size = params.containsKey("limit") ? Math.min(Integer.parseInt(params.get("limit")), PAGE_SIZE) : PAGE_SIZE;
        JSONArray page = new JSONArray();
        for (int i = offset; i < offset + size && i < all.length(); i++) {
            page.put(pick(all.getJSONObject(i), fields));
        }
        JSONObject paging = new JSONObject();
        // Paging works by offset, and the next link carries limit and offset; the Graph API pages
        // friends by cursors instead.
        if (size > 0 && offset + size < all.length()) {
            String query = fields == null ? "" : "fields=" + URLEncoder.encode(fields, StandardCharsets.UTF_8) + "&";
            paging.put("next", server.baseUrl() + "/graph/me/friends?" + query
                    + "limit=" + size + "&offset=" + (offset + size));
        }
        return new JSONObject()
                .put("data", page)
                .put("paging", paging)
                .put("summary", new JSONObject().put("total_count", all.length()));
    }

    private static JSONObject pick(JSONObject person, String fields) throws JSONException {
        if (fields == null || fields.isEmpty()) {
            fields = "id,name";
        }
        JSONObject out = new JSONObject().put("id", person.getString("id"));
        for (String field : fields.split(",")) {
            field = field.trim();
            // A field not in the data is silently dropped, whereas the Graph API answers a field
            // that the node type lacks with an error.
            if (person.has(field)) {
                out.put(field, person.get(field));
            }
        }
        return out;
    }

    private static JSONObject load() throws IOException, JSONException {
        try (InputStream in = GraphApi.class.getResourceAsStream("/standin/graph.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
