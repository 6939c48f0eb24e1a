package com.pelsano.parking.view;

import android.content.Context;
import android.util.AttributeSet;

/** The appointment screen's wheel: the same as PickerViewNew. */
public class PickerView extends PickerViewNew {

	/**
	 * Only the two-argument constructor exists, which is the one used when inflating from XML.
	 */
	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
