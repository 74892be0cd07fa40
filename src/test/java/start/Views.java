package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.cytetec.application.ui.recyclerview.PosterListAdapter;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import androidx.fragment.app.FragmentActivity;

import com.cytetec.application.R;


/** Finds what a user would tap: the clickable view around a text on screen. */
public final class Views {

    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Titles in the "see all" grid on screen (the header cell left out). */
    public static Set<String> gridTitles(FragmentActivity activity) {
        Set<String> titles = new TreeSet<>();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        if (grid != null && grid.getAdapter() instanceof PosterListAdapter && ((PosterListAdapter) grid.getAdapter()).getList() != null) {
            for (ListItem item : ((PosterListAdapter) grid.getAdapter()).getList().getItems()) {
                if (item.getContentType() != null) {
                    titles.add(item.getTitle());
                }
            }
        }
        return titles;
    }

    /** On Discover's first tab, taps the card of the second row (New Releases) showing the title. */
    public static void tapNewRelease(FragmentActivity main, String title) throws InterruptedException {
        RecyclerView rows = main.findViewById(R.id.root_list_recycler_view);
        StartApp.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        rows.scrollToPosition(1);
        Taps.touch(await(main, title));
    }

    /** On Discover's tab, scrolls down the rows to the card showing the title and taps it. */
    public static void tapCard(FragmentActivity main, String tab, String title) throws InterruptedException {
        Taps.touch(await(main, tab));
        StartApp.runUntil(() -> main.findViewById(R.id.root_list_recycler_view) != null);
        RecyclerView rows = main.findViewById(R.id.root_list_recycler_view);
        StartApp.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        for (int i = 0; i < rows.getAdapter().getItemCount() && find(rows, title) == null; i++) {
            rows.scrollToPosition(i);
            settle(5);
        }
        Taps.touch(await(rows, title));
    }

    /** Details' play row: its play (0) or download (1) button. */
    public static View rowButton(FragmentActivity main, int button) {
        return ((ViewGroup) main.findViewById(R.id.play_drm_row).findViewById(R.id.controls)).getChildAt(button);
    }

    /**
     * Waits for details' play row to take taps on its button (as rowButton), and for the details to finish their layout; the
     * row scrolled up to the top of the screen, clear of the update Snackbar along the bottom.
     */
    public static View awaitRowButton(FragmentActivity main, int button) throws InterruptedException {
        StartApp.runUntil(() -> Taps.shown(main, R.id.play_drm_row) && rowButton(main, button).hasOnClickListeners());
        settle(5);
        View row = main.findViewById(R.id.play_drm_row);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), main.getWindow().getDecorView().getHeight()), true);
        return rowButton(main, button);
    }

    /** Lets the app run for the given tenths of a second. */
    public static void settle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Waits for the text to show and answers the nearest clickable view holding it. */
    public static View await(Activity activity, String text) throws InterruptedException {
        return await(activity.getWindow().getDecorView(), text);
    }

    public static View await(View root, String text) throws InterruptedException {
        StartApp.runUntil(() -> find(root, text) != null);
        View view = find(root, text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }
}
