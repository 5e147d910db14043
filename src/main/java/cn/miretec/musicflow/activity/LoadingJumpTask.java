/*
 * Runnable that starts the loading screen's nextIntent and finishes the screen, without writing
 * preferences as LoadingFinishTask does.
 */
package cn.miretec.musicflow.activity;

class LoadingJumpTask implements Runnable{
	final LoadingScreen screen;

	LoadingJumpTask(LoadingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.startActivity(screen.nextIntent);
		screen.finish();
	}
}
