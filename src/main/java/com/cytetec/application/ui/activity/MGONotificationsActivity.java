/*
 * Displays one notification, read from the intent extras as a MessageContentResponse parcelable.
 * It picks one of five fragment types from the content's template string and adds it to the
 * fragment container, passing the whole extras bundle on as the fragment's arguments. It adds the
 * fragment only on a first creation, so a recreated activity keeps the fragment the fragment
 * manager restores. Any exception during setup is logged and swallowed, leaving the bare layout on
 * screen. The dismiss button finishes the activity, and the options menu comes from menu_promo.
 */
package com.cytetec.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cytetec.application.R;
import com.cytetec.application.ui.fragment.notification.ActionFragment;
import com.cytetec.application.ui.fragment.notification.ActionFragmentListener;
import com.cytetec.application.ui.fragment.notification.CommandFragment;
import com.cytetec.application.ui.fragment.notification.CommandFragmentListener;
import com.cytetec.application.ui.fragment.notification.InfoFragment;
import com.cytetec.application.ui.fragment.notification.InfoFragmentListener;
import com.cytetec.application.ui.fragment.notification.PromoFragment;
import com.cytetec.application.ui.fragment.notification.PromoFragmentListener;
import com.cytetec.application.ui.fragment.notification.RewardsFragment;
import com.cytetec.application.ui.fragment.notification.RewardsFragmentListener;
import com.cytetec.mgodataaccess.model.notifications.MessageContentResponse;

public class MGONotificationsActivity extends FragmentActivity implements View.OnClickListener,
        ActionFragmentListener, CommandFragmentListener, InfoFragmentListener, PromoFragmentListener,
        RewardsFragmentListener {
    Button dismissButton;
    /**
     * Kept so the chosen fragment gets exactly the extras this activity received, including the
     * same parcelable.
     */
    Bundle arguments = null;
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String tag = getClass().getName();
    private MessageContentResponse messageContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        try {
            this.arguments = getIntent().getExtras();
            // The parcelable is keyed by the class's fully qualified name. Missing extras or a
            // missing message make a later call throw, and the catch below swallows it with no
            // fragment shown.
            this.messageContent = (MessageContentResponse) this.arguments.getParcelable(MessageContentResponse.class.getName());
            this.dismissButton = findViewById(R.id.dn_btn_dismiss);
            this.dismissButton.setOnClickListener(this);
            Fragment fragment;
            // Without the container in the layout no fragment is added and only the error below is
            // logged.
            if (findViewById(R.id.dn_fragment_container) != null) {
                // After recreation the fragment manager restores the earlier fragment itself, so
                // adding again would stack a second copy.
                if (savedInstanceState == null) {
                    FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                    String content_template = this.messageContent.getContent().getTemplate();
                    // Pick the fragment matching the notification's template
                    switch (content_template) {
                        case "promo":
                            Log.d(this.tag, "using promo template found!");
                            // savedInstanceState is always null on this path, because of the check
                            // above.
                            fragment = PromoFragment.newInstance(savedInstanceState);
                            break;
                        case "rewards":
                            Log.d(this.tag, "using rewards template");
                            fragment = RewardsFragment.newInstance(savedInstanceState);
                            break;
                        case "action":
                            Log.d(this.tag, "using action template");
                            fragment = ActionFragment.newInstance(savedInstanceState);
                            break;
                        case "cmd":
                            Log.d(this.tag, "using command template");
                            fragment = CommandFragment.newInstance(savedInstanceState);
                            break;
                        // Any other template falls back to InfoFragment. For example "news" or an
                        // empty string shows the info layout. A null template makes the string
                        // switch throw, and the catch handles it.
                        default:
                            Log.d(this.tag, "using default (info/news) template");
                            fragment = InfoFragment.newInstance(savedInstanceState);
                    }
                    // Arguments are set before the transaction is committed, so the fragment can
                    // read them in its own creation callbacks.
                    fragment.setArguments(this.arguments);
                    fm.add(R.id.dn_fragment_container, fragment);
                    fm.commit();
                }
                // Returning here keeps the missing-container log for layouts that really lack the
                // container.
                return;
            }
            Log.e(this.tag, "Fragment container not found!");
        } catch (Exception e) {
            Log.e(this.tag, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(this, "onClick from NotificationActivity", 1).show();
        // Only the dismiss button ends the screen; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.dn_btn_dismiss:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_promo, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is reported as handled but does nothing; every other item goes to the
        // default handling.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
