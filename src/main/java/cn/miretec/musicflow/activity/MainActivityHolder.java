/*
 * Public static slot holding one MusicMainActivity reference that any class in the app can read or
 * replace.
 */
package cn.miretec.musicflow.activity;

public class MainActivityHolder {
	public static MusicMainActivity activity;
}
