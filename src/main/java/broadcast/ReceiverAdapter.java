/*
 * Hands every broadcast delivered to this receiver straight to the owning registry's onReceived,
 * so the registry holds no Android receiver logic of its own.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ReceiverAdapter extends BroadcastReceiver {
    final ReceiverRegistry owner;

    ReceiverAdapter(ReceiverRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        owner.onReceived(ctx, intent);
    }
}
