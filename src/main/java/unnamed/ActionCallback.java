/*
 * Hands the number of a recognised gesture to a handler, which returns whether it used it.
 */
package unnamed;

/**
 * Receives the action a {@link GestureHelper} recognised, e.g. 2 for a swipe back.
 */
public interface ActionCallback {
    boolean onActionSelected(int actionId);
}
