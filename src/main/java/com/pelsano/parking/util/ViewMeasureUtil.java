/*
 * Measures view trees without a layout pass and sizes views as fractions of the screen.
 * measureViewHeight recurses through LinearLayouts and ListView adapters and falls back to
 * View.measure for other views. setLinearLayoutMaxViewHeight uses it to cap a layout's height. The
 * sizing methods read display metrics from the window service and rewrite the view's existing
 * layout params, so those params must already be set.
 */
package com.pelsano.parking.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewMeasureUtil {
	
	/*
     * 计算子View的高度
     */
	public static int measureViewHeight(View root) {
	    int totalHeight = 0;

	    // A null or GONE view counts as 0, though a parent LinearLayout still adds that child's
	    // margins.
	    if (root == null || root.getVisibility() == View.GONE) {
	        return totalHeight;
	    }

	    if (root instanceof LinearLayout) {
	        LinearLayout vg = (LinearLayout) root;

	        if (vg.getOrientation() == LinearLayout.VERTICAL) {
	            // In a vertical layout children stack, so heights plus top and bottom margins are
	            // summed; e.g. children of 40 and 60 with 5 px margins each give 40+10+60+10 =
	            // 120.
	            for (int i = 0; i < vg.getChildCount(); i++) {
	                View v = vg.getChildAt(i);
	                totalHeight += measureViewHeight(v);

	                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
	                        .getLayoutParams();
	                totalHeight += lp.topMargin + lp.bottomMargin;
	            }
	        } else {
	            // In a horizontal layout children sit side by side, so the tallest child including
	            // its margins wins; with the same children it is max(50, 70) = 70.
	            for (int i = 0; i < vg.getChildCount(); i++) {
	                View v = vg.getChildAt(i);
	                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
	                        .getLayoutParams();
	                totalHeight = Math.max(totalHeight,
	                        measureViewHeight(v) + lp.topMargin + lp.bottomMargin);
	            }
	        }
	    } else if (root instanceof ListView) {
	        ListView lv = (ListView) root;
	        ListAdapter adapter = lv.getAdapter();
	        if (adapter == null) {
	            return 0;
	        } else {
	            // Each row is built fresh from the adapter with no recycled view and then
	            // measured; dividers and list padding are not counted.
	            for (int i = 0; i < adapter.getCount(); i++) {
	                View v = adapter.getView(i, null, lv);
	                totalHeight += measureViewHeight(v);
	            }
	            return totalHeight;
	        }
	    } else {
	        try {
	            // Any other view is measured with no size limit; a failure returns -2, which a
	            // parent then adds into its own total.
	            root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	            return root.getMeasuredHeight();
	        } catch (Exception e) {
	            return -2;
	        }
	    }

	    return totalHeight; // 返回算出的值
	}

	// 设置高
	public static void setListViewHeight(ListView listView,float hp) {
		// 取得屏幕参数
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) listView.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		
		// For example, a 1920 px tall screen and an hp of 0.5 give 960 px.
		lp.height = (int) (dm.heightPixels * hp);
		listView.setLayoutParams(lp);
	}

	// 设置高&&宽
	public static void setLinearLayoutViewHeight(LinearLayout layout,float wp,float hp) {
		// 取得屏幕参数
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) layout.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams lp = layout.getLayoutParams();

		lp.height = (int) (dm.heightPixels * hp);
		lp.width = (int) (dm.widthPixels * wp);

		layout.setLayoutParams(lp);
	}
	// 设置最大的高&&宽
	public static void setLinearLayoutMaxViewHeight(LinearLayout layout,float wp,float hp) {
		// 取得屏幕参数
		int height=measureViewHeight(layout);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) layout.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float halfheight = hp;
		
		// If the content is shorter than the hp share of the screen, the height is left as is;
		// otherwise it is capped there. For example, on a 1920 px screen with hp 0.5, 700 px of
		// content stays unchanged and 1200 px becomes 960. An hp of 0 or below never sets the
		// height.
		if(height < dm.heightPixels*hp)
		{
			halfheight =0;
		}
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		if(halfheight > 0)
		{
			lp.height = (int) (dm.heightPixels * hp);
		}
		// The width changes only for a positive wp.
		if(wp > 0)
		{
			lp.width = (int) (dm.widthPixels * wp);
		}

		layout.setLayoutParams(lp);
	}
	public static int getStatusBarHeight(Context context){
		int result = 0;
			int resourceId =
			context.getResources().getIdentifier("status_bar_height", "dimen", "android");
					 if (resourceId > 0) { 
							 result = context.getResources().getDimensionPixelSize(resourceId);
							 } 
		return result;
		}


   public static void measureHeight(View v)
    {
    	// Both specs are unspecified, so the view takes its natural size; nothing is returned, so
    	// the caller reads getMeasuredHeight afterwards.
    	int w = View.MeasureSpec.makeMeasureSpec(0,    
			View.MeasureSpec.UNSPECIFIED);  
    	int h = View.MeasureSpec.makeMeasureSpec(0,    
			View.MeasureSpec.UNSPECIFIED);  
    	v.measure(w,h);  
    }

}
