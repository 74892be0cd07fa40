package com.cytetec.application.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.cytetec.application.R;

/**<p>
 * A dialog window that displays information in regard to gift cards.</p>
 */
public class GiftCardHelpDialogFragment extends DialogFragment {

  /**
   * Instantiates a new gift card help dialog fragment.
   *
   * @return an instance of the gift card help dialog fragment.
   */
  public static GiftCardHelpDialogFragment newInstance() {
    return new GiftCardHelpDialogFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // No frame plus a full-screen theme lets the help layout cover the whole screen with no title
    // bar.
    this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
  }

  /* (non-Javadoc)
   * @see androidx.fragment.app.DialogFragment#onCreateView(
   * android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
   */
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.giftcard_help_dialog, container, false);
    // The layout must contain a view with id close. It is the only control here that dismisses the
    // dialog.
    view.findViewById( R.id.close ).setOnClickListener(v -> dismiss());

    return view;
  }

}
