/*
 * Abstract base type for slots kept by a SlotHolder; it declares no members.
 */
package state.slots;

public abstract class Slot {
}
