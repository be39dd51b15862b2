/*
 * Manages one Android broadcast receiver registration on a resolved context for a fixed intent
 * filter, and fans values out to a set of consumers. The receiver is registered while the registry
 * is enabled or has any consumers, and unregistered once neither holds. Incoming broadcasts reach
 * the subclass through onReceived via ReceiverAdapter. Registration changes and dispatch are
 * synchronized on the registry.
 */
package broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.util.Consumer;

import core.ContextHelper;
import core.ReceiverCallback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class ReceiverRegistry {
    private final IntentFilter filter;

    private final Context context;

    protected final ReceiverCallback callback;

    protected final Set receivers = new HashSet();
    private ReceiverAdapter receiver = null;
    private volatile boolean enabled = false;

    protected ReceiverRegistry(ReceiverCallback cb, IntentFilter filter, Context ctx) {
        callback = cb;
        this.filter = filter;
        context = ContextHelper.resolve(ctx);
    }

    /**
     * Registers a new adapter only when one is needed and none exists. It otherwise unregisters
     * and drops the current adapter once the registry is disabled and the set is empty. Called
     * under the registry's lock.
     */
    private final void updateRegistration() {
        if ((enabled || !receivers.isEmpty()) && receiver == null) {
            receiver = new ReceiverAdapter(this);
            context.registerReceiver(receiver, filter);
        }

        // Still needed, so keep the registration that exists or was just made.
        if (enabled || !receivers.isEmpty())
            return;

        ReceiverAdapter adapter = receiver;
        if (adapter != null)
            context.unregisterReceiver(adapter);
        receiver = null;
    }

    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateRegistration();
    }

    protected abstract void onReceived(Context p0, Intent p1);

    public final synchronized void notifyReceivers(Object o) {
        // Iterating a copy lets a consumer's accept change the receivers set on this thread
        // without breaking the loop.
        Iterator iter = (new HashSet(receivers)).iterator();
        // Dispatch the value to every registered receiver.
        while (iter.hasNext()) {
            @SuppressWarnings("unchecked")
            Consumer<Object> receiver = (Consumer<Object>) iter.next();
            receiver.accept(o);
        }
    }

    public final boolean isRegistered() {
        synchronized (this) {
            return receiver != null;
        }
    }
}
