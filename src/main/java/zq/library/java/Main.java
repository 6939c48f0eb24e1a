/*
 * Holds hand-run exercises for the HTTP client, a plain HttpURLConnection GET and multipart form
 * building, each logging or printing what comes back, while main runs none of them.
 */
package zq.library.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import zq.library.java.utils.LogUtils;

public class Main {

	protected static final LogUtils.ILogger log = new LogUtils.NotCloseOutputStreamLogger("sampleuser", System.out);

	public Main() {

	}

	public static void testHttpClient() {
		ZqHttpClient client = ZqHttpClient.getDefaultClient();
		client.get("http://www.baidu.com", null, null, null, ZqHttpClient.DEFAULT_ON_PROCESS_LISTENER);
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reads the status from the client's last executor once a fixed 50 ms pause has passed; an
		// interrupt only prints its trace, and the read still follows.
		log.d(client.getLastExector().getResponse().getStatusCode() + "");
	}

	public static void testHttpUrlConnection() {
		try {
			URL url = new URL("http://www.baidu.com");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("User-agent", "Dalvik/1.6.0 (Linux; U; Android 4.1.2; i6200S Build/JZO54k)");
			// Reads the body as text in the platform default charset, line by line, rejoining
			// lines with the system separator; only the character count is printed.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String lines;
			while ((lines = reader.readLine()) != null) {
				sb.append(lines).append(System.lineSeparator());
			}
			reader.close();
			conn.disconnect();
			System.out.println(sb.length());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void testFormRequest() {
		ZqHttpClient.FormRequest requestData = new ZqHttpClient.FormRequest();
		requestData.add(requestData.new TextFormItem("zq1", "test1"));
		requestData.add(requestData.new FileFormItem("zq2", new File("C:/Users/sampleuser/Desktop/20120102_200939.jpg"), "image/*"));
		try {
			requestData.openInputStream(ZqHttpClient.ClientParam.getDefault());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any IOException from opening the form body is only printed, so this request is still
		// built and printed.
		ZqHttpClient.HttpRequest request = new ZqHttpClient.HttpRequest("POST", "http://www.baidu.com", null, null, null, requestData);
		System.out.println(request.toString());
	}

	/**
	 * Empty, so running the class does nothing; the test methods must be called directly.
	 */
	public static void main(String[] args) throws IOException {
	}
}
