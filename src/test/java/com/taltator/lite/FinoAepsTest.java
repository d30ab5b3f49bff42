/*
 * Tests FinoAeps, the form that starts HomeScreen. It checks the first screen and what Submit
 * stores, sends to the merchant web service and passes to HomeScreen. It also checks how the form
 * recovers when the app version is below the service's minimum, the service is down, unreadable or
 * refusing, or HomeScreen is cancelled. assertCanSubmitAgain is the shared check that the Submit
 * button is back and enabled.
 */
package com.taltator.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.selbetix.fingpay.HomeScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class FinoAepsTest {

    @Rule
    public final Merchant merchant = new Merchant();

    @Test
    public void opensWithItsFieldsAndButton() {
        FinoAeps fino = Robolectric.buildActivity(FinoAeps.class).setup().get();
        for (int id : new int[]{R.id.et_aadhaar, R.id.et_mobile, R.id.et_amount, R.id.et_remarks}) {
            // Every input field shows a non-empty hint.
            assertTrue(((TextView) fino.findViewById(id)).getHint().length() > 0);
        }
        assertEquals("Submit", Merchant.shown(fino, R.id.btn_fingpay));
        assertEquals("(hidden)", Merchant.shown(fino, R.id.tv_transaction));
        assertEquals("(hidden)", Merchant.shown(fino, R.id.tv_trans_id));
    }

    @Test
    public void submitKeepsTheTxnIdPostsTheLineAndStartsHomeScreen() {
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        // Gives the passive provider a last known location, which has to reach both the request
        // line and HomeScreen's LATITUDE and LONGITUDE extras.
        shadowOf(merchant.app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, location);
        // Device.install stored a random ANDROID_ID; the test reads it back because FinoAeps sends
        // it as the IMEI.
        String androidId = Settings.Secure.getString(merchant.app.getContentResolver(), Settings.Secure.ANDROID_ID);

        FinoAeps fino = merchant.submit("123412341234", "9876543210", "500", "rent");

        // Submit saves the transaction id in the relevantpay preferences.
        String txnId = merchant.app.getSharedPreferences("relevantpay", Context.MODE_PRIVATE).getString("txn_id", "");
        assertTrue(txnId, txnId.matches("REL\\d{17}"));
        // The line posted to aepsRequest, looked up by the transaction id, with its fields joined
        // by #.
        assertEquals(txnId + "#9876543210#123412341234#500#" + androidId + "#12.97#77.59##10",
                merchant.standIns.merchant.requests.get(txnId));
        IntentForResult started = shadowOf(fino).getNextStartedActivityForResult();
        // HomeScreen is started for result with request code 12345.
        assertEquals(12345, started.requestCode);
        assertEquals(HomeScreen.class.getName(), started.intent.getComponent().getClassName());
        Bundle extras = started.intent.getExtras();
        // Exactly these extras are passed; HomeScreen's header and model code reads from this set.
        assertEquals(new HashSet<>(Arrays.asList("MERCHANT_USERID", "MERCHANT_PASSWORD", "AMOUNT", "REMARKS",
                "AADHAAR_NUMBER", "MOBILE_NUMBER", "AMOUNT_EDITABLE", "TXN_ID", "SUPER_MERCHANTID", "IMEI",
                "LATITUDE", "LONGITUDE")), extras.keySet());
        assertEquals(txnId, extras.getString("TXN_ID"));
        assertEquals("500", extras.getString("AMOUNT"));
        assertEquals("123412341234", extras.getString("AADHAAR_NUMBER"));
        assertEquals("9876543210", extras.getString("MOBILE_NUMBER"));
        assertEquals(androidId, extras.getString("IMEI"));
        assertEquals(77.59, extras.getDouble("LONGITUDE"), 0);
    }

    @Test
    public void anOldAppVersionIsAskedToUpdate() {
        // A minimum version of 11 on the merchant service makes FinoAeps ask for an update and
        // start nothing.
        merchant.standIns.merchant.minVersion = 11;
        FinoAeps fino = merchant.submit("123412341234", "9876543210", "500", "");
        assertEquals("Please update app and try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fino).getNextStartedActivityForResult());
        assertCanSubmitAgain(fino);
    }

    @Test
    public void noServerShowsTheErrorMessage() {
        // Shuts the servers down first, so the request's connection is refused and its error
        // reaches a toast.
        merchant.standIns.close();
        FinoAeps fino = merchant.submit("123412341234", "9876543210", "500", "");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connection refused"));
        assertNull(shadowOf(fino).getNextStartedActivityForResult());
        assertCanSubmitAgain(fino);
    }

    @Test
    public void unreadableOrRefusedRepliesLeaveTheScreenUsable() {
        // Only the report of the outcome fails here; the transaction itself succeeds, so the
        // screen still shows success.
        AtomicInteger reports = merchant.answer("/aeps/FingpayMobile.asmx/aepsResponse", 200, "Server Error");
        FinoAeps fino = merchant.submit("123412341234", "9876543210", "", "");
        Device.runForResult(fino, home -> home.findViewById(R.id.btn_balance_enquiry).performClick());
        // Waits for the single report and at least one more second, so a change made after the
        // failed report would show before the check.
        long settled = System.nanoTime() + TimeUnit.SECONDS.toNanos(1);
        Device.waitUntil(() -> reports.get() == 1 && System.nanoTime() > settled);
        assertEquals("Transaction successful", Merchant.shown(fino, R.id.tv_transaction));

        // An unreadable aepsRequest reply stops Submit before HomeScreen starts.
        merchant.answer("/aeps/FingpayMobile.asmx/aepsRequest", 200, "Server Error");
        fino = merchant.submit("123412341234", "9876543210", "500", "");
        assertNull(shadowOf(fino).getNextStartedActivityForResult());
        assertCanSubmitAgain(fino);

        AtomicInteger requests = merchant.answer("/aeps/FingpayMobile.asmx/aepsRequest", 403, "Forbidden");
        fino = merchant.submit("123412341234", "9876543210", "500", "");
        // A 403 is sent once only, and the form is usable again afterwards.
        assertEquals(1, requests.get());
        assertCanSubmitAgain(fino);
    }

    private static void assertCanSubmitAgain(FinoAeps fino) {
        assertEquals("Submit", Merchant.shown(fino, R.id.btn_fingpay));
        assertTrue(fino.findViewById(R.id.btn_fingpay).isEnabled());
    }

    @Test
    public void aCancelledHomeScreenClearsTheMessage() {
        FinoAeps fino = merchant.submit("123412341234", "9876543210", "500", "");
        merchant.transact(fino, R.id.btn_cash_withdrawal);
        assertEquals("Transaction successful", Merchant.shown(fino, R.id.tv_transaction));

        // A second Submit, waited on until HomeScreen has been started again.
        fino.findViewById(R.id.btn_fingpay).performClick();
        Device.waitUntil(() -> shadowOf(fino).peekNextStartedActivityForResult() != null);
        // Pressing back finishes HomeScreen without setting a result, so it returns
        // RESULT_CANCELED.
        Device.runForResult(fino, Activity::onBackPressed);
        // The cancel empties the message but adds no second report.
        assertEquals("", Merchant.shown(fino, R.id.tv_transaction));
        assertEquals(1, merchant.standIns.merchant.responses.size());
    }
}
