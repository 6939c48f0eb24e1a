/*
 * Computes two 64-bit perceptual hashes of an ARGB image, an average hash of an 8x8 gray thumbnail
 * and a DCT hash of a 32x32 one, and compares hashes by counting differing bits. Each getter
 * shrinks, grays and thresholds against a mean, then caches its result in a Long that stays null
 * until first asked for.
 */
package zq.library.java.graphics;

public class ImageHash {

	public static final int DISTANCE_SAME = 0;
	public static final int DISTANCE_SIMILAR = 5;
	public static final int DISTANCE_DIFFERENT = 10;
	private static final int HASH_SIZE = 8;
	private static final int PHASH_SIZE = 32;
	/**
	 * DCT scale factors: 1 for every frequency except the zero one, which gets 1/sqrt(2).
	 */
	private static final double[] c;

	private int[] mPixels;
	private int mWidth;
	private int mHeight;
	private Long mPHash;
	private Long mAverageHash;

	static {
		c = new double[PHASH_SIZE];
		for (int i = 1; i < PHASH_SIZE; i++) {
			c[i] = 1;
		}
		c[0] = 1 / Math.sqrt(2.0);
	}

	public static int distance(long hash1, long hash2) {
		return bitCount_Sparse(hash1 ^ hash2);
	}

	/**
	 * Returns the index of the first closest hash; an empty list returns 0.
	 */
	public static int minDistanceInList(long hash, long[] hashList) {
		int minDistanceIndex = 0, distance, minDistance = Integer.MAX_VALUE;
		for (int i = 0; i < hashList.length; i++) {
			if ((distance = bitCount_Sparse(hashList[i] ^ hash)) < minDistance) {
				minDistance = distance;
				minDistanceIndex = i;
			}
		}
		return minDistanceIndex;
	}

	protected static int bitCount_Sparse(long n) {
		int count = 0;
		// n &= n - 1 clears the lowest set bit, so the loop runs once per set bit, e.g. three
		// times for 0b1011.
		while (n != 0) {
			count++;
			n &= n - 1;
		}
		return count;
	}

	protected static int[] shrink(int[] p, int w, int h, int m, int n) {
		float k1 = (float) m / w, k2 = (float) n / h;
		int ii = Math.max(1, (int) (1 / k1)), jj = Math.max(1, (int) (1 / k2));
		int dd = ii * jj;
		int newpix[] = new int[m * n];
		int pos;
		int r, g, b;
		for (int j = 0; j < n; j++)
			for (int i = 0; i < m; i++) {
				r = g = b = 0;
				for (int k = 0; k < jj; k++)
					for (int l = 0; l < ii; l++) {
						pos = (Math.min(jj * j, j * h / n) + k) * w + (Math.min(ii * i, i * w / m) + l);
						r += (p[pos] >> 16) & 0xff;
						g += (p[pos] >> 8) & 0xff;
						b += p[pos] & 0xff;
					}
				r = r / dd;
				g = g / dd;
				b = b / dd;
				newpix[j * m + i] = 0xFF << 24 | r << 16 | g << 8 | b;
			}
		return newpix;
	}

	protected static void grayPixels(int[] pix) {
		for (int i = 0; i < pix.length; i++)
			pix[i] = (int) (0.3 * ((pix[i] >> 16) & 0xff) + 0.58 * ((pix[i] >> 8) & 0xff) + 0.12 * (pix[i] & 0xff));
	}

	protected static int averageGray(int[] pix) {
		int sum = 0;
		// Starts at index 1, so entry 0 (the DC term after the DCT) is left out and the sum is
		// divided by length - 1, e.g. 63 for the 8x8 thumbnail.
		for (int i = 1; i < pix.length; i++)
			sum += pix[i];
		return sum / (pix.length - 1);
	}

	protected static double averageGray(double[] pix) {
		double sum = 0;
		for (int i = 1; i < pix.length; i++)
			sum += pix[i];
		return sum / (pix.length - 1);
	}

	public ImageHash(int[] pixels, int width, int height) {
		mPixels = pixels;
		mWidth = width;
		mHeight = height;
		mPHash = null;
		mAverageHash = null;
	}

	// F(u,v)=c(u)c(v)Sum_i[Sum_j[cos((2i+1)uπ/2N)cos((2j+1)vπ/2N)f(i,j)]]/4
	private double[] applyDCT(int[] f) {
		double[] F = new double[PHASH_SIZE * PHASH_SIZE];
		for (int u = 0; u < PHASH_SIZE; u++) {
			for (int v = 0; v < PHASH_SIZE; v++) {
				double sum = 0;
				for (int i = 0; i < PHASH_SIZE; i++) {
					for (int j = 0; j < PHASH_SIZE; j++) {
						// Runs 32^4 = 1,048,576 inner steps, each with two cosines; getPHash
						// caches its result, so this runs at most once per object.
						sum += Math.cos(((i * 2 + 1) / (2.0 * PHASH_SIZE)) * u * Math.PI) * Math.cos(((j * 2 + 1) / (2.0 * PHASH_SIZE)) * v * Math.PI) * f[i * PHASH_SIZE + j];
					}
				}
				sum *= (c[u] * c[v]) / 4;
				F[u * PHASH_SIZE + v] = sum;
			}
		}
		return F;
	}

	public long getPHash() {
		if (mPHash == null) {
			int[] pixels = shrink(mPixels, mWidth, mHeight, PHASH_SIZE, PHASH_SIZE);
			grayPixels(pixels);
			double[] dctVals = applyDCT(pixels);
			// The average is taken over all 1024 coefficients, excluding DC, while only the
			// top-left 8x8 block is hashed.
			double average = averageGray(dctVals);
			long hash = 0, flag = 1;
			for (int i = HASH_SIZE - 1; i >= 0; i--) {
				for (int j = HASH_SIZE - 1; j >= 0; j--) {
					// flag starts at bit 0 for entry (7,7) and doubles each step, so coefficient
					// (i,j) lands at bit 63 - (i*8 + j).
					hash |= (dctVals[i * PHASH_SIZE + j] > average) ? flag : 0;
					flag = flag << 1;
				}
			}
			mPHash = hash;
		}
		return mPHash;
	}

	public long getAverageHash() {
		if (mAverageHash == null) {
			int[] pixels = shrink(mPixels, mWidth, mHeight, HASH_SIZE, HASH_SIZE);
			grayPixels(pixels);
			int average = averageGray(pixels);
			long hash = 0, flag = 1;
			for (int i = pixels.length - 1; i >= 0; i--) {
				// Pixel index k lands at bit 63 - k, so the top-left pixel sets the sign bit and
				// the hash may be negative.
				hash |= (pixels[i] > average) ? flag : 0;
				flag = flag << 1;
			}
			mAverageHash = hash;
		}
		return mAverageHash;
	}

	@Override
	public String toString() {
		return toHashStringTable(getAverageHash());
	}

	public static String toHashStringTable(long hash) {
		StringBuilder sb = new StringBuilder();
		for (int i = HASH_SIZE - 1; i >= 0; i--) {
			for (int j = HASH_SIZE - 1; j >= 0; j--) {
				// Bit i*8+j is printed with i and j counting down, so the first row shows bits 63
				// to 56, which are the top row of the thumbnail, left to right.
				sb.append(((1l << (i * HASH_SIZE + j)) & hash) != 0 ? "1   " : "0   ");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

}
