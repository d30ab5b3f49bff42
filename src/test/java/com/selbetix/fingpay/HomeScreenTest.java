/*
 * Drives HomeScreen end to end through the Merchant rule: FinoAeps submits the form and starts
 * HomeScreen, and a button is pressed. Once the capture and the payment server have answered, each
 * test checks the JSON the server received, the balance it kept, what FinoAeps shows and the
 * outcome line it reported. Balances start at 10000 unless openingBalance is set.
 */
package com.selbetix.fingpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltator.lite.FinoAeps;
import com.taltator.lite.Merchant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static final String AADHAAR = "123412341234";
    private static final String MOBILE = "9876543210";

    @Rule
    public final Merchant merchant = new Merchant();

    private JsonObject received() {
        List<String> received = merchant.standIns.payment.received;
        // Exactly one request must have reached the payment server before it is parsed.
        assertEquals(1, received.size());
        return new Gson().fromJson(received.get(0), JsonObject.class);
    }

    private double balance() {
        return merchant.standIns.payment.balances.get(AADHAAR);
    }

    @Test
    public void cashWithdrawalRunsToTheResultOnFinoAeps() {
        FinoAeps fino = merchant.submit(AADHAAR, MOBILE, "500", "");
        String outcome = merchant.transact(fino, R.id.btn_cash_withdrawal);

        JsonObject request = received();
        // The exact set of keys that a cash withdrawal puts in its request.
        assertEquals(new HashSet<>(Arrays.asList("cardnumberORUID", "marchantId", "mobileNumber", "timestamp",
                "transactionType", "latitude", "longitude", "requestRemarks", "retryFlag", "captureResponse",
                "transactionAmount", "merchantTransactionId")), request.keySet());
        // Checked on the raw text because Gson writes the double 500 as 500.0.
        assertTrue(merchant.standIns.payment.received.get(0).contains("\"transactionAmount\":500.0"));
        assertEquals("CW", request.get("transactionType").getAsString());
        assertEquals(AADHAAR, request.getAsJsonObject("cardnumberORUID").get("aadhaarNumber").getAsString());
        assertEquals("0", request.getAsJsonObject("captureResponse").get("errCode").getAsString());
        // The outcome line starts with the merchantTransactionId that HomeScreen took from the
        // TXN_ID extra.
        assertTrue(outcome.startsWith(request.get("merchantTransactionId").getAsString() + "#"));
        // 10000 minus the 500 withdrawn.
        assertEquals(9500.0, balance(), 0);

        assertEquals("Transaction successful", Merchant.shown(fino, R.id.tv_transaction));
        assertEquals("Transaction Type : Cash Withdrawal\nTransaction Id : 000000000001\nTransaction Amount : 500.0",
                Merchant.shown(fino, R.id.tv_trans_id));
        // The tail of the reported line for a success with RRN 000000000001.
        assertTrue(outcome.endsWith("#CW#True#Transaction successful#000000000001#500.0#" + MOBILE + "##10"));
    }

    @Test
    public void aadhaarPayIsDebitedAsAP() {
        FinoAeps fino = merchant.submit(AADHAAR, MOBILE, "250", "");
        String outcome = merchant.transact(fino, R.id.btn_aadhaar_pay);
        assertEquals("AP", received().get("transactionType").getAsString());
        // 10000 minus the 250 paid.
        assertEquals(9750.0, balance(), 0);
        assertTrue(Merchant.shown(fino, R.id.tv_trans_id).startsWith("Transaction Type : Aadhaar Pay\n"));
        assertTrue(outcome.contains("#AP#True#"));
    }

    @Test
    public void balanceEnquiryShowsTheBalanceAndSendsNoAmount() {
        merchant.standIns.payment.openingBalance = 1234.5;
        FinoAeps fino = merchant.submit(AADHAAR, MOBILE, "", "");
        String outcome = merchant.transact(fino, R.id.btn_balance_enquiry);
        JsonObject request = received();
        assertEquals("BE", request.get("transactionType").getAsString());
        // BalanceInquiryDataModel is given no amount, so the key is absent.
        assertFalse(request.has("transactionAmount"));
        assertEquals("Transaction Type : Balance Enquiry\nTransaction Id : 000000000001\nBalance Amount : 1234.5",
                Merchant.shown(fino, R.id.tv_trans_id));
        assertTrue(outcome.endsWith("#BE#True#Transaction successful#000000000001#0#" + MOBILE + "##10"));
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefused() {
        FinoAeps fino = merchant.submit(AADHAAR, MOBILE, "20000", "");
        String outcome = merchant.transact(fino, R.id.btn_cash_withdrawal);
        // 20000 exceeds the 10000 balance, so the server refuses; the info line stays hidden and
        // the balance is unchanged.
        assertEquals("Insufficient balance", Merchant.shown(fino, R.id.tv_transaction));
        assertEquals("(hidden)", Merchant.shown(fino, R.id.tv_trans_id));
        assertEquals(10000.0, balance(), 0);
        // A refusal is reported with False, the server's message, a blank RRN field and the
        // requested amount.
        assertTrue(outcome.endsWith("#CW#False#Insufficient balance# #20000.0#" + MOBILE + "##10"));
    }

    @Test
    public void anUnreadableReplyFailsTheTransaction() {
        // The payment path answers 200 with a body that is not JSON, which HomeScreen's Gson parse
        // rejects.
        merchant.answer("/fingpay/transaction", 200, "Server Error");
        FinoAeps fino = merchant.submit(AADHAAR, MOBILE, "500", "");
        String outcome = merchant.transact(fino, R.id.btn_cash_withdrawal);
        assertTrue(outcome, outcome.contains("#CW#False#The payment server's reply could not be read# #500.0#"));
    }

    @Test
    public void anEmptyAmountFailsWithoutACapture() {
        FinoAeps fino = merchant.submit(AADHAAR, MOBILE, "", "");
        String outcome = merchant.transact(fino, R.id.btn_cash_withdrawal);
        // The amount check fails before the capture starts, so nothing is sent.
        assertTrue(merchant.standIns.payment.received.isEmpty());
        assertEquals("Enter an amount above 0", Merchant.shown(fino, R.id.tv_transaction));
        // The failed reply carries amount 0, reported as 0.0.
        assertTrue(outcome.contains("#CW#False#Enter an amount above 0# #0.0#"));
    }

    @Test
    public void aFailedCaptureFailsWithItsErrorText() {
        FinoAeps fino = merchant.submit(AADHAAR, MOBILE, "500", "");
        // Runs HomeScreen by hand so that the capture's result can be supplied by the test.
        Activity home = Device.runForResult(fino, screen -> {
            screen.findViewById(R.id.btn_cash_withdrawal).performClick();
            IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
            // A capture whose Resp reports a non-zero errCode; HomeScreen appends its errInfo to
            // the failure message.
            String pidData = "<PidData><Resp errCode=\"720\" errInfo=\"Device not ready\"/></PidData>";
            shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pidData));
        });
        Intent result = shadowOf(home).getResultIntent();
        assertFalse(result.getBooleanExtra("TRANS_STATUS", true));
        assertEquals("Fingerprint capture failed: Device not ready", result.getStringExtra("MESSAGE"));
        // TRANS_TYPE is 2 for cash withdrawal even on failure.
        assertEquals(2, result.getIntExtra("TRANS_TYPE", 0));
        assertTrue(merchant.standIns.payment.received.isEmpty());
    }
}
