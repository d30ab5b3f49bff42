/*
 * Stand-in for the AEPS payment server, which can't be had here. It reads HomeScreen's JSON into
 * the app's request models and keeps a balance for each Aadhaar number, openingBalance
 * (-DopeningBalance, default 10000) for one it has not seen. It refuses a request without the
 * merchant headers, without a successful capture, or with an amount not above 0 or above the
 * balance; else AP and CW are debited under a new RRN, and BE answers the balance.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selbetix.fingpay.data.AadhaarPayDataModel;
import com.selbetix.fingpay.data.BalanceInquiryDataModel;
import com.selbetix.fingpay.data.CaptureResponse;
import com.selbetix.fingpay.data.CashWithdrawalDataModel;
import com.selbetix.fingpay.data.P2CardnumberORUID;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class PaymentServer {

    private static final String[] MERCHANT_HEADERS = {"MERCHANT_USERID", "MERCHANT_PASSWORD", "SUPER_MERCHANTID"};

    public final List<String> received = new CopyOnWriteArrayList<>();
    public final List<String> replies = new CopyOnWriteArrayList<>();
    public final Map<String, Double> balances = new ConcurrentHashMap<>();
    public volatile double openingBalance = Double.parseDouble(System.getProperty("openingBalance", "10000"));
    private final AtomicLong lastRrn = new AtomicLong();
    private final Gson gson = new Gson();

    PaymentServer(HttpServer server) {
        server.createContext("/fingpay/transaction", exchange -> {
            String json = StandIns.body(exchange);
            received.add(json);
            String reply = answer(exchange.getRequestHeaders(), json).toString();
            replies.add(reply);
            StandIns.reply(exchange, 200, "application/json", reply);
        });
    }

    private synchronized JsonObject answer(Headers headers, String json) {
        String type = gson.fromJson(json, JsonObject.class).get("transactionType").getAsString();
        P2CardnumberORUID card;
        CaptureResponse capture;
        double amount = 0;
        if (type.equals("BE")) {
            BalanceInquiryDataModel model = gson.fromJson(json, BalanceInquiryDataModel.class);
            card = model.getCardnumberORUID();
            capture = model.getCaptureResponse();
        } else if (type.equals("CW")) {
            CashWithdrawalDataModel model = gson.fromJson(json, CashWithdrawalDataModel.class);
            card = model.getCardnumberORUID();
            capture = model.getCaptureResponse();
            amount = model.getTransactionAmount();
        } else if (type.equals("AP")) {
            AadhaarPayDataModel model = gson.fromJson(json, AadhaarPayDataModel.class);
            card = model.getCardnumberORUID();
            capture = model.getCaptureResponse();
            amount = model.getTransactionAmount();
        } else {
            return reply(false, "Unknown transaction type " + type, null, amount, 0);
        }
        for (String name : MERCHANT_HEADERS) {
            String value = headers.getFirst(name);
            if (value == null || value.isEmpty()) {
                return reply(false, "Merchant header " + name + " missing", null, amount, 0);
            }
        }
        if (capture == null || !"0".equals(capture.getErrCode()) || capture.getPidData() == null) {
            return reply(false, "Fingerprint capture not successful", null, amount, 0);
        }
        if (card == null || card.getAadhaarNumber() == null) {
            return reply(false, "Aadhaar number missing", null, amount, 0);
        }
        double balance = balances.computeIfAbsent(card.getAadhaarNumber(), aadhaar -> openingBalance);
        if (!type.equals("BE")) {
            if (!(amount > 0)) {
                return reply(false, "Invalid amount", null, amount, 0);
            }
            if (amount > balance) {
                return reply(false, "Insufficient balance", null, amount, 0);
            }
            balance -= amount;
            balances.put(card.getAadhaarNumber(), balance);
        }
        return reply(true, "Transaction successful", String.format("%012d", lastRrn.incrementAndGet()), amount, balance);
    }

    private static JsonObject reply(boolean status, String message, String rrn, double amount, double balance) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.addProperty("rrn", rrn);
        reply.addProperty("transactionAmount", amount);
        reply.addProperty("balanceAmount", balance);
        return reply;
    }
}
