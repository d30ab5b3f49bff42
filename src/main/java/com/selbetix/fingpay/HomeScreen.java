/*
 * Lets the merchant pick Aadhaar Pay, cash withdrawal or balance enquiry and checks the amount. It
 * asks the RD service for a fingerprint capture, then posts that kind's request model as JSON to
 * the payment URL and hands the server's reply back to the starting activity. Control passes from
 * onClick to onActivityResult, buildModel and sendTransaction, and ends in finishWith, either
 * through the Volley listener or through fail at any step that cannot go on. The transType and
 * amount fields carry the choice across the capture round trip, and every extra read here comes
 * from the starting activity's intent.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selbetix.fingpay.data.AadhaarPayDataModel;
import com.selbetix.fingpay.data.BalanceInquiryDataModel;
import com.selbetix.fingpay.data.CaptureResponse;
import com.selbetix.fingpay.data.CashWithdrawalDataModel;
import com.selbetix.fingpay.data.P2CardnumberORUID;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Runs one AEPS transaction for the activity that started it: the merchant picks the kind, the RD
 * service captures the fingerprint, and that kind's request model goes to the payment server. The
 * server's reply comes back as this activity's result.
 */
public class HomeScreen extends Activity implements View.OnClickListener {

    /**
     * Request code of the capture; onActivityResult ignores results that carry any other code.
     */
    private static final int CAPTURE_REQUEST = 1;
    private static final String PID_OPTIONS = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\""
            + " pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" env=\"P\"/></PidOptions>";
    /**
     * Extra names copied into the payment request's headers under the same names, each only when
     * the starting intent carries it.
     */
    private static final String[] HEADERS = {"MERCHANT_USERID", "MERCHANT_PASSWORD", "SUPER_MERCHANTID", "IMEI"};

    private EditText amountEt;
    /**
     * 1 for Aadhaar Pay, 2 for cash withdrawal, 4 for balance enquiry; set on each click and sent
     * back as TRANS_TYPE, failures included.
     */
    private int transType;
    /**
     * Parsed on each click and kept for buildModel and fail; stays 0 for a balance enquiry.
     */
    private double amount;
    /**
     * Created in onCreate and stopped in onDestroy, so sendTransaction has to run between the two.
     */
    private RequestQueue queue;

    /**
     * The payment server's reply; a key it leaves out reads as false, null or 0.
     */
    private static class Reply {
        boolean status;
        String message;
        String rrn;
        double transactionAmount;
        double balanceAmount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        queue = Volley.newRequestQueue(this);

        amountEt = findViewById(R.id.et_amount);
        // A missing AMOUNT extra leaves the field empty, which a click on either paid kind then
        // refuses.
        amountEt.setText(getIntent().getStringExtra("AMOUNT"));
        // The amount can be changed only when the caller passes AMOUNT_EDITABLE as true.
        amountEt.setEnabled(getIntent().getBooleanExtra("AMOUNT_EDITABLE", false));

        findViewById(R.id.btn_aadhaar_pay).setOnClickListener(this);
        findViewById(R.id.btn_cash_withdrawal).setOnClickListener(this);
        findViewById(R.id.btn_balance_enquiry).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any view other than the two paid buttons counts as balance enquiry.
        transType = id == R.id.btn_aadhaar_pay ? 1 : id == R.id.btn_cash_withdrawal ? 2 : 4;
        // Reset first so that an amount from an earlier click never reaches a balance enquiry or
        // its failure reply.
        amount = 0;
        if (transType != 4) {
            try {
                amount = Double.parseDouble(amountEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                // not a number: stays 0 and is refused below
            }
            // Written as a negated comparison so that NaN is refused too:
            // Double.parseDouble("NaN") gives NaN, and NaN > 0 is false. Likewise "-5" gives -5,
            // and an empty field throws and leaves 0; both fail here before any capture starts.
            if (!(amount > 0)) {
                fail(getString(R.string.invalid_amount));
                return;
            }
        }
        // Implicit intent: whichever installed activity handles this capture action answers
        // through onActivityResult with a PID_DATA extra.
        Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
        capture.putExtra("PID_OPTIONS", PID_OPTIONS);
        startActivityForResult(capture, CAPTURE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE_REQUEST) {
            return;
        }
        // data is null when the capture activity finishes without a result, for example after a
        // cancel.
        String pidData = data == null ? null : data.getStringExtra("PID_DATA");
        CaptureResponse capture = null;
        try {
            // A result other than RESULT_OK, or one without PID_DATA, leaves capture null.
            if (resultCode == RESULT_OK && pidData != null) {
                capture = CaptureResponse.fromPidData(pidData);
            }
        } catch (XmlPullParserException | IOException e) {
            // unreadable: stays null and fails below
        }
        // Only errCode "0" counts as success, and a Resp without errCode fails too. A Resp with
        // errInfo Device not ready ends as "Fingerprint capture failed: Device not ready", while a
        // missing or unreadable capture gets the bare text.
        if (capture == null || !"0".equals(capture.getErrCode())) {
            fail(getString(R.string.capture_failed) + (capture == null ? "" : ": " + capture.getErrInfo()));
            return;
        }
        // Gson.toJson(Object) serialises by the runtime class, so the fields of the model that
        // buildModel picks are written.
        sendTransaction(new Gson().toJson(buildModel(capture)));
    }

    /**
     * Fills the fields shared by all three kinds from the starting intent, then picks the model by
     * transType; only cash withdrawal and Aadhaar Pay carry transactionAmount. A missing LATITUDE
     * or LONGITUDE extra becomes 0.
     */
    private Object buildModel(CaptureResponse capture) {
        Intent extras = getIntent();
        P2CardnumberORUID card = new P2CardnumberORUID();
        card.setAadhaarNumber(extras.getStringExtra("AADHAAR_NUMBER"));
        String mobile = extras.getStringExtra("MOBILE_NUMBER");
        String remarks = extras.getStringExtra("REMARKS");
        String txnId = extras.getStringExtra("TXN_ID");
        double latitude = extras.getDoubleExtra("LATITUDE", 0d);
        double longitude = extras.getDoubleExtra("LONGITUDE", 0d);
        // Local time at the moment the capture came back; Locale.US keeps the digits ASCII
        // whatever the device locale.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

        // Balance enquiry is sent as BE, with no amount set.
        if (transType == 4) {
            BalanceInquiryDataModel model = new BalanceInquiryDataModel();
            model.setCardnumberORUID(card);
            model.setMobileNumber(mobile);
            model.setRequestRemarks(remarks);
            model.setMerchantTransactionId(txnId);
            model.setLatitude(latitude);
            model.setLongitude(longitude);
            model.setTransactionType("BE");
            model.setTimestamp(timestamp);
            model.setCaptureResponse(capture);
            return model;
        }
        if (transType == 2) {
            CashWithdrawalDataModel model = new CashWithdrawalDataModel();
            model.setCardnumberORUID(card);
            model.setMobileNumber(mobile);
            model.setRequestRemarks(remarks);
            model.setMerchantTransactionId(txnId);
            model.setLatitude(latitude);
            model.setLongitude(longitude);
            model.setTransactionType("CW");
            model.setTimestamp(timestamp);
            model.setCaptureResponse(capture);
            model.setTransactionAmount(amount);
            return model;
        }
        // Any transType other than 4 or 2, that is 1, falls through to Aadhaar Pay, sent as AP.
        AadhaarPayDataModel model = new AadhaarPayDataModel();
        model.setCardnumberORUID(card);
        model.setMobileNumber(mobile);
        model.setRequestRemarks(remarks);
        model.setMerchantTransactionId(txnId);
        model.setLatitude(latitude);
        model.setLongitude(longitude);
        model.setTransactionType("AP");
        model.setTimestamp(timestamp);
        model.setCaptureResponse(capture);
        model.setTransactionAmount(amount);
        return model;
    }

    /**
     * Posts the JSON once. The listener turns a parsed reply into the result and anything else
     * into a failure, so every callback finishes the activity.
     */
    private void sendTransaction(final String json) {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.payment_url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Reply reply = null;
                        try {
                            // Reply fields are matched by JSON key. An empty body makes Gson
                            // return null, and non-JSON such as Server Error throws; both end in
                            // the unreadable_reply failure.
                            reply = new Gson().fromJson(response, Reply.class);
                        } catch (JsonSyntaxException e) {
                            // not a reply: stays null and fails below
                        }
                        if (reply == null) {
                            fail(getString(R.string.unreadable_reply));
                        } else {
                            finishWith(reply);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and non-2xx statuses land here; the message is the
                        // error's toString text.
                        fail(String.valueOf(error));
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // The body is the JSON captured when the request was built, encoded as UTF-8 to
                // match the content type above.
                return json.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                for (String name : HEADERS) {
                    // Read at send time from the starting intent; absent extras are left out
                    // rather than sent empty.
                    String value = getIntent().getStringExtra(name);
                    if (value != null) {
                        headers.put(name, value);
                    }
                }
                return headers;
            }
        };
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads once the screen is destroyed.
        queue.stop();
        super.onDestroy();
    }

    /**
     * Builds a failed reply with status false, no RRN and balance 0, plus the amount from the last
     * click, so the caller sees what was attempted.
     */
    private void fail(String message) {
        Reply reply = new Reply();
        reply.message = message;
        reply.transactionAmount = amount;
        finishWith(reply);
    }

    /**
     * Success and failure both end here with RESULT_OK, so the caller tells them apart by
     * TRANS_STATUS rather than by the result code.
     */
    private void finishWith(Reply reply) {
        Intent result = new Intent();
        result.putExtra("MESSAGE", reply.message);
        result.putExtra("RRN", reply.rrn);
        result.putExtra("TRANS_TYPE", transType);
        result.putExtra("TRANS_AMOUNT", reply.transactionAmount);
        result.putExtra("BALANCE_AMOUNT", reply.balanceAmount);
        result.putExtra("TRANS_STATUS", reply.status);
        setResult(RESULT_OK, result);
        finish();
    }
}
