/*
 * Fills null View fields by reflection. Each field name is matched to an id resource of the same
 * name in the app package, and the view found for that id is assigned.
 */
package com.pelsano.parking.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;

public class ZqViewUtils {

	public static void autoFindViews(Activity activity) {
		autoFindViews(activity, activity.getClass());
	}

	private static void autoFindViews(Activity activity,
			Class<? extends Activity> injectClass) {
		Resources res = activity.getResources();
		String pkgName = activity.getPackageName();
		// Only fields that are still null are set, so views assigned earlier are kept. If the id
		// exists but the view is not in the current layout, findViewById yields null and the field
		// stays empty, so call this after setContentView.
		for (Field field : injectClass.getDeclaredFields()) {
			if (View.class.isAssignableFrom(field.getType())) {
				try {
					field.setAccessible(true);
					Object value = field.get(activity);
					if (value == null) {
						int id = res.getIdentifier(field.getName(), "id",
								pkgName);
						if (id != 0) {
							field.set(activity,
									activity.findViewById(id));
						}
					}
				} catch (Exception e) {
					// Reflection errors are printed and the field is skipped, so one bad field
					// does not stop the rest.
					e.printStackTrace();
				}
			}
		}
		// Walks up the superclasses so that fields of base activities are filled too, stopping at
		// the first class from an android. package.
		Class<?> aSuperClass = injectClass.getSuperclass();
		if (Activity.class.isAssignableFrom(aSuperClass)
				&& !aSuperClass.getName().startsWith("android.")) {
			autoFindViews(activity,
					(Class<? extends Activity>) aSuperClass);
		}
	}

	/**
	 * Searches under root and scans only the instance's own class, not its superclasses.
	 */
	public static void autoFindViews(Context context, View root, Object injectInstance) {
		Resources res = context.getResources();
		String pkgName = context.getPackageName();
		for (Field field : injectInstance.getClass().getDeclaredFields()) {
			if (View.class.isAssignableFrom(field.getType())) {
				try {
					field.setAccessible(true);
					Object value = field.get(injectInstance);
					if (value == null) {
						int id = res.getIdentifier(field.getName(), "id",
								pkgName);
						if (id != 0) {
							field.set(injectInstance,
									root.findViewById(id));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
