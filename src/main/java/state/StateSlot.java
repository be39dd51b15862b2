/*
 * Slot subtype for state holders; MutableStateImpl casts its slot array to this type.
 */
package state;

import state.slots.Slot;

abstract class StateSlot extends Slot {
}
