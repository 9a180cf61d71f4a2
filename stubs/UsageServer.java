// Stand-in for the provider's usage page, which can't be reached from here. It listens on
// 127.0.0.1 and answers GET /gbod/gb_on_demand.do with the five hidden inputs that
// Project_Constants looks for, computed on each request from its arguments; any other path gets 404.
// Start: java stubs/UsageServer.java <port> <quota GB> <used GB> <last day of the billing cycle,
// yyyy-mm-dd> <DSL id>

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public class UsageServer {

    public static void main(String[] args) throws Exception {
        final float quota = Float.parseFloat(args[1]);
        final float used = Float.parseFloat(args[2]);
        final LocalDate last_day = LocalDate.parse(args[3]);
        final String dsl_id = args[4];

        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            byte[] body = "Not found".getBytes(StandardCharsets.UTF_8);
            int status = 404;
            if (exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().equals("/gbod/gb_on_demand.do")) {
                long remaining_days = ChronoUnit.DAYS.between(LocalDate.now(), last_day);
                String page = "<html><body><form>\n"
                        + "<input type=\"hidden\" name=\"currentQuotaInGB\" value=\"" + quota + "\">\n"
                        + "<input type=\"hidden\" name=\"balanceQuotaInGB\" value=\"" + (quota - used) + "\">\n"
                        + "<input type=\"hidden\" name=\"remainingDays\" value=\"" + remaining_days + "\">\n"
                        + "<input type=\"hidden\" name=\"consumedQuotaGBPercnt\" id=\"consumedQuotaGBPercnt\" value=\""
                        + (used * 100 / quota) + "\">\n"
                        + "<input type=\"hidden\" name=\"dslID\" id=\"dslID\" value=\"" + dsl_id + "\">\n"
                        + "</form></body></html>\n";
                body = page.getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Usage page on http://127.0.0.1:" + server.getAddress().getPort() + "/gbod/gb_on_demand.do");
    }
}
