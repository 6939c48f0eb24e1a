package com.pelsano.parking.libraries.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The items behind one row of a SwipeMenuListView, as its SwipeMenuCreator adds them. */
public class SwipeMenu {

	private final Context mContext;
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
