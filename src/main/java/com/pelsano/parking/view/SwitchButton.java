package com.pelsano.parking.view;

import android.content.Context;
import android.util.AttributeSet;

/** A two-state toggle; a tap switches it. */
public class SwitchButton extends android.widget.Switch {

	/**
	 * Layout inflation calls the two-argument constructor, so this view can be declared in XML.
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
