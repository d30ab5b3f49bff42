/*
 * Reads the RD service's PID_DATA XML into an object that Gson writes into each request model
 * under the names in the SerializedName annotations. fromPidData walks the XML once and keeps the
 * Resp status and the Skey, Hmac and Data contents; HomeScreen checks errCode before anything is
 * sent.
 */
package com.selbetix.fingpay.data;

import android.util.Xml;

import com.google.gson.annotations.SerializedName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * The fingerprint capture that the RD service returns as its PID_DATA XML: the error code and text
 * of its Resp element, and the session key, hmac and encrypted data that the payment server needs.
 */
public class CaptureResponse {

    @SerializedName("errCode")
    private String errCode;

    @SerializedName("errInfo")
    private String errInfo;

    @SerializedName("ci")
    private String ci;

    @SerializedName("sessionKey")
    private String sessionKey;

    @SerializedName("hmac")
    private String hmac;

    @SerializedName("pidDataType")
    private String pidDataType;

    @SerializedName("pidData")
    private String pidData;

    /**
     * Reads a PID_DATA XML. Elements that it lacks leave their fields null.
     */
    public static CaptureResponse fromPidData(String pidData) throws XmlPullParserException, IOException {
        // Each field stays null unless its element is met; a later element of the same name
        // overwrites an earlier one.
        CaptureResponse capture = new CaptureResponse();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(pidData));
        // Only start tags are acted on; nextText moves to the element's end tag, so the following
        // next() resumes after it.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "Resp":
                    // Attribute lookups return null when the attribute is absent, so a Resp
                    // without errCode fails HomeScreen's "0" check.
                    capture.errCode = parser.getAttributeValue(null, "errCode");
                    capture.errInfo = parser.getAttributeValue(null, "errInfo");
                    break;
                case "Skey":
                    capture.ci = parser.getAttributeValue(null, "ci");
                    // nextText throws XmlPullParserException if the element holds child elements,
                    // and HomeScreen then treats the capture as unreadable.
                    capture.sessionKey = parser.nextText();
                    break;
                case "Hmac":
                    capture.hmac = parser.nextText();
                    break;
                case "Data":
                    capture.pidDataType = parser.getAttributeValue(null, "type");
                    capture.pidData = parser.nextText();
                    break;
                default:
                    break;
            }
        }
        return capture;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public String getPidData() {
        return pidData;
    }

    @Override
    public String toString() {
        return "CaptureResponse{" +
                "errCode='" + errCode + '\'' +
                ", errInfo='" + errInfo + '\'' +
                ", ci='" + ci + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                ", hmac='" + hmac + '\'' +
                ", pidDataType='" + pidDataType + '\'' +
                ", pidData='" + pidData + '\'' +
                '}';
    }
}
