package cn.miretec.musicflow.util.scanner;

/** Where the scan screen was started from; only a plain start is known. */
public enum IntentSource {
	NONE
}
