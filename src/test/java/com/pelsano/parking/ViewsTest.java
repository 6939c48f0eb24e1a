/*
 * Drives three of the app's own views under Robolectric with hand-built touch events. Each test
 * attaches the view to a bare Activity and fixes its size so the coordinates land where intended.
 * It then sends the events straight to the view and checks the index, text or callback count the
 * view reports.
 */
package com.pelsano.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelsano.parking.view.EditTextWithDeleteAndYuyin;
import com.pelsano.parking.view.PickerViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The own views' rules: the picker's selection, the search box's control, and the scrollbar's tap. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * Down time and event time are both now and meta state is 0, so each event stands on its own.
	 */
	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/**
	 * With four items the picker must start at index 2. Two moveHeadToTail calls step it back to
	 * 0, and moveTailToHead from 0 wraps to 3. A drag of 105 pixels upward (y 200 to 95) in the
	 * 250-pixel-high view must then leave it at 1.
	 */
	@Test
	public void thePickerSelectsTheMiddleItemAndWrapsWhenMovedOrDragged() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PickerViewNew picker = new PickerViewNew(activity, null);
		activity.setContentView(picker);
		picker.layout(0, 0, 100, 250);
		picker.setData(Arrays.asList("a", "b", "c", "d"));
		assertEquals(2, picker.getCurrentSelected());
		picker.moveHeadToTail();
		picker.moveHeadToTail();
		assertEquals(0, picker.getCurrentSelected());
		picker.moveTailToHead();
		assertEquals(3, picker.getCurrentSelected());

		picker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 200));
		picker.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 95));
		assertEquals(1, picker.getCurrentSelected());
	}

	/**
	 * The tap at x=299 hits the box's last pixel column. On empty text it must be consumed and
	 * fire the voice callback once. After text is set, the same tap empties it with no second
	 * voice call.
	 */
	@Test
	public void theSearchBoxControlStartsVoiceWhenEmptyAndClearsText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditTextWithDeleteAndYuyin box = new EditTextWithDeleteAndYuyin(activity, null);
		final int[] voice = { 0 };
		box.setSearchYuyin(() -> voice[0]++);
		LinearLayout root = new LinearLayout(activity);
		root.addView(box, new LinearLayout.LayoutParams(300, 80));
		activity.setContentView(root);
		root.measure(0, 0);
		box.layout(0, 0, 300, 80);

		assertTrue(box.onTouchEvent(event(MotionEvent.ACTION_UP, 299, 40)));
		assertEquals(1, voice[0]);
		box.setText("武林");
		box.onTouchEvent(event(MotionEvent.ACTION_UP, 299, 40));
		assertEquals("", ((EditText) box).getText().toString());
		assertEquals(1, voice[0]);
	}

	/**
	 * The down, a 2-pixel move and the up all pass through dispatchTouchEvent, and onTouchUp must
	 * fire exactly once for the whole gesture.
	 */
	@Test
	public void theScrollbarSnapsOnceWhenATapOnItsTrackEnds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		com.pelsano.parking.view.VerticalScrollbarLayout bar = new com.pelsano.parking.view.VerticalScrollbarLayout(activity);
		activity.setContentView(bar);
		final int[] ups = { 0 };
		bar.setOnTouchListe(new com.pelsano.parking.view.VerticalScrollbarLayout.onTouchListe() {
			public void onTouchUp(boolean isTop, boolean isCenter, boolean isBottom) {
				ups[0]++;
			}

			public void onTouchMove(boolean isTop, boolean isCenter, boolean isBottom) {
			}
		});
		bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 40));
		bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 5, 42));
		bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 42));
		assertEquals(1, ups[0]);
	}
}
