package com.pelsano.parking.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderUtil {

	/** Images kept in memory and on disk. */
	public static DisplayImageOptions getNormalImgOptions() {
		// Each call builds a new, separate options object.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
