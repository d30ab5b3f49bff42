/*
 * Collects an Aadhaar number, mobile number and amount from the form, builds a transaction id and
 * device details, and registers the attempt with the backend before opening the HomeScreen
 * activity. The click handler saves the id in preferences and posts a request. Only a server reply
 * code of "1" starts HomeScreen, with request code 12345. onActivityResult turns the returned
 * extras into on-screen text and a '#'-separated summary, then posts that summary to the response
 * endpoint along with the stored id and rid. The submit button stays disabled from the click until
 * the server replies, a network error occurs, or a result comes back.
 */
package com.taltator.lite;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selbetix.fingpay.HomeScreen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class FinoAeps extends Activity {

    private EditText aadhaarEt, mobileEt, amountEt, remarksEt;
    private Button fingPayBtn;
    /**
     * Used as sent coordinates when getLocation finds no last known location.
     */
    double latitude = 11.0, longitude = 77.0;
    private TextView respTv, transIdTv;
    /**
     * Set on each click and read later by getParams, which runs when Volley builds the request
     * body rather than when the request is created.
     */
    String TXN_ID;
    /**
     * These fields are shared by the click handler, getParams and the response summary. imei keeps
     * its initial value, or the previous click's value, when phone-state permission is not
     * granted.
     */
    String aadhaar = "", mobile = "", amount = "", imei = "123456789";
    String rid = "RID00000";
    private RequestQueue queue;

    /**
     * True only for a non-null string with at least one non-whitespace character, so both null and
     * "   " return false.
     */
    public static boolean isValidString(String str) {
        return str != null && str.trim().length() > 0;
    }

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fino_aeps);

        context = this;
        queue = Volley.newRequestQueue(this);

        aadhaarEt = findViewById(R.id.et_aadhaar);
        mobileEt = findViewById(R.id.et_mobile);
        amountEt = findViewById(R.id.et_amount);
        remarksEt = findViewById(R.id.et_remarks);

        fingPayBtn = findViewById(R.id.btn_fingpay);
        respTv = findViewById(R.id.tv_transaction);
        transIdTv = findViewById(R.id.tv_trans_id);

        getLocation();

        fingPayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Disabling the button blocks a second submit while a request is in flight. Each
                // server reply, error or activity result re-enables it.
                fingPayBtn.setText("Please wait...");
                fingPayBtn.setEnabled(false);

                aadhaar = aadhaarEt.getText().toString().trim();
                mobile = mobileEt.getText().toString().trim();
                amount = amountEt.getText().toString().trim();

                // Timestamp of the form yyMMddHHmmss: two digits each for year, month, day, hour,
                // minute and second, 12 digits in all.
                String date =
                        new SimpleDateFormat("yyMMddHHmmss").format(
                                new Date());
                String randomNumber = getRandomNumber();
                // "REL" plus 12 timestamp digits plus 5 random digits gives a 20-character id. Two
                // clicks in the same second differ only by the random part.
                TXN_ID = "REL" + date + randomNumber;


                // Without the permission this block is skipped and imei is not refreshed. If the
                // device id is null or blank, ANDROID_ID is used instead.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                    if (!isValidString(imei)) {
                        imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }

                // The intent is only built here. It is started from sendRequestDataToServer after
                // the server approves the request.
                Intent aepsIntent = new Intent(FinoAeps.this,HomeScreen.class);

                //Parameters required for transaction
                aepsIntent.putExtra("MERCHANT_USERID", "demomerchant");
                aepsIntent.putExtra("MERCHANT_PASSWORD", "YOUR_MERCHANT_PASSWORD");
                aepsIntent.putExtra("AMOUNT", amount);
                aepsIntent.putExtra("REMARKS", "mobile");
                aepsIntent.putExtra("AADHAAR_NUMBER", aadhaar);
                aepsIntent.putExtra("MOBILE_NUMBER",mobile);
                aepsIntent.putExtra("AMOUNT_EDITABLE", false);
                aepsIntent.putExtra("TXN_ID", TXN_ID);
                aepsIntent.putExtra("SUPER_MERCHANTID", "YOUR_SUPER_MERCHANT_ID");
                aepsIntent.putExtra("IMEI", imei);
                aepsIntent.putExtra("LATITUDE", latitude);
                aepsIntent.putExtra("LONGITUDE", longitude);

                // commit writes synchronously, so the id is already saved when the response step
                // reads it back through getTransactionId.
                storeTransactionId(TXN_ID);
                sendRequestDataToServer(aepsIntent);

            }
        });

    }

    private void getLocation(){
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The passive provider returns only a fix that another app already obtained. A null result
        // leaves the default coordinates unchanged.
        Location l = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (l != null) {
            latitude = l.getLatitude();
            longitude = l.getLongitude();
        }
    }

    private String getRandomNumber() {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // nextInt(9) yields 0 to 8, so each of the five digits falls in that range.
            sb.append(r.nextInt(9));
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Resets the button on every result, including a cancel.
        fingPayBtn.setText("Submit");
        fingPayBtn.setEnabled(true);

        // 12345 is the request code passed to startActivityForResult. RESULT_OK with any other
        // request code only resets the button.
        if (resultCode == RESULT_OK && requestCode == 12345) {
            String message = data.getStringExtra("MESSAGE");
            String rrn = data.getStringExtra("RRN");
            // A missing TRANS_TYPE extra counts as 1, which the switch labels Aadhaar Pay.
            int transactionType = data.getIntExtra("TRANS_TYPE", 1);
            double transAmount = data.getDoubleExtra("TRANS_AMOUNT", 0d);
            double balanceAmount = data.getDoubleExtra("BALANCE_AMOUNT", 0d);

            boolean status = data.getBooleanExtra("TRANS_STATUS", false);

            String transType = "";
            String transTypeShort = "";

            // Types outside 1, 2, 3, 4, 8 and 9 leave both labels empty, so the summary then
            // starts with a bare "#".
            switch (transactionType) {
                case 1:
                    transType = "Aadhaar Pay";
                    transTypeShort = "AP";
                    break;
                case 2:
                    transType = "Cash Withdrawal";
                    transTypeShort = "CW";
                    break;
                case 3:
                    transType = "Cash Deposit";
                    transTypeShort = "CD";
                    break;
                case 4:
                    transType = "Balance Enquiry";
                    transTypeShort = "BE";
                    break;
                case 8:
                    transType = "UPI";
                    transTypeShort = "UPI";
                    break;
                case 9:
                    transType = "UPI QR";
                    transTypeShort = "UPI";
                    break;
                default:
                    break;
            }

            String transInfo = "";

            // Example: type 2, status true, message "OK", rrn "R1" and amount 500.0 give
            // "CW#True#OK#R1#500.0".
            String sendResponseData = transTypeShort + "#";

            // With a blank message nothing is shown, and the summary stays as just the type
            // prefix, such as "CW#".
            if (isValidString(message)) {
                respTv.setText(message);
                respTv.setVisibility(View.VISIBLE);
                if (transactionType == 4) {

                    if (status  && isValidString(rrn)) {

                        transInfo = "Transaction Type : " + transType
                                + "\n" + "Transaction Id : " + rrn
                                + "\n" + "Balance Amount : " + balanceAmount;
                        transIdTv.setText(transInfo);

                        transIdTv.setVisibility(View.VISIBLE);

                        // A balance enquiry reports the amount as 0. The balance is shown on
                        // screen but is not included in the summary.
                        sendResponseData = sendResponseData + "True#"+message+"#"+rrn+"#"+0;

                    } else {
                        transIdTv.setVisibility(View.GONE);
                        // On failure the rrn and amount slots hold single spaces, so the field
                        // count matches the success case.
                        sendResponseData = sendResponseData + "False#"+message+"# # ";
                    }

                } else if (transactionType == 8 || transactionType == 9) {
                    if (status  && isValidString(rrn)) {

                        transInfo = "Transaction Type : " + transType
                                + "\n" + "Transaction Id : " + rrn
                                + "\n" + "Transaction Amount : " + transAmount;

                        transIdTv.setText(transInfo);

                        transIdTv.setVisibility(View.VISIBLE);

                        sendResponseData = sendResponseData + "True#"+message+"#"+rrn+"#"+transAmount;

                    } else {
                        transIdTv.setVisibility(View.GONE);
                        sendResponseData = sendResponseData + "False#"+message+"# #"+transAmount;
                    }
                }else {
                    if (status  && isValidString(rrn)) {
                        transInfo = "Transaction Type : " + transType
                                + "\n" + "Transaction Id : " + rrn
                                + "\n" + "Transaction Amount : " + transAmount;

                        transIdTv.setText(transInfo);

                        transIdTv.setVisibility(View.VISIBLE);

                        sendResponseData = sendResponseData + "True#"+message+"#"+rrn+"#"+transAmount;

                    } else {
                        transIdTv.setVisibility(View.GONE);
                        sendResponseData = sendResponseData + "False#"+message+"# #"+transAmount;
                    }

                }
            }

            // Sent for every OK result with the matching request code, even when the message was
            // blank.
            sendResponseDataToServer(sendResponseData);
        } else if (resultCode == RESULT_CANCELED) {
            respTv.setText("");
        }

    }

    private String getTransactionId(){
        // All three preference helpers share the "relevantpay" file. A missing key reads as an
        // empty string.
        SharedPreferences settings = getSharedPreferences("relevantpay", MODE_PRIVATE);
        return settings.getString("txn_id", "");
    }

    private String getRid(){
        SharedPreferences settings = getSharedPreferences("relevantpay", MODE_PRIVATE);
        return settings.getString("rid", "");
    }

    private void storeTransactionId(String txn_id){
        SharedPreferences settings = getSharedPreferences("relevantpay", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("txn_id", txn_id);
        editor.commit();
    }

    public void sendRequestDataToServer(final Intent intent) {

        // The endpoint is the base URL from string resources plus a fixed path.
        String url = getString(R.string.url) +"/aeps/FingpayMobile.asmx/aepsRequest";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // The reply is split on "###", and the second piece is the status code.
                        // For example, "x###1" yields "1". A reply without "###" yields "", which
                        // only re-enables the button.
                        String parts[] = response.split("###");
                        String response_code = parts.length > 1 ? parts[1] : "";
                        if(response_code.equalsIgnoreCase("1")){
                            startActivityForResult(intent,12345);
                        }else {
                            fingPayBtn.setText("Submit");
                            fingPayBtn.setEnabled(true);
                        }
                        // Code "2" also falls into the else branch above, so the button is
                        // re-enabled before this toast appears.
                        if(response_code.equalsIgnoreCase("2")){

                            Toast.makeText(context, "Please update app and try again",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Some VolleyError instances, such as timeouts, can have a null message,
                        // so the error's toString is used as the fallback.
                        Toast.makeText(context,error.getMessage() != null ? error.getMessage() : error.toString(),Toast.LENGTH_SHORT).show();
                        fingPayBtn.setText("Submit");
                        fingPayBtn.setEnabled(true);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                 // rid is re-read from preferences each time the body is built, overwriting the
                 // field's initial value.
                 rid = getRid();

                // Nine '#'-separated fields: id, mobile, aadhaar, amount, imei, latitude,
                // longitude, rid and the constant 10.
                String send_data = TXN_ID+"#"+mobile+"#"+aadhaar+"#"+amount+"#"+imei+"#"+latitude+"#"+longitude+"#"+rid+"#10";
                params.put("data", send_data);

                return params;
            }};

             /* Add your request to the RequestQueue.*/
        queue.add(postRequest);

        // The timeout is 5 seconds with zero retries. retry rethrows the error, so the first
        // failure goes straight to onErrorResponse.
        postRequest.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentTimeout()
            {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount()
            {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {
                throw error;
            }
        });
    }

    public void sendResponseDataToServer(final String send_data) {

        // Posts the summary built in onActivityResult. A success reply is ignored, and only errors
        // are shown.
        String url = getString(R.string.url) +"/aeps/FingpayMobile.asmx/aepsResponse";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context,error.getMessage() != null ? error.getMessage() : error.toString(),Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();

                // The id comes from preferences, not TXN_ID, and send_data already contains its
                // own '#' separators. Example: "REL…#CW#True#OK#R1#500.0#mobile#rid#10".
                String response_data = getTransactionId()+"#"+send_data+"#"+mobile+"#"+getRid()+"#10";
                params.put("data", response_data);


                return params;
            }};

             /* Add your request to the RequestQueue.*/
        queue.add(postRequest);

        // Timeout of 20 seconds with no retries, so a slow server surfaces as a single error
        // toast.
        postRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no Volley threads outlive the activity.
        queue.stop();
        super.onDestroy();
    }

}
