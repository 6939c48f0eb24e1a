package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
/* Stand-in for the iFlytek speech SDK (a microphone and a remote recognizer): recognizes the text that a run or test gives setRecognizedText. */
public class RecognizerDialog extends Dialog {
	private static String sSpokenText;

	/** What the user says next (null: nothing is heard). */
	public static void setRecognizedText(String text) {
		sSpokenText = text;
	}

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		super(context);
		setTitle("请说话");
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** Listens, then reports the text in the recognizer's JSON form, or error 10118 when nothing was said. */
	@Override
	public void show() {
		super.show();
		final String text = sSpokenText;
		getWindow().getDecorView().post(new Runnable() {
			public void run() {
				if (text == null || text.isEmpty()) {
					listener.onError(new SpeechError(10118, "您好像没有说话哦"));
				} else {
					listener.onResult(new RecognizerResult(toJson(text)), true);
				}
				dismiss();
			}
		});
	}

	private static String toJson(String text) {
		try {
			JSONArray ws = new JSONArray();
			ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text))));
			return new JSONObject().put("ws", ws).put("ls", true).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
