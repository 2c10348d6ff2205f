/*
 * The Android host's part, played under Robolectric for the tests and the example: the game's
 * manifest meta-data, Google Play as an installed package offering the billing service, starting
 * the activities the SDK asks for, running the main looper, and delivering Google Play's answer to
 * a buy screen. It holds nothing the SDK itself should do.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private Host() {
    }

    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /** Installs Google Play with its billing service answered by the given binder. */
    public static void installPlay(IBinder billing) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        play.applicationInfo = new ApplicationInfo();
        play.applicationInfo.packageName = play.packageName;
        shadowOf(app.getPackageManager()).installPackage(play);
        ComponentName component = new ComponentName(play.packageName, "com.android.vending.billing.InAppBillingService");
        String action = "com.android.vending.billing.InAppBillingService.BIND";
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(play.packageName), component, billing);
    }

    /** Runs the main looper until done, for at most ten seconds. */
    public static boolean runUntil(BooleanSupplier done) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            looper.poll(20);
            looper.idle();
        }
        return done.getAsBoolean();
    }

    /** Starts the activity the app asked for last, which must be of the given class, or answers null. */
    public static <T extends Activity> T launchNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            return null;
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <V extends View> V view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Google Play's buy screen answers the activity that started it. */
    public static void answerBuy(Activity activity, PlayBilling billing) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the buy screen
        Intent data = billing.finishBuy();
        shadowOf(activity).callOnActivityResult(request.requestCode,
                data.getIntExtra("RESPONSE_CODE", 6) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** Runs the action and answers whether it asked the process to exit; the host keeps running. */
    public static boolean exits(Runnable action) {
        final boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the SDK asked to end the process
        } finally {
            System.setSecurityManager(null);
        }
        return exited[0];
    }
}
