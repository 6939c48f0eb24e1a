/*
 * Runs each zq.library part once and prints the results instead of asserting them. It also holds
 * the helpers ZqLibraryTest reuses: server starts a local echo server, send turns ZqHttpClient's
 * callback into a blocking call, and square builds test pixels. run uses the server for a GET and
 * a multipart POST. It stops the server before the Base64, ImageHash, drawing, BitmapCanvas and
 * LocationUtils steps, which make no HTTP calls.
 */
package zq.library.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import zq.library.android.utils.BitmapCanvas;
import zq.library.android.utils.LocationUtils;
import zq.library.java.Base64;
import zq.library.java.ZqHttpClient;
import zq.library.java.graphics.ImageHash;
import zq.library.java.graphics.Paint;

/**
 * zq.library in one run, on input made here: an HTTP get and a form post with a file to a server
 * on this machine, a Base64 round trip, the hashes and distance of two images, a line on its
 * Bitmap, a picture compressed by BitmapCanvas, and a location from Robolectric's location
 * manager. Run: mvn -B test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryExample {

	/** A server on 127.0.0.1 that answers GET /hello and echoes the body of a POST. */
	public static HttpServer server() throws Exception {
		// Port 0 lets the system pick a free port, which callers read from getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" matches every path not claimed by a longer one. A GET without a query
		// answers "hello null".
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestMethod().equals("POST") ? exchange.getRequestBody().readAllBytes()
					: ("hello " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			// A body length of 0 makes the JDK server send a chunked reply, so an empty POST still
			// gets an empty 200 answer.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** The response to the request, once the client's thread has finished it. */
	public static ZqHttpClient.HttpResponse send(ZqHttpClient client, String method, String url,
			ZqHttpClient.OnRequestContent content) throws Exception {
		// The latch lets the caller block until the client's callback, on the client's thread, has
		// stored the response in the one-slot array.
		CountDownLatch done = new CountDownLatch(1);
		ZqHttpClient.HttpResponse[] response = new ZqHttpClient.HttpResponse[1];
		client.connect(new ZqHttpClient.HttpRequest(method, url, null, null, null, content),
				new ZqHttpClient.ByteArrayResponse(0), (request, r, statistics) -> {
					response[0] = r;
					done.countDown();
				});
		// After 10 seconds without an answer the wait ends and null is returned.
		done.await(10, TimeUnit.SECONDS);
		return response[0];
	}

	/** A 64 by 64 picture: a white 32 by 32 square on black at the given corner. */
	public static int[] square(int x0, int y0) {
		int[] pixels = new int[64 * 64];
		// The pixel index is y * 64 + x. For example, square(32, 32) makes (40,40) white and
		// (10,10) black.
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				pixels[y * 64 + x] = x >= x0 && x < x0 + 32 && y >= y0 && y < y0 + 32 ? 0xffffffff : 0xff000000;
		return pixels;
	}

	@Test
	public void run() throws Exception {
		HttpServer server = server();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		ZqHttpClient client = ZqHttpClient.getDefaultClient();
		// The server answers a GET with "hello " plus the query, so this prints status 200 and
		// hello name=zq.
		ZqHttpClient.HttpResponse got = send(client, "GET", base + "/hello?name=zq", null);
		System.out.println("GET " + got.getStatusCode() + ": " + got.getContentAsString("utf-8"));

		File upload = File.createTempFile("upload", ".txt");
		java.nio.file.Files.write(upload.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
		ZqHttpClient.FormRequest form = new ZqHttpClient.FormRequest();
		form.add(form.new TextFormItem("note", "a form"));
		form.add(form.new FileFormItem("file", upload, "text/plain"));
		// The echoed length equals the size of the multipart request ZqHttpClient built.
		ZqHttpClient.HttpResponse posted = send(client, "POST", base + "/form", form);
		System.out.println("POST " + posted.getStatusCode() + ": " + posted.getContentLength() + " bytes echoed");
		server.stop(0);

		// The text mixes multi-byte UTF-8 characters with ASCII, so the round trip covers byte
		// values above 127.
		byte[] data = "好停车 zq.library".getBytes(StandardCharsets.UTF_8);
		String encoded = Base64.getDefaultCodec().encodeToString(data);
		System.out.println("Base64 " + encoded + " -> " + new String(Base64.getDefaultCodec().decode(encoded), StandardCharsets.UTF_8));

		// The two squares sit in opposite corners and do not overlap.
		ImageHash a = new ImageHash(square(0, 0), 64, 64), b = new ImageHash(square(32, 32), 64, 64);
		System.out.println("pHash " + Long.toHexString(a.getPHash()) + " / " + Long.toHexString(b.getPHash())
				+ ", distance " + ImageHash.distance(a.getPHash(), b.getPHash()));

		zq.library.java.graphics.Bitmap canvas = new zq.library.java.graphics.Bitmap(new int[16 * 16], 16, 16);
		Paint paint = new Paint();
		paint.setColor(0xffff0000);
		canvas.drawLine(0, 0, 15, 15, paint);
		// (7,7) lies on the diagonal from (0,0) to (15,15), so it prints the paint's colour.
		System.out.println("line: pixel (7,7) " + Integer.toHexString(canvas.getPixel(7, 7)));

		File picture = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File smallDir = new File(picture.getParentFile(), "small");
		smallDir.mkdirs();
		File small = BitmapCanvas.compressPicture(picture.getPath(), 200, 150, smallDir.getPath(),
				Bitmap.CompressFormat.JPEG, 80);
		// The print allows for a null result and shows 0 bytes then.
		System.out.println("BitmapCanvas: " + picture.length() + " bytes -> " + small + " " + (small == null ? 0 : small.length()) + " bytes");

		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// GPS is enabled first; the listener keeps only the last fix it receives.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location[] located = new Location[1];
		LocationUtils.requestLocation(app, LocationManager.GPS_PROVIDER, 1, 5000, new LocationListener() {
			public void onLocationChanged(Location location) {
				located[0] = location;
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2741);
		fix.setLongitude(120.1551);
		shadowOf(lm).simulateLocation(fix);
		// Idling 100 ms of looper time lets the fix reach the listener; if none arrived, null is
		// printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("LocationUtils: " + located[0]);
	}
}
