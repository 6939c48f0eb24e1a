package com.pelsano.parking.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pelsano.parking.R;

/**
 * A search box with a control at its right end: a microphone while empty, which starts the voice
 * search, and a clear control once there is text.
 */
public class EditTextWithDeleteAndYuyin extends EditText {

	public interface SearchYuyin {
		void search();
	}

	private SearchYuyin mSearchYuyin;
	private final Drawable mDelete;
	private final Drawable mYuyin;

	public EditTextWithDeleteAndYuyin(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDelete = context.getResources().getDrawable(R.drawable.ic_search_delete);
		mYuyin = context.getResources().getDrawable(R.drawable.ic_search_yuyin);
		// The control is set before any text arrives, so an empty box starts with the microphone.
		showControl();
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// This runs after every change, so typing or clearing swaps the control at once.
				showControl();
			}
		});
	}

	public void setSearchYuyin(SearchYuyin searchYuyin) {
		mSearchYuyin = searchYuyin;
	}

	private void showControl() {
		Drawable control = length() > 0 ? mDelete : mYuyin;
		// setCompoundDrawables uses the bounds as given, so they must be set first or the drawable
		// draws with empty bounds.
		control.setBounds(0, 0, control.getIntrinsicWidth(), control.getIntrinsicHeight());
		setCompoundDrawables(null, null, control, null);
	}

	/** A tap on the control clears the text, or starts the voice search. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable, in the order left, top, right, bottom.
		Drawable control = getCompoundDrawables()[2];
		// Only a release inside the right padding, where the control sits, counts as a tap on it.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && control != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			if (length() > 0) {
				// Clearing the text fires afterTextChanged, which puts the microphone back.
				setText("");
			} else if (mSearchYuyin != null) {
				mSearchYuyin.search();
			}
			// The tap is consumed even when no voice listener is set, so it never reaches the
			// editing behaviour.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
