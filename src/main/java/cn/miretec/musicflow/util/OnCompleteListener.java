/*
 * Callback with one method and no arguments, used to signal that work has finished.
 */
package cn.miretec.musicflow.util;

public interface OnCompleteListener {
	public void onComplete();
}
