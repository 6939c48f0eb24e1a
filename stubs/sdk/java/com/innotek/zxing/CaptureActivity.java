package com.innotek.zxing;

import android.app.Activity;
import android.os.Bundle;

/*
 * Stand-in for the camera QR scanner (a device): closes without a result. A real scan returns
 * RESULT_OK with the bundle extra "com.innotek.zxing.info" holding the text under "msg".
 */
public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
