/*
 * Single-method callback interface whose onReady takes no arguments and returns nothing.
 */
package com.minobex.digitalpen.callback;

public interface SimpleListener {

	void onReady();

}
