package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
/* Stand-in for the iFlytek speech SDK (a microphone and a remote recognizer): recognizes the text that a run or test gives setRecognizedText. */
public interface RecognizerDialogListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
