/*
 * Stand-in for the merchant's web service (/aeps/FingpayMobile.asmx), which can't be had here.
 * aepsRequest keeps each request line under its TXN_ID and answers code 1 when the line's app
 * version is at least minVersion (-DminVersion, default 10), else 2; aepsResponse keeps each
 * outcome line under its transaction id and answers code 1. A reply is "txnId###code", as FinoAeps
 * splits it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantWebService {

    public final Map<String, String> requests = new ConcurrentHashMap<>();
    public final Map<String, String> responses = new ConcurrentHashMap<>();
    public volatile int minVersion = Integer.getInteger("minVersion", 10);

    MerchantWebService(HttpServer server) {
        server.createContext("/aeps/FingpayMobile.asmx/aepsRequest", exchange -> {
            String line = data(exchange);
            String[] fields = line.split("#", -1);
            requests.put(fields[0], line);
            int code = Integer.parseInt(fields[fields.length - 1]) >= minVersion ? 1 : 2;
            StandIns.reply(exchange, 200, "text/plain", fields[0] + "###" + code);
        });
        server.createContext("/aeps/FingpayMobile.asmx/aepsResponse", exchange -> {
            String line = data(exchange);
            String txnId = line.split("#", 2)[0];
            responses.put(txnId, line);
            StandIns.reply(exchange, 200, "text/plain", txnId + "###1");
        });
    }

    /** The form field "data" of a posted form. */
    private static String data(HttpExchange exchange) throws IOException {
        for (String pair : StandIns.body(exchange).split("&")) {
            if (pair.startsWith("data=")) {
                return URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        return "";
    }
}
