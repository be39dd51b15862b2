package state.slots;

public abstract class SlotHolder {
    // Gli slot; null finché non ne viene allocato nessuno.
    private Slot[] slots;

    /**
     * Returns the array itself, not a copy, and may return null.
     */
    protected final Slot[] getSlots() {
        return slots;
    }
}
