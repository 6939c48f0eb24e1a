package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
/* Stand-in for the AMap search SDK (AMap's servers can't be reached): answers from the place table places.tsv beside it. */
public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		final String keyword, city;
		int pageSize = 20, pageNum;

		/**
		 * The category is ignored here, while the SDK also filters places by it.
		 */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** The places whose name or address holds the keyword, in the query's city (name or code), one page. */
	public void searchPOIAsyn() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (Places p : Places.all()) {
			boolean inCity = query.city == null || query.city.isEmpty() || p.city.startsWith(query.city)
					|| query.city.startsWith(p.city.replace("市", "")) || p.cityCode.equals(query.city);
			if (inCity && (p.name.contains(query.keyword) || p.address.contains(query.keyword)))
				found.add(new PoiItem(p.point, p.name, p.address));
		}
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		final PoiResult result = new PoiResult(query,
				new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onPoiSearched(result, 0);
			}
		});
	}
}
