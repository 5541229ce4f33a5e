package theme;

import android.graphics.drawable.Drawable;

import com.cyvato.iboplayerpro.activities.MainActivity;

/**
 * Sets a downloaded theme image as the main screen's background; runs on the main thread.
 */
public final class ThemeUpdateTask implements Runnable {
    public final MainActivity activity;
    public final Drawable drawable;

    public ThemeUpdateTask(MainActivity activity, Drawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        activity.mainLayout.setBackground(drawable);
    }
}
