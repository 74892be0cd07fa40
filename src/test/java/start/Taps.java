package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.runUntil;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The taps and typing a user makes on the app's own views, for the tests. */
public final class Taps {

    private Taps() {
    }

    /** Waits for the view to be on screen, then taps it. */
    public static void tap(Activity activity, int id) throws InterruptedException {
        runUntil(() -> shown(activity, id));
        touch(activity.findViewById(id));
    }

    /** A finger's tap at the middle of the view where it stands on screen (scrolled to first): it reaches what is drawn there. */
    public static void touch(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(view + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A toolbar's menu item, tapped where it stands: on the bar, or in the overflow menu that the bar's "More options" opens. */
    public static void menu(Toolbar toolbar, int item) throws InterruptedException {
        View onBar = toolbar.findViewById(item);
        if (onBar != null && onBar.isShown()) {
            touch(onBar);
            return;
        }
        ArrayList<View> more = new ArrayList<>();
        toolbar.findViewsWithText(more, toolbar.getContext().getString(androidx.appcompat.R.string.abc_action_menu_overflow_description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        touch(more.get(0));
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View popup = windows.get(windows.size() - 1);
        String title = toolbar.getMenu().findItem(item).getTitle().toString();
        runUntil(() -> Views.find(popup, title) != null);
        touch(Views.find(popup, title));
        runUntil(() -> !popup.isAttachedToWindow()); // the item's click follows its pressed state and closes the menu
    }

    public static void type(Activity activity, int id, String text) throws InterruptedException {
        runUntil(() -> shown(activity, id));
        touch(activity.findViewById(id));
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    public static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The dialog (or other fragment) of the given type whose view is made, or null. */
    public static <T extends Fragment> T dialog(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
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
