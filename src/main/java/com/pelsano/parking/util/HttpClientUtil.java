/*
 * Static HTTP helpers. doPost sends form-encoded UTF-8 parameters with 5-second connect and read
 * timeouts and returns the body of a 200 response, or an empty string on any other status or an
 * I/O error; getParames builds the pair list it sends. downFile returns 1 without downloading when
 * the file already exists. Otherwise it streams the URL from getInputStreamFromUrl into
 * FileUtil.write2SDFromInput and returns 0 on success or -1 on failure. openWebbrowser hands a URL
 * to whichever activity handles ACTION_VIEW.
 */
package com.pelsano.parking.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
    // 服务器连接超时
    public static final int TIME_CONNECTTIMEOUT = 5000;
    // 数据传输超时
    public static final int TIME_SOTIMEOUT = 5000;

    public static String doPost(String url, Map<String, String> params) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // 设置超时
        httpClient.getParams().setIntParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT, TIME_CONNECTTIMEOUT);
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
                TIME_SOTIMEOUT);

        HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {

            @Override
            public boolean retryRequest(IOException exception, int i,
                    HttpContext httpcontext) {
                // Retries a failed request while the execution count is at most 3, so one request
                // can be sent up to four times, but only while it has not been sent in full: a
                // POST that reached the server is not sent again.
                Boolean sent = (Boolean) httpcontext.getAttribute(ExecutionContext.HTTP_REQ_SENT);
                // i is the execution count, so the request is retried while i is 1, 2 or 3, giving
                // up to four sends in total.
                if (i <= 3 && (sent == null || !sent)) {
                    return true;
                }

                return false;
            }
        };
        httpClient.setHttpRequestRetryHandler(myRetryHandler);

        try {
            HttpPost httpPost = new HttpPost(url);
            // The body itself is encoded as UTF-8 by UrlEncodedFormEntity; this header only names
            // the charset.
            httpPost.addHeader("charset", "UTF-8");
            httpPost.setEntity(new UrlEncodedFormEntity(getParames(params),
                    HTTP.UTF_8));
            // Exceptions other than ClientProtocolException and IOException are not caught and
            // reach the caller, after finally has shut the client down.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String headerValue = EntityUtils.toString(httpResponse
                        .getEntity());
                return headerValue;
            }
        } catch (ClientProtocolException e) {
            return "";
        } catch (IOException e) {
            return "";
        } finally {
            // Each call builds its own client and shuts its connection manager down in finally, so
            // no connection is reused between calls.
            httpClient.getConnectionManager().shutdown();
        }
        return "";
    }

    /**
     * A null map yields an empty list, so doPost then sends an empty form. Pair order follows the
     * map's key iteration order.
     */
    public static List<NameValuePair> getParames(Map<String, String> params) {
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        if (params != null) {
            for (String item : params.keySet()) {
                listParams.add(new BasicNameValuePair(item, params.get(item)));
            }
            return listParams;
        } else {
            return listParams;
        }
    }

    public static int downFile(String urlStr, String path, String fileName) {
        InputStream inputStream = null;
        try {
            FileUtil fileUtils = new FileUtil();
            // path and fileName are joined directly, so path must end with a separator for this
            // check to test the intended file.
            if (fileUtils.isFileExist(path + fileName)) {
                return 1;
            } else {
                inputStream = getInputStreamFromUrl(urlStr);
                if (inputStream == null) {
                    return -1;
                }
                File resultFile = fileUtils.write2SDFromInput(path, fileName,
                        inputStream);
                if (resultFile == null) {
                    return -1;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 
     * @param urlStr
     * @return
     * @throws MalformedURLException
     * @throws IOException
     *             根据URL得到输入流
     */
    public static InputStream getInputStreamFromUrl(String urlStr)
            throws MalformedURLException, IOException {
        // Every error, including a malformed URL or an HTTP error status (where getInputStream
        // throws), is swallowed and null is returned, which downFile maps to -1. The declared
        // exceptions therefore never reach the caller.
        InputStream inputStream = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url
                    .openConnection();
            // 设置输入流
            urlConn.setConnectTimeout(6000);
            urlConn.setDoInput(true);
            // No body is written, so the request stays a GET.
            urlConn.setDoOutput(false);
            // 得到网络返回的输入流
            inputStream = urlConn.getInputStream();
        } catch (Exception e) {
        }
        return inputStream;
    }

    public static void openWebbrowser(Context context, String url) {
        Log.d(HttpClientUtil.class.getSimpleName(), "HttpClientUtil -- url="
                + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Throws ActivityNotFoundException if no installed app handles the URI. With a
        // non-Activity context, the platform also requires FLAG_ACTIVITY_NEW_TASK, which is not
        // set here.
        context.startActivity(intent);
    }
}
