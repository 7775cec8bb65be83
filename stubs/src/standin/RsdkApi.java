package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class RsdkApi implements HttpHandler {

    private final StandInServer server;

    public RsdkApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        server.params(exchange);
        StandInServer.reply(exchange, 404, "{}");
    }
}
