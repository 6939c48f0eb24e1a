package zq.library.java.utils;

public class StringUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** Two lowercase hex digits a byte: {0x0d, 0x0a} gives "0d0a". */
	public static String byteArray2hexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask drops the sign bits. For byte 0xf0 (-16), -16 >> 4 is -1, and masking gives
			// 15, which is 'f'.
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}
}
