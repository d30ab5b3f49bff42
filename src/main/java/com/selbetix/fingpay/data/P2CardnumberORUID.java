package com.selbetix.fingpay.data;

import com.google.gson.annotations.SerializedName;

/**
 * The customer's card number or UID inside a request model; HomeScreen fills the Aadhaar number.
 */
public class P2CardnumberORUID {

    @SerializedName("aadhaarNumber")
    private String aadhaarNumber;

    public String getAadhaarNumber() {
        return aadhaarNumber;
    }

    public void setAadhaarNumber(String aadhaarNumber) {
        this.aadhaarNumber = aadhaarNumber;
    }

    @Override
    public String toString() {
        return "P2CardnumberORUID{" +
                "aadhaarNumber='" + aadhaarNumber + '\'' +
                '}';
    }
}
