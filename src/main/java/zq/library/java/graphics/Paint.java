package zq.library.java.graphics;

/** The colour and stroke width that Bitmap draws lines with. */
public class Paint {
	private int color;
	/**
	 * Lines are one unit wide until a width is set.
	 */
	private float strokeWidth = 1;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
}
