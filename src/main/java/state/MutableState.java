/*
 * Writable state holder interface with a single operation that sets the value.
 */
package state;

public interface MutableState {
    void setValue(Object value);
}
