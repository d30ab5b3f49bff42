/*
 * Stand-in host for the merchant web service and the payment server, which can't be had here: one
 * HTTP server on 127.0.0.1 at the port of R.string.url, holding MerchantWebService and PaymentServer.
 */
package stubs;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltator.lite.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StandIns implements AutoCloseable {

    public final MerchantWebService merchant;
    public final PaymentServer payment;
    public final HttpServer server;

    public StandIns(Context context) throws IOException {
        int port = Uri.parse(context.getString(R.string.url)).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        merchant = new MerchantWebService(server);
        payment = new PaymentServer(server);
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
