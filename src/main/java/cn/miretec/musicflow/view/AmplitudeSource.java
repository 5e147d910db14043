/*
 * Supplies a live amplitude reading, returned fresh on each call.
 */
package cn.miretec.musicflow.view;

public interface AmplitudeSource {
	/**
	 * 获取实时的振幅值
	 */
	int getAmplitude();
}
