package state.slots;

/**
 * Holds one shared sentinel object; compare against it by identity, since it equals nothing else.
 */
public abstract class NullMarker {
    // Segnaposto per il valore null.
    public static final Object NULL = new Object();
}
