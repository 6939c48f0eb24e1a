/*
 * Builds AMap BitmapDescriptor marker icons from an icon code, a marker count, a click flag and a
 * price. getMarkerIcon picks the source. For a single marker it prefers a PNG in a resx folder on
 * external storage, and otherwise uses a bundled drawable. Price-enabled lot codes and counts
 * above one get text painted onto a drawable by one of the two createDrawable overloads. Both
 * overloads copy the background into a fresh bitmap of equal size, then choose text size and
 * offsets from the screen density bucket and the text length. checkIsBookable decides whether the
 * price text is lifted.
 */
package com.pelsano.parking.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.pelsano.parking.R;
import com.pelsano.parking.util.DensityUtil;

import java.io.File;

public class MarkerIconUtil {

	/**
	 * Used for display metrics and to decode bundled drawables, and held for the life of this
	 * object.
	 */
	private Context context;

	public MarkerIconUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns the absolute external storage root only when its state equals MEDIA_MOUNTED; any
	 * other state, read-only included, gives null.
	 */
	public String storagePath() {
		String sdStatus = Environment.getExternalStorageState();
		// 检测sd是否可用
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		return path;
	}

	/**
	 * Order matters here: count is tested first, so a count above one never consults the
	 * downloaded file or the price. Within the single-marker path, an existing file wins over
	 * every code, click state and price. Example: iconCode "ic_parklot_green", count 1, isclick
	 * false, price 6, isPrice true and no file gives the green price drawable with "6" painted in
	 * white.
	 */
	public BitmapDescriptor getMarkerIcon(String iconCode, int count, boolean isclick, double price, boolean isPrice) {
		DisplayMetrics dm = DensityUtil.getDisplayMetrics(context);

		// 读取新版本的图片资源,否则读取原始自带资源
		String storagePath = storagePath();
		// When storagePath returned null, string concatenation turns this into the text
		// "null/resx" instead of throwing.
		storagePath += "/resx";
		// Lowercasing means "ICON01" maps to icon01.png; a null iconCode throws a
		// NullPointerException here, before any branch.
		String iconName = iconCode.toLowerCase() + ".png";
		File file = new File(storagePath + "/" + iconName);
		BitmapDescriptor icon;

		if (count <= 1) {
			if (file.exists()) {
				// The file's bitmap is used as it is, with no click variant and no price text.
				icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeFile(file.toString()));
			} else {
				// 新的图标样式规范（单个图片）
				if ("ic_park_red".equals(iconCode)) {
					icon = (isclick ? BitmapDescriptorFactory.fromResource(R.drawable.ic_park_red_click) : BitmapDescriptorFactory
							.fromResource(R.drawable.ic_park_red));
				} else if ("ic_park_green".equals(iconCode)) {
					icon = (isclick ? BitmapDescriptorFactory.fromResource(R.drawable.ic_park_green_click) : BitmapDescriptorFactory
							.fromResource(R.drawable.ic_park_green));
				} else if ("ic_parklot_red".equals(iconCode)) {
					// A negative price or isPrice false falls back to the plain drawable. A price
					// of 0 with isPrice true is still painted, as "0".
					if (price < 0 || !isPrice) {
						icon = (isclick ? BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_red_click) : BitmapDescriptorFactory
								.fromResource(R.drawable.ic_parklot_red));
					} else {
						if (isclick) {
							icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
									BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_parklot_red_price_click), price,
									isclick, iconCode));
						} else {
							icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
									BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_parklot_red_price), price, isclick,
									iconCode));
						}
					}
				} else if ("ic_parklot_green".equals(iconCode)) {
					if (price < 0 || !isPrice) {
						icon = (isclick ? BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_green_click) : BitmapDescriptorFactory
								.fromResource(R.drawable.ic_parklot_green));
					} else {
						if (isclick) {
							icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
									BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_parklot_green_price_click), price,
									isclick, iconCode));
						} else {
							icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
									BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_parklot_green_price), price,
									isclick, iconCode));
						}
					}
				} else if ("ic_parklot_subs_red".equals(iconCode)) {
					if (price < 0 || !isPrice) {
						icon = (isclick ? BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_subs_red_click) : BitmapDescriptorFactory
								.fromResource(R.drawable.ic_parklot_subs_red));
					} else {
						if (isclick) {
							icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
									BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_parklot_subs_red_price_click), price,
									isclick, iconCode));
						} else {
							icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
									BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_parklot_subs_red_price), price,
									isclick, iconCode));
						}
					}
				} else if ("ic_parklot_subs_green".equals(iconCode)) {
					if (price < 0 || !isPrice) {
						icon = (isclick ? BitmapDescriptorFactory.fromResource(R.drawable.ic_parklot_subs_green_click) : BitmapDescriptorFactory
								.fromResource(R.drawable.ic_parklot_subs_green));
					} else {
						if (isclick) {
							icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
									BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_parklot_subs_green_price_click),
									price, isclick, iconCode));
						} else {
							icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
									BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_parklot_subs_green_price), price,
									isclick, iconCode));
						}
					}
				} else {
					// Unknown codes in the single-marker path share the red park drawables.
					icon = (isclick ? BitmapDescriptorFactory.fromResource(R.drawable.ic_park_red_click) : BitmapDescriptorFactory
							.fromResource(R.drawable.ic_park_red));
				}
			}
		} else if ("ICON01".equals(iconCode)) {
			// The count becomes the painted text, so 12 becomes "12" and is sized as a
			// two-character string.
			icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
					BitmapFactory.decodeResource(context.getResources(), R.drawable.icon01), count + ""));
		} else if ("ICON02".equals(iconCode)) {
			icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
					BitmapFactory.decodeResource(context.getResources(), R.drawable.icon02), count + ""));
		} else if ("ICON03".equals(iconCode)) {
			icon = BitmapDescriptorFactory.fromBitmap(createDrawable(dm,
					BitmapFactory.decodeResource(context.getResources(), R.drawable.icon03), count + ""));
		} else {
			icon = (isclick ? BitmapDescriptorFactory.fromResource(R.drawable.ic_park_red_click) : BitmapDescriptorFactory
					.fromResource(R.drawable.ic_park_red));
		}
		return icon;
	}

	/**
	 * 在地图标签上画出数字
	 * 
	 * @param normal
	 * @param letter
	 */
	private Bitmap createDrawable(DisplayMetrics dm, Bitmap normal, String letter) {
		int width = normal.getWidth();
		int height = normal.getHeight();
		// 新生成一个保存计算后字母和颜色的图片
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bitmap);
		Paint p = new Paint();
		p.setDither(true);
		p.setFilterBitmap(true);
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		canvasTemp.drawBitmap(normal, src, dst, p);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		// 根据分辨率的大小设置字体的大小
		float letterSize;
		int letterHeight, leftSkewing;
		// Buckets are tested from the highest density down, so the first threshold met wins.
		// Within each bucket, longer text gets smaller type: at 480 dpi, "7" gets 35f, "123" 28f,
		// "1234" 22f and "12345" 18f. Below 240 dpi the size is 18f whatever the length.
		if (dm.densityDpi >= 640) {
			if (letter.length() > 4) {
				letterSize = 20f;
			} else if (letter.length() > 3) {
				letterSize = 28f;
			} else if (letter.length() > 2) {
				letterSize = 32f;
			} else {
				letterSize = 40f;
			}
			// letterHeight is 0 in every bucket, so the baseline gets no extra vertical shift.
			letterHeight = 0;
			leftSkewing = 0;
		} else if (dm.densityDpi >= 480) {
			if (letter.length() > 4) {
				letterSize = 18f;
			} else if (letter.length() > 3) {
				letterSize = 22f;
			} else if (letter.length() > 2) {
				letterSize = 28f;
			} else {
				letterSize = 35f;
			}
			letterHeight = 0;
			// leftSkewing nudges the text left by this many pixels; only the 480 and 240 buckets
			// use a nonzero value.
			leftSkewing = 2;
		} else if (dm.densityDpi >= 400) {
			if (letter.length() > 4) {
				letterSize = 16f;
			} else if (letter.length() > 3) {
				letterSize = 20f;
			} else if (letter.length() > 2) {
				letterSize = 24f;
			} else {
				letterSize = 30f;
			}
			letterHeight = 0;
			leftSkewing = 0;
		} else if (dm.densityDpi >= 320) {
			if (letter.length() > 4) {
				letterSize = 10f;
			} else if (letter.length() > 3) {
				letterSize = 16f;
			} else if (letter.length() > 2) {
				letterSize = 18f;
			} else {
				letterSize = 25f;
			}
			letterHeight = 0;
			leftSkewing = 0;
		} else if (dm.densityDpi >= 240) {
			if (letter.length() > 4) {
				letterSize = 4f;
			} else if (letter.length() > 3) {
				letterSize = 8f;
			} else if (letter.length() > 2) {
				letterSize = 12f;
			} else {
				letterSize = 18f;
			}
			letterHeight = 0;
			leftSkewing = 1;
		} else {
			letterSize = 18f;
			letterHeight = 0;
			leftSkewing = 0;
		}
		textPaint.setTextSize(letterSize);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// 将字母颜色设置为白色
		textPaint.setColor(Color.WHITE);
		Rect bounds = new Rect();
		textPaint.getTextBounds(letter, 0, letter.length(), bounds);
		int textWidth = bounds.width();
		int textHeight = bounds.height();// 计算出将字母画到背景上时需要的偏移量
		// All of this is integer division: with width 80, textWidth 21 and leftSkewing 2, x = 40 -
		// 10 - 2 = 28. Setting the baseline at half height plus half the text bounds height
		// roughly centres the glyphs vertically.
		canvasTemp.drawText(String.valueOf(letter), width / 2 - textWidth / 2 - leftSkewing, height / 2 + textHeight / 2 + letterHeight,
				textPaint);
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		canvasTemp.restore();
		return bitmap;
	}

	/**
	 * 在地图标签上画出价格
	 * 
	 * @param normal
	 * @param number
	 * @param isclick
	 * @param iconCode
	 */
	private Bitmap createDrawable(DisplayMetrics dm, Bitmap normal, double number, boolean isclick, String iconCode) {
		// 先处理一下价格: at most two decimals and no trailing zeros, so 8.0 shows as 8
		String letter = new java.text.DecimalFormat("0.##").format(number);
		int width = normal.getWidth();
		int height = normal.getHeight();
		// 新生成一个保存计算后字母和颜色的图片
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bitmap);
		Paint p = new Paint();
		p.setDither(true);
		p.setFilterBitmap(true);
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		canvasTemp.drawBitmap(normal, src, dst, p);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		// 根据分辨率的大小设置字体的大小
		float letterSize;
		int leftSkewing, topSkewing;
		// Unlike the count overload, these thresholds use >=, so every length of 4 or more shares
		// one size and lengths 1 and 2 share another. A click enlarges the text. Example: at 480
		// dpi, price 12.5 formats as "12.5", length 4, which gives 24f when clicked and 18f
		// otherwise. DecimalFormat uses the default locale's separators, which change the look of
		// the text but not its length.
		if (dm.densityDpi >= 640) {
			if (letter.length() >= 4) {
				letterSize = isclick ? 26f : 20f;
			} else if (letter.length() >= 3) {
				letterSize = isclick ? 35f : 28f;
			} else {
				letterSize = isclick ? 30f : 25f;
			}
			leftSkewing = 0;
			// Only the two ic_parklot_subs codes keep topSkewing at 0. Every other code has its
			// price lifted: by 15 px in the three highest buckets, by 13 at 320 and below 240, and
			// by 8 at 240.
			if (!checkIsBookable(iconCode)) {
				topSkewing = 15;
			} else {
				topSkewing = 0;
			}
		} else if (dm.densityDpi >= 480) {
			if (letter.length() >= 4) {
				letterSize = isclick ? 24f : 18f;
			} else if (letter.length() >= 3) {
				letterSize = isclick ? 30f : 22f;
			} else {
				letterSize = isclick ? 28f : 25f;
			}
			leftSkewing = 2;
			if (!checkIsBookable(iconCode)) {
				topSkewing = 15;
			} else {
				topSkewing = 0;
			}
		} else if (dm.densityDpi >= 400) {
			if (letter.length() >= 4) {
				letterSize = isclick ? 20f : 16f;
			} else if (letter.length() >= 3) {
				letterSize = isclick ? 25f : 20f;
			} else {
				letterSize = isclick ? 25f : 20f;
			}
			leftSkewing = 0;
			if (!checkIsBookable(iconCode)) {
				topSkewing = 15;
			} else {
				topSkewing = 0;
			}
		} else if (dm.densityDpi >= 320) {
			if (letter.length() >= 4) {
				letterSize = isclick ? 18f : 14f;
			} else if (letter.length() >= 3) {
				letterSize = isclick ? 20f : 16f;
			} else {
				letterSize = isclick ? 22f : 18f;
			}
			leftSkewing = 0;
			if (!checkIsBookable(iconCode)) {
				topSkewing = 13;
			} else {
				topSkewing = 0;
			}
		} else if (dm.densityDpi >= 240) {
			if (letter.length() >= 4) {
				letterSize = isclick ? 10f : 8f;
			} else if (letter.length() >= 3) {
				letterSize = isclick ? 14f : 10f;
			} else {
				letterSize = isclick ? 18f : 12f;
			}
			leftSkewing = 1;
			if (!checkIsBookable(iconCode)) {
				topSkewing = 8;
			} else {
				topSkewing = 0;
			}
		} else {
			// Below 240 dpi the size ignores both the text length and the click state.
			letterSize = 18f;
			leftSkewing = 0;
			if (!checkIsBookable(iconCode)) {
				topSkewing = 13;
			} else {
				topSkewing = 0;
			}
		}
		textPaint.setTextSize(letterSize);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// 点击时字母为红色，否则为白色
		if (isclick) {
			textPaint.setColor(Color.RED);
		} else {
			textPaint.setColor(Color.WHITE);
		}
		Rect bounds = new Rect();
		textPaint.getTextBounds(letter, 0, letter.length(), bounds);
		int textWidth = bounds.width();
		int textHeight = bounds.height();// 计算出将字母画到背景上时需要的偏移量
		// The minus lifts the baseline. For example, with height = 60, textHeight = 20 and topSkewing
		// = 15, y = 25.
		canvasTemp.drawText(String.valueOf(letter), width / 2 - textWidth / 2 - leftSkewing, height / 2 + textHeight / 2 - topSkewing,
				textPaint);
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		canvasTemp.restore();
		return bitmap;
	}

	/**
	 * 判断是否可预定
	 * 
	 * @param iconCode
	 * @return
	 */
	public boolean checkIsBookable(String iconCode) {
		if ("ic_parklot_subs_red".equals(iconCode) || "ic_parklot_subs_green".equals(iconCode)) {
			return true;
		} else {
			return false;
		}

	}
}
