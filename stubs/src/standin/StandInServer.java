// Plain stand-in for the game's and the platforms' servers (Garnetix, the game's auth and report
// servers, the Facebook Graph API). One small HTTP server on the port the app's settings name; it
// keeps users, tokens and orders in memory and prints each request it gets.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final String SETTINGS = "src/main/assets/settings.properties";

    /** Login tokens the Garnetix part issued: token to user id. */
    public final Map<String, String> loginTokens = new ConcurrentHashMap<String, String>();

    public final GarnetixApi garnetix = new GarnetixApi(this);
    public final RsdkApi rsdk = new RsdkApi(this);
    public final ReportApi report = new ReportApi(this);
    public final GraphApi graph = new GraphApi(this);

    private HttpServer http;
    private int port;

    /** Starts on the port of the Garnetix server address in the settings file. */
    public static StandInServer start() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
        }
        StandInServer server = new StandInServer();
        server.port = URI.create(settings.getProperty("garnetix.server")).getPort();
        server.http = HttpServer.create(new InetSocketAddress("localhost", server.port), 0);
        server.http.createContext("/garnetix", server.garnetix);
        server.http.createContext("/rsdk", server.rsdk);
        server.http.createContext("/report", server.report);
        server.http.createContext("/graph", server.graph);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address clients reach this server at, e.g. for paging links. */
    public String baseUrl() {
        return "http://localhost:" + port;
    }

    /** Query and form-body parameters of a request; prints the request. */
    public Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        parse(body.toString("UTF-8"), params);
        System.out.println("[stand-in server] " + exchange.getRequestMethod() + " "
                + exchange.getRequestURI().getPath() + " " + params);
        return params;
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("[stand-in server] listening at " + server.baseUrl());
    }
}
