/*
 * A single shared Observable that pushes a data object to all its observers in one call.
 */
package com.welriria.topmobile.observer;

import java.util.Observable;

/**
 * Hands new data (the stream sizes that ListDialog fetches) to every DataWatcher added to it.
 */
public class DataChange extends Observable {

	private static final DataChange instance = new DataChange();

	public static DataChange getInstance() {
		return instance;
	}

	public void notifyDataChange(Object data) {
		// Observable ignores notifyObservers until its changed flag is set.
		setChanged();
		notifyObservers(data);
	}
}
