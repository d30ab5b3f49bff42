package com.taltator.lite;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/**
 * The start: runs Lite under Robolectric with the stand-ins in stubs/, typing the input given as
 * -D properties (aadhaar, mobile, amount, remarks, and type AP, CW or BE for HomeScreen's button).
 * It is left out of the test run: mvn test -Dtest=Start -Daadhaar=... (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Rule
    public final Merchant merchant = new Merchant();

    @Test
    public void run() {
        StandIns standIns = merchant.standIns;
        FinoAeps fino = merchant.submit(System.getProperty("aadhaar", ""), System.getProperty("mobile", ""),
                System.getProperty("amount", ""), System.getProperty("remarks", ""));
        if (shadowOf(fino).peekNextStartedActivityForResult() != null) {
            String type = System.getProperty("type", "CW");
            int button = type.equals("AP") ? R.id.btn_aadhaar_pay
                    : type.equals("BE") ? R.id.btn_balance_enquiry : R.id.btn_cash_withdrawal;
            merchant.transact(fino, button);
        }
        System.out.println("== FinoAeps shows");
        System.out.println("button: " + Merchant.shown(fino, R.id.btn_fingpay));
        System.out.println("message: " + Merchant.shown(fino, R.id.tv_transaction));
        System.out.println("transaction info: " + Merchant.shown(fino, R.id.tv_trans_id).replace("\n", "; "));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("== merchant web service received");
        System.out.println("aepsRequest: " + standIns.merchant.requests.values());
        System.out.println("aepsResponse: " + standIns.merchant.responses.values());
        System.out.println("== payment server received, and answered");
        System.out.println("request: " + standIns.payment.received);
        System.out.println("reply: " + standIns.payment.replies);
    }
}
