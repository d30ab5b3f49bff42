/*
 * Stand-in for the part that Android plays on a device, for Lite under Robolectric: it grants the
 * permissions that the app's manifest asks for, gives the device an Android ID, installs the RD
 * service stand-in for its capture action, starts each activity that was started for result with
 * its intent, and hands its result back to the activity that asked once it finishes.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public final class Device {

    private Device() {
    }

    public static void install(Application app) throws PackageManager.NameNotFoundException {
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(
                pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new SecureRandom().nextLong()));
        ComponentName rdService = new ComponentName(app, RdService.class);
        shadowOf(pm).addActivityIfNotPresent(rdService);
        shadowOf(pm).addIntentFilterForActivity(rdService, new IntentFilter(RdService.CAPTURE));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
        }
    }

    /**
     * Starts the activity that the caller started for result, lets the user act on it, runs what it
     * starts for result in turn, and hands its result back to the caller once it finishes.
     */
    public static Activity runForResult(Activity caller, Consumer<Activity> user) {
        IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        String name = caller.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name;
        Activity started;
        try {
            started = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), new Intent(request.intent))
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        user.accept(started);
        waitUntil(() -> {
            if (shadowOf(started).peekNextStartedActivityForResult() != null) {
                runForResult(started, activity -> { });
            }
            return started.isFinishing();
        });
        shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }
}
