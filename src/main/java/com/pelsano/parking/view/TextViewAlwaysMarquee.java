package com.pelsano.parking.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** One line that scrolls when too long, with or without focus. */
public class TextViewAlwaysMarquee extends TextView {

	public TextViewAlwaysMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 makes the marquee repeat without end.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * A marquee only scrolls in a focused view. Always reporting focus keeps it moving without the
	 * view taking input focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
