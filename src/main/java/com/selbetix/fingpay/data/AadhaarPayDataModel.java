/*
 * Holds one payment request as plain fields that Gson reads and writes by reflection, using each
 * @SerializedName string as the JSON key. Every key here matches its field name, so renaming a
 * Java field leaves the wire format alone, but editing an annotation string changes it. Callers
 * fill the model through the setters before serialization, or read it through the getters after
 * parsing, and no setter checks its input. Two fields, cardnumberORUID and captureResponse, are
 * nested objects that Gson maps to nested JSON objects. Its fields and keys are the same as those
 * of CashWithdrawalDataModel.
 */
package com.selbetix.fingpay.data;

import com.google.gson.annotations.SerializedName;

public class AadhaarPayDataModel {

    /**
     * Nested object that stays null until set; while it is null, Gson's default settings leave the
     * key out of the output.
     */
    @SerializedName("cardnumberORUID")
    private P2CardnumberORUID cardnumberORUID;

    /**
     * Primitive, so it reads 0 when never set or when missing from parsed JSON, and Gson still
     * writes it as 0 rather than omitting it.
     */
    @SerializedName("marchantId")
    private int marchantId;

    @SerializedName("mobileNumber")
    private String mobileNumber;

    @SerializedName("paymentType")
    private String paymentType;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("transactionType")
    private String transactionType;

    /**
     * Latitude and longitude are primitive doubles that default to 0.0, so an unset position is
     * sent as 0.0 rather than left out.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("requestRemarks")
    private String requestRemarks;

    /**
     * Plain int with no range check; an unset value goes out as 0.
     */
    @SerializedName("retryFlag")
    private int retryFlag;

    @SerializedName("deviceTransactionId")
    private String deviceTransactionId;

    @SerializedName("captureResponse")
    private CaptureResponse captureResponse;

    @SerializedName("languageCode")
    private String languageCode;

    /**
     * Held as a double, so an amount of 100 is written by Gson and by toString as 100.0.
     */
    @SerializedName("transactionAmount")
    private double transactionAmount;

    @SerializedName("merchantTransactionId")
    private String merchantTransactionId;

    public P2CardnumberORUID getCardnumberORUID() {
        return cardnumberORUID;
    }

    /**
     * Stores the reference passed in without copying it, so later changes to that object show up
     * here; null is accepted.
     */
    public void setCardnumberORUID(P2CardnumberORUID cardnumberORUID) {
        this.cardnumberORUID = cardnumberORUID;
    }

    public int getMarchantId() {
        return marchantId;
    }

    public void setMarchantId(int marchantId) {
        this.marchantId = marchantId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRequestRemarks() {
        return requestRemarks;
    }

    public void setRequestRemarks(String requestRemarks) {
        this.requestRemarks = requestRemarks;
    }

    public int getRetryFlag() {
        return retryFlag;
    }

    public void setRetryFlag(int retryFlag) {
        this.retryFlag = retryFlag;
    }

    public String getDeviceTransactionId() {
        return deviceTransactionId;
    }

    public void setDeviceTransactionId(String deviceTransactionId) {
        this.deviceTransactionId = deviceTransactionId;
    }

    /**
     * Returns the held instance itself, so changes the caller makes to it also change what this
     * model serializes.
     */
    public CaptureResponse getCaptureResponse() {
        return captureResponse;
    }

    public void setCaptureResponse(CaptureResponse captureResponse) {
        this.captureResponse = captureResponse;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getMerchantTransactionId() {
        return merchantTransactionId;
    }

    public void setMerchantTransactionId(String merchantTransactionId) {
        this.merchantTransactionId = merchantTransactionId;
    }

    /**
     * Builds a readable string of every field in declaration order; string fields are wrapped in
     * single quotes, nested objects use their own toString, and nulls print as the word null, so
     * an unset mobileNumber appears as mobileNumber='null'.
     */
    @Override
    public String toString() {
        return "AadhaarPayDataModel{" +
                "cardnumberORUID=" + cardnumberORUID +
                ", marchantId=" + marchantId +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", transactionType='" + transactionType + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", requestRemarks='" + requestRemarks + '\'' +
                ", retryFlag=" + retryFlag +
                ", deviceTransactionId='" + deviceTransactionId + '\'' +
                ", captureResponse=" + captureResponse +
                ", languageCode='" + languageCode + '\'' +
                ", transactionAmount=" + transactionAmount +
                ", merchantTransactionId='" + merchantTransactionId + '\'' +
                '}';
    }
}
