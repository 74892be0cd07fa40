package start;

import static start.StartApp.runUntil;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;

/** The taps and typing a user makes on the app's own views, for the tests. */
public final class Taps {

    private Taps() {
    }

    /** Waits for the view to be on screen, then clicks it. */
    public static void tap(Activity activity, int id) throws InterruptedException {
        runUntil(() -> shown(activity, id));
        activity.findViewById(id).performClick();
    }

    public static void type(Activity activity, int id, String text) throws InterruptedException {
        runUntil(() -> shown(activity, id));
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    public static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Account tab, Sign in, the email and Next: the app then asks for the password or opens Join. */
    public static void enterEmail(MainActivity main, String email) throws InterruptedException {
        tap(main, R.id.action_account);
        tap(main, R.id.settings_auth);
        type(main, R.id.authEnterEmail, email);
        tap(main, R.id.authEmailScreenNext);
    }

    public static void signIn(MainActivity main, String email, String password) throws InterruptedException {
        enterEmail(main, email);
        type(main, R.id.auth_signin_enter_password, password);
        tap(main, R.id.auth_signin_password_screen_next);
        runUntil(UserUtils::isUserLoggedIn);
    }
}
