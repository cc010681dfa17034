/*
 * Reports whether removing a platform sign-in succeeded or failed.
 */
package unnamed;

/**
 * Result of {@link ShareManager#deleteAuth}: the platform sign-in was removed or not.
 */
public interface DeleteAuthCallback {
	void onSuccess();

	void onFailure();
}
