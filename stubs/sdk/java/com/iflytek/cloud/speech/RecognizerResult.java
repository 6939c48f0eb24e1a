package com.iflytek.cloud.speech;
/* Stand-in for the iFlytek speech SDK (a microphone and a remote recognizer): recognizes the text that a run or test gives setRecognizedText. */
public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
