package com.quarotia.rahul.broadbandusagepro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: serves a usage page on 127.0.0.1 with usage_url pointing at it. It is also the
 * proxy for other hosts, so the validation ping reaches it; every request is recorded, and any
 * other path is answered with an empty page.
 */
public class UsagePage {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public UsagePage(final String body) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] bytes = exchange.getRequestURI().getPath().equals("/gbod/gb_on_demand.do")
                    ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("usage_url", "http://127.0.0.1:" + port + "/gbod/gb_on_demand.do");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    public static String page(String fup, String balance, String days, String percent, String dsl) {
        return "<form>\n"
                + "<input type=\"hidden\" name=\"currentQuotaInGB\" value=\"" + fup + "\">\n"
                + "<input type=\"hidden\" name=\"balanceQuotaInGB\" value=\"" + balance + "\">\n"
                + "<input type=\"hidden\" name=\"remainingDays\" value=\"" + days + "\">\n"
                + "<input type=\"hidden\" name=\"consumedQuotaGBPercnt\" id=\"consumedQuotaGBPercnt\" value=\"" + percent + "\">\n"
                + "<input type=\"hidden\" name=\"dslID\" id=\"dslID\" value=\"" + dsl + "\">\n"
                + "</form>\n";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idle_until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
