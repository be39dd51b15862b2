package v7;

import kotlin.Unit;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.internal.Intrinsics;

final class b_2 extends w7.a_2 implements a_2 {

    private static final AtomicReferenceFieldUpdater c = AtomicReferenceFieldUpdater.newUpdater(b_2.class, Object.class, "_state");
    private volatile Object _state;
    private int b;

    public b_2(Object initialState) {
        _state = initialState;
    }

    private final boolean b(Object expectedState, Object newState) {
        Object oldState;
        w7.b_2[] slots;
        int curSequence;
        synchronized (this) {
            AtomicReferenceFieldUpdater updater = c;
            oldState = updater.get(this);
            if (expectedState != null && !Intrinsics.areEqual(oldState, expectedState)) {
                return false;
            }
            if (Intrinsics.areEqual(oldState, newState)) {
                return true;
            }
            updater.set(this, newState);
            curSequence = b;
            // An odd sequence means another update is already running its loop.
            if ((curSequence & 1) != 0) {
                b = curSequence + 2;
                return true;
            }
            int nextSequence = curSequence + 1;
            b = nextSequence;
            slots = a();
            Unit unit = Unit.INSTANCE;
            curSequence = nextSequence;
        }
        // Repeat until no other update changed the sequence meanwhile.
        while (true) {
            d_2[] dSlots = (d_2[]) slots;
            if (dSlots != null) {
                for (d_2 dSlot : dSlots) {}
            }
            synchronized (this) {
                int curSequence2 = b;
                if (curSequence2 == curSequence) {
                    b = curSequence + 1;
                    return true;
                }
                slots = a();
                Unit unit2 = Unit.INSTANCE;
                curSequence = curSequence2;
            }
        }
    }

    @Override
    public void setValue(Object obj) {
        Object obj2;
        if (obj != null) {
            obj2 = obj;
        } else {
            obj2 = w7.c_2.a;
        }
        b(null, obj2);
    }
}
