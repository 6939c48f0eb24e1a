package com.pelsano.parking;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/** The title bar of a screen: back arrow (iv_arrow), title (tv_header) and right text (tv_right). */
public class HeaderBuilder {

	private final View iv_arrow;
	private final TextView tv_header;
	private final TextView tv_right;

	public HeaderBuilder(Activity activity) {
		iv_arrow = activity.findViewById(R.id.iv_arrow);
		tv_header = (TextView) activity.findViewById(R.id.tv_header);
		tv_right = (TextView) activity.findViewById(R.id.tv_right);
	}

	public HeaderBuilder setIv_arrow(boolean visible) {
		iv_arrow.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public HeaderBuilder setTv_header(String title) {
		tv_header.setText(title);
		return this;
	}

	public HeaderBuilder setTv_right(String text) {
		tv_right.setText(text);
		tv_right.setVisibility(View.VISIBLE);
		return this;
	}

	public HeaderBuilder setLeftOnclick(View.OnClickListener listener) {
		iv_arrow.setOnClickListener(listener);
		return this;
	}

	public HeaderBuilder setRightOnclick(View.OnClickListener listener) {
		tv_right.setOnClickListener(listener);
		return this;
	}
}
