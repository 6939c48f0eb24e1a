/*
 * Encodes bytes to Base64 and decodes them back, using a 65-byte alphabet whose entry 64 is the
 * pad. The constructor builds a reverse lookup table once, and decode reads that table alongside
 * the alphabet. The factory methods choose the standard alphabet, a URL-style one or one the
 * caller supplies.
 */
package zq.library.java;

import java.nio.charset.Charset;
import java.util.Arrays;

public class Base64 {

	public static final Charset UTF8_CHARSET = Charset.forName("utf-8");

	private static final byte[] DEFAULT_CODEC_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".getBytes(UTF8_CHARSET);

	private static final byte[] URL_CODEC_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_=".getBytes(UTF8_CHARSET);

	private final byte[] alphabet;

	private final byte[] codes;

	public static Base64 getDefaultCodec() {
		return new Base64(DEFAULT_CODEC_ALPHABET);
	}

	public static Base64 getUrlCodec() {
		return new Base64(URL_CODEC_ALPHABET);
	}

	/**
	 * Returns null unless exactly 64 symbols plus the pad are given.
	 */
	public static Base64 getCustomCodec(byte[] alphabet) {
		return alphabet.length != 65 ? null : new Base64(alphabet);
	}

	private Base64(byte[] alphabet) {
		this.alphabet = alphabet;
		// Indexed by unsigned byte value; -1 marks bytes outside the 64 symbols, including the
		// pad, which decode then skips.
		codes = new byte[256];
		int i;
		for (i = 0; i < 256; i++) {
			codes[i] = -1;
		}
		for (i = 0; i < 64; i++) {
			codes[this.alphabet[i]] = (byte) i;
		}
	}

	public byte[] encode(byte[] src) {
		// Each started group of three input bytes gives four output bytes, e.g. 4 input bytes give
		// 8.
		byte[] out = new byte[((src.length + 2) / 3) * 4];
		int i = 0;
		int index = 0;
		while (i < src.length) {
			boolean quad = false;
			boolean trip = false;
			int val = (0xFF & (int) src[i]);
			val <<= 8;
			if ((i + 1) < src.length) {
				val |= (0xFF & (int) src[i + 1]);
				trip = true;
			}
			val <<= 8;
			if ((i + 2) < src.length) {
				val |= (0xFF & (int) src[i + 2]);
				quad = true;
			}
			// Absent input bytes are zero in val and emit the pad instead of a symbol, e.g. a
			// single byte 0x4D leaves two pads.
			out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
			val >>= 6;
			out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
			val >>= 6;
			out[index + 1] = alphabet[val & 0x3F];
			val >>= 6;
			out[index + 0] = alphabet[val & 0x3F];
			i += 3;
			index += 4;
		}
		return out;
	}

	public String encodeToString(byte[] src) {
		return new String(encode(src), UTF8_CHARSET);
	}

	public byte[] decode(byte[] src) {
		int len = ((src.length + 3) / 4) * 3;
		// Trailing pad bytes (alphabet index 64) shorten the expected length.
		if (src.length > 0 && src[src.length - 1] == alphabet[64]) {
			--len;
		}
		if (src.length > 1 && src[src.length - 2] == alphabet[64]) {
			--len;
		}
		byte[] out = new byte[len];
		int shift = 0;
		int accum = 0;
		int index = 0;
		for (int ix = 0; ix < src.length; ix++) {
			int value = codes[src[ix] & 0xFF];
			if (value >= 0) {
				accum <<= 6;
				shift += 6;
				accum |= value;
				if (shift >= 8) {
					shift -= 8;
					// Only the low bits of accum are read, so its high bits shifting out is
					// harmless.
					out[index++] = (byte) ((accum >> shift) & 0xff);
				}
			}
		}
		// Skipped bytes make the count fall short, e.g. "TQ==" plus a newline expects 5 bytes but
		// yields 1, so null is returned.
		if (index != out.length) {
			out = null;
		}
		return out;
	}

	public byte[] decode(String src) {
		return decode(src.getBytes(UTF8_CHARSET));
	}

	public byte[] getAlphabet() {
		return Arrays.copyOf(alphabet, alphabet.length);
	}

	@Override
	public String toString() {
		return String.format("Base64 codec object{alphabet: %s}", new String(alphabet, UTF8_CHARSET));
	}

}
