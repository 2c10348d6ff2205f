/*
 * Robolectric test that plays the example game from start to finish. It sets up an SdkServer and a
 * PlayBilling product, passes the game ids and server URL as SDK metadata, and installs the
 * billing. It then drives ExampleGameActivity through init, login, buying gems and quitting. Each
 * action is followed by Host.runUntil with a condition that marks that step done, such as a
 * successful init result or a finishing payment activity. At the end it prints whether the exit
 * ended the process and what the Adjust, Facebook and Firebase classes received, then stops the
 * server.
 */
package example;

import android.app.Activity;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ui.activity.GooglePayActivity;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.PlayBilling;
import standin.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric as its Android host, against the server and Google Play
 * stand-ins on this machine, and plays it as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() throws Exception {
        // cpid 1001 and appid 2001 are the same values set as shunbdy_cpid and shunbdy_appid
        // below, and gems_100 is the product the game's buyGems asks for.
        SdkServer server = new SdkServer().addGame("1001", "2001", 3, "1");
        PlayBilling billing = new PlayBilling(RuntimeEnvironment.getApplication()).addProduct("gems_100", "$0.99");
        Host.setMetaData("shunbdy_cpid", "1001");
        Host.setMetaData("shunbdy_appid", "2001");
        Host.setMetaData("shunbdy_server_url", server.url());
        Host.installPlay(billing);

        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Host.runUntil(() -> ShunbDySdk.getInstance().getInitResult().isSeccuss());

        game.login();
        // Login runs in a separate LoginActivity, obtained through Host.launchNext; its account,
        // password and button views are found by their resource names.
        LoginActivity login = Host.launchNext(LoginActivity.class);
        ((EditText) Host.view(login, "shunbdy_sdk_login_account")).setText("player1");
        ((EditText) Host.view(login, "shunbdy_sdk_login_password")).setText("secret");
        Host.view(login, "shunbdy_sdk_login_btn").performClick();
        Host.runUntil(() -> ShunbDySdk.getInstance().isLogin());

        game.buyGems();
        // GooglePayActivity is launched only after an activity start is pending.
        Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity pay = Host.launchNext(GooglePayActivity.class);
        // answerBuy is called only once the payment activity has issued an IntentSender request,
        // and this step ends when that activity is finishing.
        Host.runUntil(() -> shadowOf(pay).getLastIntentSenderRequest() != null);
        Host.answerBuy(pay, billing);
        Host.runUntil(pay::isFinishing);

        game.quit();
        // The exit dialog also comes up as a LoginActivity.
        LoginActivity exit = Host.launchNext(LoginActivity.class);
        // Host.exits reports whether clicking the exit confirm button ended the process; the
        // result is printed, not asserted.
        boolean exited = Host.exits(() -> Host.view(exit, "shunbdy_sdk_exit_confirm").performClick());
        System.out.println("host: the SDK ended the game's process: " + exited);
        System.out.println("adjust received: " + Adjust.RECEIVED);
        System.out.println("facebook received: " + AppEventsLogger.RECEIVED);
        System.out.println("firebase received: " + FirebaseAnalytics.RECEIVED);
        server.stop();
    }
}
