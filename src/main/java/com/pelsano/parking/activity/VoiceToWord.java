package com.pelsano.parking.activity;

import android.content.Context;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

/** Speech to text: the speech SDK's recognizer dialog, reporting to the given listener. */
public class VoiceToWord {

	public RecognizerDialog iatDialog;

	public VoiceToWord(Context context, String appId, RecognizerDialogListener listener) {
		iatDialog = new RecognizerDialog(context);
		iatDialog.setListener(listener);
	}

	public void GetWordFromVoice() {
		iatDialog.show();
	}
}
