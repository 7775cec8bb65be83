/*
 * Records the parameters of every request in reports and answers each with ok, whatever its path
 * or method.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReportApi implements HttpHandler {

    private final StandInServer server;

    /** Parameters of each step and error report, in order ("type" is "step" or "error"). */
    public final List<Map<String, String>> reports =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public ReportApi(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        reports.add(server.params(exchange));
        StandInServer.reply(exchange, 200, "ok");
    }
}
