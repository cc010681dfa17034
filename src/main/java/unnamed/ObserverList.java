/*
 * Each observer is kept at most once, and notifyChanged calls them in registration order.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The observers of one HistoryStore table.
 */
public class ObserverList {
	private final ArrayList<DataObserver> observers = new ArrayList<>();

	public void register(DataObserver observer) {
		// Duplicates by equals are ignored, so one observer hears each change once.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unregister(DataObserver observer) {
		observers.remove(observer);
	}

	public void notifyChanged() {
		// A copy, so an observer may unregister while being told.
		for (DataObserver observer : new ArrayList<>(observers)) {
			observer.onDataChanged();
		}
	}
}
