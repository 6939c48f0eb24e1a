package com.iflytek.cloud.speech;
/* Stand-in for the iFlytek speech SDK (a microphone and a remote recognizer): recognizes the text that a run or test gives setRecognizedText. */
public class SpeechError extends Exception {
	private final int code;

	public SpeechError(int code, String description) {
		super(description);
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
