/*
 * Empty marker interface that declares no methods for implementers.
 */
package core;

public interface ReceiverCallback {
}
