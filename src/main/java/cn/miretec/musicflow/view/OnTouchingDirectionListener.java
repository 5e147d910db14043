/*
 * Receives direction codes 0 to 3 and touch phase codes 4 to 6.
 */
package cn.miretec.musicflow.view;

public interface OnTouchingDirectionListener {
	void onDirectionChanged(int direction);
}
