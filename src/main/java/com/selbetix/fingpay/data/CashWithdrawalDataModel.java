/*
 * Holds a cash withdrawal request in fields that Gson serializes and parses by reflection, keyed
 * by the @SerializedName strings, each of which matches its field name. It has the same fields and
 * keys as AadhaarPayDataModel, and BalanceInquiryDataModel has all of them except
 * transactionAmount. The setters store values as given, and the getters hand back what was stored.
 * Nothing here rejects a negative amount or an empty mobile number.
 */
package com.selbetix.fingpay.data;

import com.google.gson.annotations.SerializedName;

public class CashWithdrawalDataModel {

    /**
     * Nested object that is null until set; by default Gson drops null fields from its output.
     */
    @SerializedName("cardnumberORUID")
    private P2CardnumberORUID cardnumberORUID;

    /**
     * Primitive, so 0 stands for both an unset value and one missing from parsed JSON, and it is
     * always written.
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
     * Both coordinates default to 0.0 and are always written, so an unset location cannot be told
     * apart from a real point at 0.0, 0.0.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("requestRemarks")
    private String requestRemarks;

    /**
     * Any int is accepted; it is 0 when unset.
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
     * Stored as a double, so an amount such as 250 is serialized and printed as 250.0.
     */
    @SerializedName("transactionAmount")
    private double transactionAmount;

    @SerializedName("merchantTransactionId")
    private String merchantTransactionId;

    public P2CardnumberORUID getCardnumberORUID() {
        return cardnumberORUID;
    }

    /**
     * Keeps the reference passed in, so later changes to that object are reflected here; null is
     * accepted.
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
     * Returns the stored instance, not a copy.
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
     * Joins all fields in declaration order; strings are single-quoted, nested objects use their
     * own toString, and unset values print as null, 0 or 0.0, so a fresh instance shows
     * marchantId=0 and transactionAmount=0.0.
     */
    @Override
    public String toString() {
        return "CashWithdrawalDataModel{" +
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
