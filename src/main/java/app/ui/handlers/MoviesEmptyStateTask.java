/*
 * Switches the movies loading dialog from its spinner to a final state once loading ends. The
 * progress bar is hidden, and the message area and both buttons are shown. The title reads either
 * the movies empty-list text or the download-failure text, depending on stateCode. Every step
 * touches views, so the task must run on the main thread.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.cyvato.iboplayerpro.R;

public final class MoviesEmptyStateTask implements Runnable {
    public final MoviesLoadingDialog owner;
    /**
     * 0 means the movie list came back empty; any other value, for example 2, is treated as a
     * failed download.
     */
    public final int stateCode;

    public MoviesEmptyStateTask(MoviesLoadingDialog owner, int stateCode) {
        this.stateCode = stateCode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // 0 shows the empty list message, anything else the download failure message.
        switch (stateCode) {
            // The braces give each branch its own scope, so both can declare locals with the same
            // names.
            case 0: {

                    // getView() is checked before every lookup. A dialog whose view was destroyed
                    // before this task runs therefore has each step skipped, not a null
                    // dereference.
                    Fragment fragment = this.owner;
                    ProgressBar progressBar = fragment.getView() != null ? (ProgressBar) fragment.getView().findViewById(R.id.progress_bar) : null;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    TextView dialogMessage = fragment.getView() != null ? (TextView) fragment.getView().findViewById(R.id.dialog_message) : null;
                    if (dialogMessage != null) {
                        dialogMessage.setVisibility(View.VISIBLE);
                    }
                    TextView dialogTitle = fragment.getView() != null ? (TextView) fragment.getView().findViewById(R.id.dialog_title) : null;
                    if (dialogTitle != null) {
                        // getString resolves through the fragment's context, reached only when the
                        // title view exists.
                        dialogTitle.setText(fragment.getString(R.string.movies_empty_msg));
                    }
                    // Both buttons become visible in either state, so the user has the same two
                    // choices after an empty result or a failure.
                    Button positiveBtn = fragment.getView() != null ? (AppCompatButton) fragment.getView().findViewById(R.id.positive_button) : null;
                    if (positiveBtn != null) {
                        positiveBtn.setVisibility(View.VISIBLE);
                    }
                    Button negativeBtn = fragment.getView() != null ? (AppCompatButton) fragment.getView().findViewById(R.id.negative_button) : null;
                    if (negativeBtn != null) {
                        negativeBtn.setVisibility(View.VISIBLE);
                    }
                    // This break keeps the empty-state branch from running on into the failure
                    // branch.
                    break;
            }

            // Applies the same view changes as case 0; only the title resource differs.
            default: {

                    Fragment fragment = this.owner;
                    ProgressBar progressBar = fragment.getView() != null ? (ProgressBar) fragment.getView().findViewById(R.id.progress_bar) : null;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    TextView dialogMessage = fragment.getView() != null ? (TextView) fragment.getView().findViewById(R.id.dialog_message) : null;
                    if (dialogMessage != null) {
                        dialogMessage.setVisibility(View.VISIBLE);
                    }
                    TextView dialogTitle = fragment.getView() != null ? (TextView) fragment.getView().findViewById(R.id.dialog_title) : null;
                    if (dialogTitle != null) {
                        // The failure text is the same resource the live-TV task uses for its
                        // failure case.
                        dialogTitle.setText(fragment.getString(R.string.download_failed_simple));
                    }
                    Button positiveBtn = fragment.getView() != null ? (AppCompatButton) fragment.getView().findViewById(R.id.positive_button) : null;
                    if (positiveBtn != null) {
                        positiveBtn.setVisibility(View.VISIBLE);
                    }
                    Button negativeBtn = fragment.getView() != null ? (AppCompatButton) fragment.getView().findViewById(R.id.negative_button) : null;
                    if (negativeBtn != null) {
                        negativeBtn.setVisibility(View.VISIBLE);
                    }
                    // With nothing after this last branch, the break has no effect on control
                    // flow.
                    break;
            }

            }
    }
}
