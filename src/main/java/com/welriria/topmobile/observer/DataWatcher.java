/*
 * Gives Observer an empty update, for subclasses to override.
 */
package com.welriria.topmobile.observer;

import java.util.Observable;
import java.util.Observer;

public abstract class DataWatcher implements Observer{
	@Override
	public void update(Observable observable, Object data) {
	}
}
