package com.pelsano.parking;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Speaks guidance through the system's text to speech; text given before it is ready is spoken then. */
public class TTSController implements TextToSpeech.OnInitListener {

	private static TTSController sInstance;

	private final TextToSpeech mTts;
	private boolean mReady;
	private String mPending;

	private TTSController(Context context) {
		mTts = new TextToSpeech(context.getApplicationContext(), this);
	}

	public static synchronized TTSController getInstance(Context context) {
		if (sInstance == null)
			sInstance = new TTSController(context);
		return sInstance;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(Locale.CHINESE);
			mReady = true;
			if (mPending != null)
				playText(mPending);
			mPending = null;
		}
	}

	public void playText(String text) {
		if (mReady) {
			mTts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
		} else {
			mPending = text;
		}
	}
}
