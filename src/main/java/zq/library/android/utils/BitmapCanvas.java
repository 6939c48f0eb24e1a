/*
 * Shrinks an image file toward a target size, re-encodes it, and lets text be drawn onto a scaled
 * copy. calcRatio reads only the image bounds and picks a whole-number shrink factor, after
 * matching the target's orientation to the picture's. compressPicture decodes with that factor as
 * inSampleSize and writes the result to a file. The path constructor runs compressPicture with no
 * dstPath as JPEG at quality 100, then hands the decoded file to the bitmap constructor. That
 * constructor scales it onto a mutable canvas, which drawText, toBitmap and toJpegFile share until
 * recycle.
 */
package zq.library.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapCanvas {
	private Bitmap mMutableBitmap;
	private Canvas mCanvas;
	private Paint mPaint;
	
	public static double calcRatio(final String picPath, int longEdge, int shortEdge) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile( picPath, options);
		boolean widthSmallerThanHeight = (options.outWidth < options.outHeight);
		boolean longEdgeSmallerThanShortEdge = (longEdge < shortEdge);
		// When the picture's portrait or landscape shape differs from the ordering of longEdge and
		// shortEdge, the two targets are swapped so each is compared with the matching side.
		boolean isRotate = (widthSmallerThanHeight != longEdgeSmallerThanShortEdge);
		double ratio = 1;
		if (isRotate) {
			int w = longEdge;
			longEdge = shortEdge;
			shortEdge = w;
		}
		// A target of zero or less counts as unconstrained. With one target only its ratio counts,
		// and with both the larger ratio wins so the image fits both. Example: a 3000x4000 picture
		// with targets 1000 and 800 swaps to 800 and 1000, giving 3.75 and 4, so 4.
		if (longEdge > 0 && shortEdge <= 0) {
			ratio = (double)options.outWidth / longEdge;
		} else if (shortEdge > 0 && longEdge <= 0) {
			ratio = (double)options.outHeight / shortEdge;
		} else if ( longEdge > 0 && shortEdge > 0) {
			double _widthRatio = (double)options.outWidth / longEdge;
			double _heightRatio = (double)options.outHeight / shortEdge;
			if (_widthRatio > _heightRatio) {
					ratio = _widthRatio;
			} else {
					ratio = _heightRatio;
			}

		}

		// Math.round yields a whole number, so 2.5 becomes 3 and 1.4 becomes 1.
		return Math.round(ratio);

	}
	
	public static File compressPicture(final String picPath, int longEdge, int shortEdge, final String dstPath, final Bitmap.CompressFormat format, final int quality) {
		Bitmap image;
		double ratio = calcRatio(picPath, longEdge, shortEdge);

		BitmapFactory.Options options = new BitmapFactory.Options();

		// Ratios of 1 or less leave inSampleSize unset, so the image decodes at full size.
		if (ratio > 1) {
			options.inSampleSize = (int)ratio;
		}
		
		options.inJustDecodeBounds = false; 
		// PNG keeps alpha with ARGB_8888. Other formats decode as RGB_565, which has no alpha
		// channel and uses half the memory.
		options.inPreferredConfig = format.equals(Bitmap.CompressFormat.PNG) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		image = BitmapFactory.decodeFile(picPath, options);

		// With no dstPath the output replaces the source file. Otherwise the source's file name,
		// including its leading slash, is appended to dstPath.
		final File file =  dstPath == null ? new File(picPath) :
				new File(dstPath+picPath.substring(picPath.lastIndexOf("/")));
		try {
			// Encoding into memory first means the target file is opened only when compress
			// succeeds. On an exception the source path is returned instead.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (image.compress(format, quality, bytes)) {
				FileOutputStream out = new FileOutputStream(file);
				try {
					bytes.writeTo(out);
				} finally {
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new File(picPath);
		} finally {
			// The decoded bitmap is freed on every path once it exists.
			if ( image != null && !image.isRecycled()) {
				image.recycle();
			}
		}

		return file;

	}



	public BitmapCanvas(final String picFile, int longEdge, int shortEdge) {
		this(BitmapFactory.decodeFile(compressPicture(picFile, longEdge, shortEdge, null, Bitmap.CompressFormat.JPEG, 100).getAbsolutePath()),
				longEdge, shortEdge);
	}
	
	public BitmapCanvas(Bitmap background, int w, int h) {
		if (w == 0) {
			// A zero width or height is derived from the other to keep the aspect ratio. For
			// example, a 400x300 background with w=0 and h=150 gives w=200.
			w = (int)((float)(background.getWidth() * h) / background.getHeight());
		}
		
		if (h == 0) {
			h = (int)((float)(background.getHeight() * w) / background.getWidth());
		}
		
		// The background is drawn scaled into a new mutable bitmap, so text is drawn on that copy
		// and not on the caller's bitmap.
		mMutableBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
		mCanvas = new Canvas(mMutableBitmap);
		mPaint = new Paint();
		
		mPaint.setAntiAlias(true);
		
		mCanvas.drawBitmap(background ,  new Rect(0, 0, background.getWidth(), background.getHeight()), 
				new Rect(0, 0, w, h), mPaint);
	}
	
	public void drawText(String text, int size, int color, int x, int y) {
		mPaint.setTextSize(size);
		mPaint.setColor(color);
		mCanvas.drawText(text, x, y, mPaint);
	}
	
	public boolean isRecycled() {
		// Returns true only after recycle() has cleared the bitmap reference.
		return mMutableBitmap == null;
	}
	
	public void recycle() {
		if (mMutableBitmap != null && !mMutableBitmap.isRecycled()) {
			mMutableBitmap.recycle();
			mMutableBitmap = null;
			mCanvas = null;
			mPaint = null;
		}
		return;
	}
	
	public Bitmap toBitmap() {
		return mMutableBitmap;
	}
	
	public File toJpegFile(final String path, final int quality) {
		final File file =  new File(path);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The file is returned even when compress reports failure. Only an exception returns
			// null.
			if (mMutableBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return file;		
	}
}
