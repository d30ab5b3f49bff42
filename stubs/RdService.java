/*
 * Stand-in for the fingerprint RD service, a device's app that can't be had here. It answers the
 * capture intent: PID_OPTIONS whose Opts element asks for 1 to 10 fingers gets a PID_DATA with
 * error code 0 and a newly generated session key, hmac and data (longer for more fingers); any
 * other PID_OPTIONS gets a non-zero error code and its text.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RdService extends Activity {

    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    private static final Pattern FINGERS =
            Pattern.compile("<PidOptions\\b.*<Opts\\b[^>]*\\bfCount=\"(10|[1-9])\"", Pattern.DOTALL);
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("PID_DATA", capture(getIntent().getStringExtra("PID_OPTIONS"))));
        finish();
    }

    static String capture(String pidOptions) {
        Matcher matcher = FINGERS.matcher(pidOptions == null ? "" : pidOptions);
        if (!matcher.find()) {
            return "<PidData><Resp errCode=\"710\" errInfo=\"Invalid PidOptions\"/></PidData>";
        }
        int fingers = Integer.parseInt(matcher.group(1));
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fingers + "\"/>"
                + "<Skey ci=\"20301231\">" + random(256) + "</Skey><Hmac>" + random(48) + "</Hmac>"
                + "<Data type=\"X\">" + random(512 * fingers) + "</Data></PidData>";
    }

    private static String random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }
}
