/*
 * Signs a parameter map and posts it as a URL-encoded form to a gateway, returning the response
 * body. executeRequest runs the chain. First, buildRequestPara filters the map with paraFilter,
 * signs four of its fields through createLinkString and buildMysignByMD5, and adds the result
 * under "sign". Then execute sends the form and wraps the outcome in an HttpResultContent. Each
 * execute call builds and shuts down its own client, so requests share no connection state.
 */
package com.pelsano.parking.util;

import android.util.Log;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Abstract with a private constructor, so it is used only through its static methods.
 */
public abstract class InnotekHttpUtils {


    private static final char SEPARATOR = '&';

	/**
	 * 连接超时
	 */
	public static final int TIME_CONNECTTIMEOUT = 30000;

	/**
	 * 读取超时
	 */
	public static final int TIME_SOTIMEOUT = 20000;

	private InnotekHttpUtils() {
	}

	/**
	 * Synchronized on the class, so concurrent callers send one request at a time. Any non-200
	 * outcome returns null, including the -1 and -2 codes that execute uses for client and I/O
	 * errors; otherwise the body text is returned.
	 */
	public synchronized static String executeRequest(String strParaFileName,
			String strFilePath, String key, String signType, String charset,Map<String, String> sParaTemp,
			String gatewayUrl) throws Exception {
		// 待请求参数数组
		Map<String, String> sPara = buildRequestPara(sParaTemp, key, signType,
				charset);

		// Only the charset and URL are set here; execute reads them back for the form encoding and
		// the post target.
		HttpRequest request = new HttpRequest(HttpResultType.BYTES);
		request.setCharset(charset);

		request.setUrl(gatewayUrl);
		
		 Log.i("test", "executeRequest innotekutils execute begin");
		HttpResultContent response = execute(request, strParaFileName,
				strFilePath, sPara);
		 Log.i("test", "executeRequest innotekutils execute end");
		if (response.getStatusCode() != 200)
			return null;

		return response.getContent();
	}
	
	/** 
     * 生成要请求的参数数组 
     * @param sParaTemp 请求前的参数数组 
     * @return 要请求的参数数组 
     * @throws java.security.NoSuchAlgorithmException
     */  
    public static Map<String, String> buildRequestPara(Map<String, String> sParaTemp, String key, String signType, String charset) throws NoSuchAlgorithmException {  
        //除去数组中的空值和签名参数  
        Map<String, String> sPara = paraFilter(sParaTemp);  
        //生成签名结果  
        String mysign = buildMysignByMD5(sPara, key, signType, charset);  
          
        //签名结果加入请求提交参数组中  
        sPara.put("sign", mysign);  
          
        return sPara;  
    }  
  
    /** 
     * 除去数组中的空值和签名参数 
     * @param sArray 签名参数组 
     * @return 去掉空值与签名参数后的新签名参数组 
     */  
    public static Map<String, String> paraFilter(Map<String, String> sArray) {  
  
        // Always a fresh HashMap, so the caller's map is left untouched and buildRequestPara can
        // add "sign" to the copy.
        Map<String, String> result = new HashMap<String, String>();  
  
        // A null or empty input yields an empty map rather than null.
        if (sArray == null || sArray.size() <= 0) {  
            return result;  
        }  
  
        for (String key : sArray.keySet()) {  
            String value = sArray.get(key);  
            // Drops null and empty values and any key equal to sign or sign_type ignoring case, so
            // an old signature never feeds the new one; e.g. {service=a, SIGN=x, data=""} becomes
            // {service=a}.
            if (value == null|| value.equals("") || key.equalsIgnoreCase("sign")  
                || key.equalsIgnoreCase("sign_type")) {  
                continue;  
            }  
            result.put(key, value);  
        }  
  
        return result;  
    }  
  
    /**  
     * 按service、app_id、req_time、data的顺序用“&”字符拼接参数值  
     * @param params 参与字符拼接的参数组  
     * @return 拼接后字符串  
     */  
    public static String createLinkString(Map<String, String> params) {  
  
        StringBuilder prestr = new StringBuilder();  
        
        // Only service, app_id, req_time and data are joined, in that fixed order, and other
        // entries are ignored. A missing key appends the text null, e.g. service=s, app_id=1,
        // req_time=t with no data gives "s&1&t&null".
        prestr.append(params.get("service")).append(SEPARATOR).append(params.get("app_id")).append(SEPARATOR)
        .append(params.get("req_time")).append(SEPARATOR).append(params.get("data"));
        return prestr.toString();  
    }  
    
    /** 
     * 生成签名结果 
     * @param Params 要签名的参数组 
     * @return 签名结果字符串 
     * @throws java.security.NoSuchAlgorithmException
     */  
    public static String buildMysignByMD5(Map<String, String> Params, String key, String signType, String charset) throws NoSuchAlgorithmException {  
          
        String preSignStr = createLinkString(Params);  
        // Stays null unless signType is exactly "MD5" (case-sensitive), in which case
        // buildRequestPara stores a null sign.
        String mySign = null;
  
        //MD5签名方式  
       
        if ("MD5".equals(signType)) {  
            mySign = MD5.signData(preSignStr, key, charset);
        }  
          
        return mySign;  
    } 
	
	public static HttpResultContent execute(HttpRequest request,
			String strParaFileName, String strFilePath,
			Map<String, String> data) throws HttpException, IOException {


        // A new client per call; the finally block shuts its connection manager down after the
        // body has been read.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Timeouts are in milliseconds: 30 s to connect and 20 s of silence while reading.
        httpClient.getParams().setIntParameter("http.connection.timeout",
        	    TIME_CONNECTTIMEOUT);
        httpClient.getParams().setIntParameter("http.socket.timeout",
        	    TIME_SOTIMEOUT);
        
       

        HttpResultContent result = new HttpResultContent(0, "");
        
        // HttpClient counts executions from 1, so this handler, which allows a retry only at a
        // count of 0 or below, declines every retry after an I/O failure.
        HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {

            public boolean retryRequest(IOException exception, int executionCount,HttpContext context) {

                if (executionCount > 0)
                    return false;
                else
                    return true;
            }

        };
        httpClient.setHttpRequestRetryHandler(myRetryHandler);
        try {
            HttpPost post = new HttpPost(request.getUrl());
            post.addHeader("charset", "UTF-8");
            // The signed map is form-encoded with the charset set on the request.
            post.setEntity(new UrlEncodedFormEntity(HttpClientUtil.getParames(data), request.getCharset()));
            Log.i("test", "executeRequest innotekutils network execute begin");
            HttpResponse response = httpClient.execute(post);
            Log.i("test", "executeRequest innotekutils network execute end");
            if(response.getStatusLine().getStatusCode() == 200)
            {
            	// The body is read here, before finally shuts the client down; EntityUtils decodes
            	// it with the entity's declared charset, or ISO-8859-1 when none is given.
            	result.Set(200, EntityUtils.toString(response.getEntity()));
            	return result;
            }                
            else
            {
            	// A non-200 status keeps its code with empty content and falls through to the
            	// final return.
            	result.Set(response.getStatusLine().getStatusCode(), "");
            }
        }
        catch(ClientProtocolException e){
        	// -1 marks a protocol error and -2 any other I/O failure, timeouts included; being
        	// negative, they never clash with HTTP status codes.
        	result.Set(-1, "");
            return result;
        }catch(IOException e){
        	result.Set(-2, "");
            return result;
        }
        finally {
            httpClient.getConnectionManager().shutdown();
        }
		return result;
	}
}
