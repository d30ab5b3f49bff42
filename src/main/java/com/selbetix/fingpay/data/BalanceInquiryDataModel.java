/*
 * Carries the fields of a balance inquiry request for Gson, which maps each field to the JSON key
 * in its @SerializedName, and each key equals the field name. It has the same keys as
 * CashWithdrawalDataModel except transactionAmount, so no amount is written. Values are set one at
 * a time through setters that store input unchanged, and the getters return the stored values.
 */
package com.selbetix.fingpay.data;

import com.google.gson.annotations.SerializedName;

public class BalanceInquiryDataModel {
    /**
     * Nested object serialized as a nested JSON object; while it is null, Gson's default settings
     * omit the key.
     */
    @SerializedName("cardnumberORUID")
    private P2CardnumberORUID cardnumberORUID;

    /**
     * Primitive int, so it is 0 when not set or when absent from parsed JSON, and it is always
     * written.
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
     * Coordinates are primitive doubles, so an unset position goes out as 0.0 and 0.0 rather than
     * being omitted.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("requestRemarks")
    private String requestRemarks;

    /**
     * No range check; any int is accepted, and 0 is the unset value.
     */
    @SerializedName("retryFlag")
    private int retryFlag;

    @SerializedName("deviceTransactionId")
    private String deviceTransactionId;

    @SerializedName("captureResponse")
    private CaptureResponse captureResponse;

    @SerializedName("languageCode")
    private String languageCode;

    @SerializedName("merchantTransactionId")
    private String merchantTransactionId;

    /**
     * These accessors come first here, unlike their field's position, but Gson works from fields
     * and not methods, so accessor order does not affect the JSON.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public P2CardnumberORUID getCardnumberORUID() {
        return cardnumberORUID;
    }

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

    public CaptureResponse getCaptureResponse() {
        return captureResponse;
    }

    /**
     * Stores the caller's instance, so later edits to that object change what this model
     * serializes.
     */
    public void setCaptureResponse(CaptureResponse captureResponse) {
        this.captureResponse = captureResponse;
    }

    public String getMerchantTransactionId() {
        return merchantTransactionId;
    }

    public void setMerchantTransactionId(String merchantTransactionId) {
        this.merchantTransactionId = merchantTransactionId;
    }

    /**
     * Lists all fields in declaration order, single-quoting strings and relying on the nested
     * objects' toString; nulls print as null, so an unset languageCode shows languageCode='null'.
     */
    @Override
    public String toString() {
        return "BalanceInquiryDataModel{" +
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
                ", merchantTransactionId='" + merchantTransactionId + '\'' +
                '}';
    }
}
