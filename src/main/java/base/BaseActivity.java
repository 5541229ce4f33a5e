/*
 * Gives the main screen a small EventBus that keeps registered receivers in a set, plus the shared
 * AppState and a static readiness flag.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;
import java.util.Set;

import common.AppState;

/**
 * Base of the main screen.
 */
public class BaseActivity extends AppCompatActivity {
    public static boolean isReady;
    public final EventBus eventBus = new EventBus();
    public final Object receiver = this;
    // Download dialogs are offered only for an Xtream playlist.
    public final AppState downloadConfig = AppState.current;

    public static final class EventBus {
        /**
         * A HashSet, so registering the same receiver twice keeps one entry, and removing an
         * unknown receiver does nothing.
         */
        public final Set<Object> receivers = new HashSet<>();

        public void register(Object receiver) {
            receivers.add(receiver);
        }

        public void unregister(Object receiver) {
            receivers.remove(receiver);
        }
    }
}
