/*
 * Asks the user whether to resume or restart media playback. The two buttons from the
 * resume_or_restart_media_player_dialog layout get click listeners built with this fragment. The
 * fragment keeps a ResumeRestartListener that callers supply through setListener. Cancelling the
 * dialog closes the host activity as well.
 */
package com.cytetec.application.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cytetec.application.R;
import com.cytetec.application.ui.fragment.SimpleDialogFragment;

public class ResumeRestartDialogFragment extends SimpleDialogFragment {
    public enum Choice {
        RESUME,
        RESTART
    }

    /**
     * Stays null unless setListener is called, so callers must set it before the buttons are used.
     */
    ResumeRestartListener listener = null;
    private Button resumeButton;
    private Button restartButton;

    public void setListener(ResumeRestartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.NoTitlebarDialogWithDim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.resume_or_restart_media_player_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons are looked up only after the view exists, so they are non-null only from
        // this callback on.
        this.restartButton = view.findViewById(R.id.restart_content);
        this.resumeButton = view.findViewById(R.id.resume_content);
        this.restartButton.setOnClickListener(new RestartClickListener(this));
        this.resumeButton.setOnClickListener(new ResumeClickListener(this));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling (back press or an outside tap) ends the whole hosting screen, not just the
        // dialog, so leaving without a choice leaves the screen.
        getActivity().finish();
    }
}
