/*
 * Factory for mutable state. A null initial value is replaced by NullMarker.NULL before it is
 * stored, the same substitution setValue makes.
 */
package state;

import kotlinx.coroutines.internal.Symbol;

import state.slots.NullMarker;

public abstract class States {
    private static final Symbol NONE = new Symbol("NONE");
    private static final Symbol PENDING = new Symbol("PENDING");

    public static final MutableState mutableState(Object initialValue) {
        return new MutableStateImpl(initialValue == null ? NullMarker.NULL : initialValue);
    }
}
