// Stand-in for AndroidX LocalBroadcastManager (stubs/): in-process receivers, delivered on the main looper.
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalBroadcastManager {
    public static final class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;
        public boolean broadcasting;
        public boolean dead;

        ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    public static final class BroadcastRecord {
        final Intent intent;
        final ArrayList<ReceiverRecord> receivers;

        public BroadcastRecord(Intent intent, ArrayList<ReceiverRecord> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }

    private static LocalBroadcastManager instance;
    public final Context mAppContext;
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> mReceivers = new HashMap<>();
    public final HashMap<String, ArrayList<ReceiverRecord>> mActions = new HashMap<>();
    public final ArrayList<BroadcastRecord> mPendingBroadcasts = new ArrayList<>();
    public final Handler mHandler;

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what != 1) return false;
            deliverPending();
            return true;
        });
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) instance = new LocalBroadcastManager(context.getApplicationContext());
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            ReceiverRecord record = new ReceiverRecord(filter, receiver);
            mReceivers.computeIfAbsent(receiver, k -> new ArrayList<>(1)).add(record);
            for (int i = 0; i < filter.countActions(); i++) {
                mActions.computeIfAbsent(filter.getAction(i), k -> new ArrayList<>(1)).add(record);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) {
            ArrayList<ReceiverRecord> records = mReceivers.remove(receiver);
            if (records == null) return;
            for (ReceiverRecord record : records) {
                record.dead = true;
                for (int i = 0; i < record.filter.countActions(); i++) {
                    String action = record.filter.getAction(i);
                    ArrayList<ReceiverRecord> list = mActions.get(action);
                    if (list == null) continue;
                    list.removeIf(r -> r.receiver == receiver);
                    if (list.isEmpty()) mActions.remove(action);
                }
            }
        }
    }

    private void deliverPending() {
        while (true) {
            BroadcastRecord[] records;
            synchronized (mReceivers) {
                if (mPendingBroadcasts.isEmpty()) return;
                records = mPendingBroadcasts.toArray(new BroadcastRecord[0]);
                mPendingBroadcasts.clear();
            }
            for (BroadcastRecord br : records) {
                for (ReceiverRecord r : br.receivers) {
                    if (!r.dead) r.receiver.onReceive(mAppContext, br.intent);
                }
            }
        }
    }
}
