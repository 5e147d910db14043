package cn.miretec.musicflow.view;

/**
 * Called from the number update listeners whenever the animated fraction is at least 1.0.
 */
public interface OnFinishListener {
	void onFinished();
}
