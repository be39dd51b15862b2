/*
 * Holds one value that changes by compare-and-set under the object's lock, storing null as
 * NullMarker.NULL. A sequence counter coordinates updates: an even value means idle, and an odd
 * value means one updater is walking the slots. A concurrent change adds 2, so the running updater
 * sees a new number and makes another pass. Setting an equal value returns at once without
 * touching the counter.
 */
package state;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.internal.Intrinsics;

import state.slots.NullMarker;
import state.slots.Slot;
import state.slots.SlotHolder;

final class MutableStateImpl extends SlotHolder implements MutableState {

    private static final AtomicReferenceFieldUpdater STATE = AtomicReferenceFieldUpdater.newUpdater(MutableStateImpl.class, Object.class, "_state");
    private volatile Object _state;
    private int sequence;

    public MutableStateImpl(Object initialState) {
        _state = initialState;
    }

    private final boolean updateState(Object expectedState, Object newState) {
        Object oldState;
        Slot[] slots;
        int curSequence;
        synchronized (this) {
            oldState = STATE.get(this);
            // A null expectedState skips the comparison, so setValue always writes.
            if (expectedState != null && !Intrinsics.areEqual(oldState, expectedState)) {
                return false;
            }
            if (Intrinsics.areEqual(oldState, newState)) {
                return true;
            }
            STATE.set(this, newState);
            curSequence = sequence;
            // An odd sequence means another update is already running its loop.
            if ((curSequence & 1) != 0) {
                // For example, 3 becomes 5, which is still odd, so the active loop sees the change
                // and rescans.
                sequence = curSequence + 2;
                return true;
            }
            int nextSequence = curSequence + 1;
            sequence = nextSequence;
            slots = getSlots();
            curSequence = nextSequence;
        }
        // Repeat until no other update changed the sequence meanwhile.
        while (true) {
            StateSlot[] stateSlots = (StateSlot[]) slots;
            if (stateSlots != null) {
                for (StateSlot stateSlot : stateSlots) {}
            }
            synchronized (this) {
                int curSequence2 = sequence;
                if (curSequence2 == curSequence) {
                    // This leaves an even value, for example 5 becomes 6, marking that no update
                    // is in progress.
                    sequence = curSequence + 1;
                    return true;
                }
                slots = getSlots();
                curSequence = curSequence2;
            }
        }
    }

    @Override
    public void setValue(Object value) {
        updateState(null, value != null ? value : NullMarker.NULL);
    }
}
