/*
 * A callback interface with one notification for a changed HistoryStore table.
 */
package unnamed;

/**
 * Told when a HistoryStore table changes.
 */
public interface DataObserver {
	void onDataChanged();
}
