// Stand-in for the iFlytek speech SDK's SpeechError: an error code (10118 = nothing was said).
package com.iflytek.cloud;

public class SpeechError {
	private final int errorCode;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
