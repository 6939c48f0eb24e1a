/*
 * Reports external storage as usable when its state is mounted or its directory exists.
 */
package zq.library.android.utils;

import android.os.Environment;

public class FileUtils extends zq.library.java.utils.FileUtils {

    public static boolean isSDCardAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || Environment.getExternalStorageDirectory().exists();
    }
}
