/*
 * A sample Activity that drives the ShunbDySdk singleton. onCreate configures the analytics
 * events, registers login, logout and exit listeners, and then calls initSdk. The methods login,
 * buyGems and quit are entry points that a caller triggers later. Every listener prints its
 * result, and the login listener also reports a level and a completed tutorial back through the
 * SDK.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkListener;
import com.talvavia.dysdk.entity.CustomEvent;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;

/**
 * A short game: what a game does with the SDK's facade. Each callback's result is printed.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShunbDySdk sdk = ShunbDySdk.getInstance();
        // setAdjustAppToken returns the events object, which is why setLoginEvent can be chained
        // on it.
        sdk.getEvents().setAdjustAppToken("example-app-token").setLoginEvent(new CustomEvent("login-event"));
        sdk.setLoginListener(new ShunbDySdkListener.LoginListener() {
            @Override
            public void onLoginCallBack(LoginResult loginResult) {
                System.out.println("game: login " + loginResult);
                // These two uploads follow every login callback, whatever its status.
                ShunbDySdk.getInstance().uploadAchievedLevel("1");
                ShunbDySdk.getInstance().uploadCompletedTutorial("t1", "first steps", true);
            }
        });
        sdk.setLogoutListener(new ShunbDySdkListener.LogoutListener() {
            @Override
            public void onLogoutCallBack(LogoutResult logoutResult) {
                System.out.println("game: logout " + logoutResult);
            }
        });
        sdk.setExitListener(new ShunbDySdkListener.ExitListener() {
            @Override
            public void onExitCallBack(ExitResult exitResult) {
                System.out.println("game: exit " + exitResult);
            }
        });
        // initSdk is called last, after the three listeners are in place, and it gets its own
        // listener for the init result.
        sdk.initSdk(this, new ShunbDySdkListener.InitListener() {
            @Override
            public void onInitCallBack(InitResult initResult) {
                System.out.println("game: init " + initResult);
            }
        });
    }

    public void login() {
        ShunbDySdk.getInstance().showLoginDialog(this, true);
    }

    public void buyGems() {
        // The fee is a decimal string, not a number, and PayParams.toMap maps these fields to the
        // keys product_id, product_name, fee, currency and ext.
        PayParams params = new PayParams().setProductId("gems_100").setProductName("100 gems").setFee("0.99")
                .setCurrency(PayParams.Currency.USD).setExt("game-order-42");
        ShunbDySdk.getInstance().pay(this, params, new ShunbDySdkListener.PayListener() {
            @Override
            public void onPayCallBack(PayResult payResult) {
                System.out.println("game: pay " + payResult);
            }
        });
    }

    public void quit() {
        ShunbDySdk.getInstance().showExitDialog(this);
    }
}
