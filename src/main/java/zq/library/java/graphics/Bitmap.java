/*
 * Holds an image as row-major ARGB ints and offers scaling, copying, cropping, in-place inversion
 * and graying, and thick line drawing. Pixels sit at width*y+x in one array, and lines are drawn
 * through setPixel, which drops points that fall off the image.
 */
package zq.library.java.graphics;

import java.util.Arrays;

public class Bitmap {

	private int[] pixels;
	private int width, height;

	/**
	 * Averages each ii by jj block of source pixels into one output pixel and makes it opaque. For
	 * w=100 and m=8, ii is 12 and output column 7 starts at min(84, 87) = 84, so it covers columns
	 * 84 to 95.
	 */
	public static Bitmap createScaledBitmap(Bitmap bitmapData, int m, int n) {
		final int w = bitmapData.width;
		final int h = bitmapData.height;
		final int[] p = bitmapData.pixels;
		float k1 = (float) m / w, k2 = (float) n / h;
		// Truncation means non-integer ratios drop trailing source rows and columns; upscaling
		// takes blocks of one pixel, each source pixel repeated.
		int ii = Math.max(1, (int) (1 / k1)), jj = Math.max(1, (int) (1 / k2));
		int dd = ii * jj;
		int newpix[] = new int[m * n];
		int pos;
		int r, g, b;

		for (int j = 0; j < n; j++) {
			for (int i = 0; i < m; i++) {
				r = g = b = 0;
				for (int k = 0; k < jj; k++) {
					for (int l = 0; l < ii; l++) {
						pos = (Math.min(jj * j, j * h / n) + k) * w + (Math.min(ii * i, i * w / m) + l);
						r += (p[pos] >> 16) & 0xff;
						g += (p[pos] >> 8) & 0xff;
						b += p[pos] & 0xff;
					}
				}
				r = r / dd;
				g = g / dd;
				b = b / dd;
				newpix[j * m + i] = 0xff << 24 | r << 16 | g << 8 | b;
			}
		}

		return new Bitmap(newpix, m, n);
	}

	public static Bitmap createBitmap(Bitmap bmp) {
		int[] pixels = Arrays.copyOf(bmp.pixels, bmp.width * bmp.height);
		return new Bitmap(pixels, bmp.width, bmp.height);
	}

	public static Bitmap createBitmap(Bitmap bm, int x, int y, int width, int height) {
		int[] pixels = new int[width * height];
		int pos;

		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				pos = j * width + i;
				// The region must lie inside bm: an x+width past bm.width reads into the next
				// source row.
				pixels[pos] = bm.pixels[(y + j) * bm.width + (x + i)];
			}
		}

		return new Bitmap(pixels, width, height);
	}

	public Bitmap(final int[] pixels, final int width, final int height) {
		// The array is stored as given, so getPixels and every pixel method of this bitmap work on
		// that same array.
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int[] getPixels() {
		return pixels;
	}

	public int getPixel(int x, int y) {
		return pixels[width * y + x];
	}

	public void setPixel(int x, int y, int color) {
		try {
			// x is tested because an x past the row end would land in the neighbouring row instead
			// of throwing.
			if (x >= 0 && x < width)
				pixels[width * y + x] = color;
		} catch (ArrayIndexOutOfBoundsException e) {
			// out-of-range pixels are ignored
		}
	}

	public void antiColor() {
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = ~(pixels[i] & 0x00ffffff) & 0x00ffffff | pixels[i] & 0xff000000;
	}

	public void gray() {
		for (int i = 0; i < pixels.length; i++) {
			int v = (int) (0.3 * ((pixels[i] >> 16) & 0xff) + 0.58 * ((pixels[i] >> 8) & 0xff) + 0.12 * (pixels[i] & 0xff));
			pixels[i] = pixels[i] & 0xff000000 | v << 16 | v << 8 | v;
		}
	}

	public void drawLine(float x1, float y1, float x2, float y2, final Paint paint) {
		drawLine_Bresenham((int) (x1 + 0.5), (int) (y1 + 0.5), (int) (x2 + 0.5), (int) (y2 + 0.5), paint);
	}

	public void drawLine_Bresenham(int startX, int startY, int stopX, int stopY, final Paint paint) {
		final int color = paint.getColor();
		final int strokeWidth = (int) (paint.getStrokeWidth() + 0.5);
		final int offR = strokeWidth >> 1;
		// The stroke spans offL..offR across the line: width 3 gives -1..1, width 4 gives -1..2,
		// width 1 gives 0..0 and width 0 draws nothing.
		final int offL = (strokeWidth & 0x01) == 0 ? 1 - offR : -offR;
		int x = startX, y = startY;
		int dx = Math.abs(stopX - startX), dy = Math.abs(stopY - startY);
		int s1 = stopX > startX ? 1 : -1, s2 = stopY > startY ? 1 : -1;
		boolean interchange = dy > dx ? true : false;
		if (interchange) {
			int temp = dx;
			dx = dy;
			dy = temp;
		}
		// p is the Bresenham error term; dx, now the longer axis, sets the loop count, so the stop
		// point itself is not drawn.
		int p = 2 * dy - dx, dx2 = dx << 1, dy2 = dy << 1;
		for (int i = 0; i < dx; i++) {
			if (interchange)
				for (int j = offL; j <= offR; j++)
					setPixel(x + j, y, color);
			else
				for (int j = offL; j <= offR; j++)
					setPixel(x, y + j, color);
			if (p >= 0) {
				if (interchange) x += s1;
				else y += s2;
				p -= dx2;
			}
			if (interchange) y += s2;
			else x += s1;
			p += dy2;
		}
	}

}
