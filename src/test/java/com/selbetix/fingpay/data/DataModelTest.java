/*
 * Checks that the request models' toString output nests the card's and capture's own toString text
 * and prints unset fields as null or zero.
 */
package com.selbetix.fingpay.data;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataModelTest {

    @Test
    public void toStringPrintsNestedObjects() {
        P2CardnumberORUID card = new P2CardnumberORUID();
        card.setAadhaarNumber("123412341234");
        AadhaarPayDataModel pay = new AadhaarPayDataModel();
        pay.setCardnumberORUID(card);
        BalanceInquiryDataModel enquiry = new BalanceInquiryDataModel();
        enquiry.setCaptureResponse(new CaptureResponse());
        // String concatenation calls each model's toString; the last model has every field unset.
        String text = pay + " " + enquiry + " " + new CashWithdrawalDataModel();

        // An unset marchantId prints as 0, and unset strings print as 'null' in quotes.
        assertTrue(text, text.startsWith("AadhaarPayDataModel{cardnumberORUID=P2CardnumberORUID{aadhaarNumber='123412341234'}, marchantId=0, mobileNumber='null', "));
        assertTrue(text, text.contains(", captureResponse=CaptureResponse{errCode='null', errInfo='null', "));
        assertTrue(text, text.contains("CashWithdrawalDataModel{cardnumberORUID=null, "));
        assertTrue(text, text.contains(", transactionAmount=0.0, merchantTransactionId='null'}"));
    }
}
