/*
 * Moves the live-TV loading dialog from its progress state to a result state. It hides the
 * progress bar, reveals the message view and both buttons, and sets the title to the empty-list
 * text or the download-failure text. Because it changes views, it has to run on the main thread.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.cyvato.iboplayerpro.R;

public final class LiveTvEmptyStateTask implements Runnable {
    public final LiveTvLoadingDialog fragment;
    /**
     * Chooses the title: 0 gives the empty-list text, and every other value, such as 1 or -1,
     * gives the failure text.
     */
    public final int stateCode;

    public LiveTvEmptyStateTask(LiveTvLoadingDialog fragment, int stateCode) {
        this.stateCode = stateCode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // 0 shows the empty list message, anything else the download failure message.
        switch (stateCode) {
            case 0:

                    // Each lookup checks getView() again. If the dialog's view is already gone,
                    // every step is skipped instead of throwing.
                    Fragment fragment = this.fragment;
                    ProgressBar progressBar = fragment.getView() != null ? (ProgressBar) fragment.getView().findViewById(R.id.progress_bar) : null;
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    TextView dialogMessage = fragment.getView() != null ? (TextView) fragment.getView().findViewById(R.id.dialog_message) : null;
                    if (dialogMessage != null) dialogMessage.setVisibility(View.VISIBLE);
                    TextView dialogTitle = fragment.getView() != null ? (TextView) fragment.getView().findViewById(R.id.dialog_title) : null;
                    // getString needs the fragment attached to a context. It runs only after the
                    // title view was found, which implies a live view.
                    if (dialogTitle != null) dialogTitle.setText(fragment.getString(R.string.live_tv_empty_msg));
                    // The buttons are looked up as AppCompatButton but held as Button, since only
                    // visibility is changed.
                    Button positiveBtn = fragment.getView() != null ? (AppCompatButton) fragment.getView().findViewById(R.id.positive_button) : null;
                    if (positiveBtn != null) positiveBtn.setVisibility(View.VISIBLE);
                    Button negativeBtn = fragment.getView() != null ? (AppCompatButton) fragment.getView().findViewById(R.id.negative_button) : null;
                    if (negativeBtn != null) negativeBtn.setVisibility(View.VISIBLE);
                    // Without this break, case 0 would run on into the failure branch and its
                    // title would replace the empty-list text.
                    break;

            // Repeats the steps of case 0 on the same views, with only the title string differing.
            default:

                    Fragment fragment2 = this.fragment;
                    ProgressBar progressBar2 = fragment2.getView() != null ? (ProgressBar) fragment2.getView().findViewById(R.id.progress_bar) : null;
                    if (progressBar2 != null) progressBar2.setVisibility(View.GONE);
                    TextView dialogMessage2 = fragment2.getView() != null ? (TextView) fragment2.getView().findViewById(R.id.dialog_message) : null;
                    if (dialogMessage2 != null) dialogMessage2.setVisibility(View.VISIBLE);
                    TextView dialogTitle2 = fragment2.getView() != null ? (TextView) fragment2.getView().findViewById(R.id.dialog_title) : null;
                    if (dialogTitle2 != null) dialogTitle2.setText(fragment2.getString(R.string.download_failed_simple));
                    Button positiveBtn2 = fragment2.getView() != null ? (AppCompatButton) fragment2.getView().findViewById(R.id.positive_button) : null;
                    if (positiveBtn2 != null) positiveBtn2.setVisibility(View.VISIBLE);
                    Button negativeBtn2 = fragment2.getView() != null ? (AppCompatButton) fragment2.getView().findViewById(R.id.negative_button) : null;
                    if (negativeBtn2 != null) negativeBtn2.setVisibility(View.VISIBLE);
            }
    }
}
