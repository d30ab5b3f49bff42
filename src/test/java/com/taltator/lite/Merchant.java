package com.taltator.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.Device;
import stubs.StandIns;

/**
 * Acts as the merchant on Lite's screens, for the start and the tests, with the device and the
 * stand-ins set up around each run.
 */
public class Merchant extends ExternalResource {

    public final Application app = RuntimeEnvironment.getApplication();
    public StandIns standIns;

    @Override
    protected void before() throws Exception {
        Device.install(app);
        standIns = new StandIns(app);
    }

    @Override
    protected void after() {
        standIns.close();
    }

    /** Opens FinoAeps, types the input, presses Submit and waits for the web service's answer. */
    public FinoAeps submit(String aadhaar, String mobile, String amount, String remarks) {
        FinoAeps fino = Robolectric.buildActivity(FinoAeps.class).setup().get();
        ((TextView) fino.findViewById(R.id.et_aadhaar)).setText(aadhaar);
        ((TextView) fino.findViewById(R.id.et_mobile)).setText(mobile);
        ((TextView) fino.findViewById(R.id.et_amount)).setText(amount);
        ((TextView) fino.findViewById(R.id.et_remarks)).setText(remarks);
        fino.findViewById(R.id.btn_fingpay).performClick();
        Device.waitUntil(() -> shadowOf(fino).peekNextStartedActivityForResult() != null
                || fino.findViewById(R.id.btn_fingpay).isEnabled());
        return fino;
    }

    /** Runs the HomeScreen that FinoAeps started, pressing the button, until FinoAeps has reported the outcome. */
    public String transact(FinoAeps fino, int button) {
        Device.runForResult(fino, home -> home.findViewById(button).performClick());
        Device.waitUntil(() -> standIns.merchant.responses.containsKey(fino.TXN_ID));
        return standIns.merchant.responses.get(fino.TXN_ID);
    }

    /** Has the stand-ins answer the path with this status and body from now on; counts the calls. */
    public AtomicInteger answer(String path, int status, String body) {
        AtomicInteger calls = new AtomicInteger();
        standIns.server.removeContext(path);
        standIns.server.createContext(path, exchange -> {
            calls.incrementAndGet();
            StandIns.reply(exchange, status, "text/html", body);
        });
        return calls;
    }

    public static String shown(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.getVisibility() == TextView.VISIBLE ? view.getText().toString() : "(hidden)";
    }
}
