/*
 * Checks zq.library against known answers on input built in each test. It covers HTTP through
 * ZqHttpClient against LibraryExample's local server, Base64 against the JDK encoder, ImageHash
 * distances and size independence, line drawing and graying on the library's own Bitmap,
 * BitmapCanvas compression, and LocationUtils against Robolectric's location manager. The helpers
 * server, send and square come from LibraryExample, so changing them changes these tests. Native
 * graphics mode lets the Android Bitmap calls really encode and decode PNGs.
 */
package zq.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zq.library.example.LibraryExample.send;
import static zq.library.example.LibraryExample.server;
import static zq.library.example.LibraryExample.square;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import zq.library.android.utils.BitmapCanvas;
import zq.library.android.utils.LocationUtils;
import zq.library.java.Base64;
import zq.library.java.ZqHttpClient;
import zq.library.java.graphics.ImageHash;
import zq.library.java.graphics.Paint;

/** zq.library's calls on input made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZqLibraryTest {

	/**
	 * The added /missing context wins over the server's catch-all "/" because the JDK server picks
	 * the longest matching path, and its length of -1 sends a 404 with no body.
	 */
	@Test
	public void aGetAndAFormPostWithAFileReachTheServer() throws Exception {
		HttpServer server = server();
		server.createContext("/missing", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		// The server was bound to port 0, so the real port is read back here.
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			ZqHttpClient client = ZqHttpClient.getDefaultClient();
			assertEquals("hello a=1", send(client, "GET", base + "/x?a=1", null).getContentAsString("utf-8"));
			File upload = File.createTempFile("upload", ".txt");
			java.nio.file.Files.write(upload.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
			ZqHttpClient.FormRequest form = new ZqHttpClient.FormRequest();
			form.add(form.new TextFormItem("note", "a form"));
			form.add(form.new FileFormItem("file", upload, "text/plain"));
			// The server echoes a POST body unchanged, so the reply is the multipart body
			// ZqHttpClient built; it must name the text field and carry the file's name and
			// contents.
			String echoed = send(client, "POST", base + "/form", form).getContentAsString("utf-8");
			assertTrue(echoed.contains("name=\"note\"") && echoed.contains("a form"));
			assertTrue(echoed.contains("filename=\"" + upload.getName() + "\"") && echoed.contains("file content"));
			assertEquals(404, send(client, "GET", base + "/missing", null).getStatusCode());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void base64RoundTripsBytes() {
		// Bytes at the sign edges (0, -1, 127, -128) check that signed values encode as the JDK
		// encoder does, and 7 bytes leave a one-byte last group that needs padding.
		byte[] data = { 0, -1, 127, -128, 'z', 'q', 1 };
		String text = Base64.getDefaultCodec().encodeToString(data);
		assertEquals(java.util.Base64.getEncoder().encodeToString(data), text);
		assertTrue(java.util.Arrays.equals(data, Base64.getDefaultCodec().decode(text)));
		// This alphabet is the standard 64 characters with '*' as a 65th. One byte encoded and
		// then decoded must come back unchanged.
		Base64 starPadded = Base64.getCustomCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/*".getBytes(StandardCharsets.UTF_8));
		assertTrue(java.util.Arrays.equals(new byte[] { 1 }, starPadded.decode(starPadded.encode(new byte[] { 1 }))));
	}

	@Test
	public void alikeImagesHashCloseAndDifferentOnesFar() {
		// The same square hashed twice must give DISTANCE_SAME, and the square moved to the
		// opposite corner must lie farther than DISTANCE_DIFFERENT.
		long a = new ImageHash(square(0, 0), 64, 64).getPHash();
		assertEquals(ImageHash.DISTANCE_SAME, ImageHash.distance(a, new ImageHash(square(0, 0), 64, 64).getPHash()));
		assertTrue(ImageHash.distance(a, new ImageHash(square(32, 32), 64, 64).getPHash()) > ImageHash.DISTANCE_DIFFERENT);
		// Bands down the picture, 8 rows each and centred on rows 0, 8, 16 and 24, put their frequency in the hashed block's column 0.
		int[] bands = new int[32 * 32], smallBands = new int[16 * 16];
		for (int i = 0; i < bands.length; i++)
			bands[i] = (i / 32 + 4) / 8 % 2 == 0 ? 0xffffffff : 0xff000000;
		// Row s of the 16 by 16 copy takes the colour of row 2s of the large picture. For example,
		// i = 32 is small row 2 and reads bands[128], row 4, which is black. The hash must not
		// change with the halved size, and its bit 31 must be set.
		for (int i = 0; i < smallBands.length; i++)
			smallBands[i] = bands[i / 16 * 2 * 32];
		long banded = new ImageHash(bands, 32, 32).getPHash();
		assertEquals(1, banded >>> 31 & 1);
		assertEquals(banded, new ImageHash(smallBands, 16, 16).getPHash());
	}

	@Test
	public void aLineIsDrawnInThePaintsColour() {
		// A diagonal from (0,0) to (15,15) must colour (9,9) and leave (9,3), which is off the
		// line, at the array's initial 0.
		zq.library.java.graphics.Bitmap bitmap = new zq.library.java.graphics.Bitmap(new int[16 * 16], 16, 16);
		Paint paint = new Paint();
		paint.setColor(0xffff0000);
		bitmap.drawLine(0, 0, 15, 15, paint);
		assertEquals(0xffff0000, bitmap.getPixel(9, 9));
		assertEquals(0, bitmap.getPixel(9, 3));
		zq.library.java.graphics.Bitmap wide = new zq.library.java.graphics.Bitmap(new int[20 * 10], 20, 10);
		wide.drawLine(0, 2, 19, 2, paint);
		assertEquals(0xffff0000, wide.getPixel(15, 2));
		// Graying must turn the red pixel into 0xff4c4c4c, and doubling the size keeps that value:
		// (30,4) in the 40 by 20 copy lies over (15,2) of the source.
		wide.gray();
		assertEquals(0xff4c4c4c, wide.getPixel(15, 2));
		assertEquals(0xff4c4c4c, zq.library.java.graphics.Bitmap.createScaledBitmap(wide, 40, 20).getPixel(30, 4));
	}

	@Test
	public void aPictureIsCompressedToTheAskedEdges() throws Exception {
		// A blank 400 by 300 PNG compressed to 200 by 150 must decode, bounds only, at exactly
		// those edges.
		File picture = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File dir = new File(picture.getParentFile(), "compressed");
		dir.mkdirs();
		File small = BitmapCanvas.compressPicture(picture.getPath(), 200, 150, dir.getPath(), Bitmap.CompressFormat.PNG, 90);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(small.getPath(), bounds);
		assertEquals(200, bounds.outWidth);
		assertEquals(150, bounds.outHeight);
		// A file that is not a picture, passed with a null directory, must be left as it was: its
		// 5 bytes stay 5.
		File notAPicture = File.createTempFile("notes", ".png");
		java.nio.file.Files.write(notAPicture.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
		BitmapCanvas.compressPicture(notAPicture.getPath(), 200, 150, null, Bitmap.CompressFormat.PNG, 90);
		assertEquals(5, notAPicture.length());
	}

	/**
	 * requestLocation must return false for a disabled provider and true for an enabled one. With
	 * 1 as the third argument, two simulated fixes give one callback. After a second request with
	 * -1, two more fixes bring the total to two.
	 */
	@Test
	public void aLocationComesFromAnEnabledProviderOnly() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		final List<Location> fixes = new ArrayList<Location>();
		LocationListener listener = new LocationListener() {
			public void onLocationChanged(Location location) {
				fixes.add(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(LocationUtils.requestLocation(app, LocationManager.GPS_PROVIDER, 1, 5000, listener));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(LocationUtils.requestLocation(app, LocationManager.GPS_PROVIDER, 1, 5000, listener));
		// Idling the main looper runs whatever the request queued there before any fix is
		// simulated.
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2741);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fixes.size());
		assertEquals(30.2741, fixes.get(0).getLatitude(), 0);
		assertTrue(LocationUtils.requestLocation(app, LocationManager.GPS_PROVIDER, -1, 5000, listener));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lm).simulateLocation(fix);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, fixes.size());
	}
}
