package zq.library.java.utils;

/** The plain-Java base of the platform file helpers (zq.library.android.utils.FileUtils). */
public class FileUtils {
}
