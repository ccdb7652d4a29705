package com.peltato.phrikolat.util;

import android.view.View;

/**
 * Provides an interface which can be passed to a function as an inline member
 * to act as a generic observer on the caller of the function.
 */
public interface MyObserver{
	
	/**
	 * Called with the source argument set to the view being watched.
	 */
	public void callback(View source);
}
