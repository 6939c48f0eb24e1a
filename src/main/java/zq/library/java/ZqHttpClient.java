/*
 * Asynchronous HTTP client built on HttpURLConnection: each get, put, post or delete call wraps
 * the method, a URL with encoded query parameters and the headers in an HttpRequest, hands it with
 * the client's ClientParam to an HttpExector, and runs that on a new thread. The executor
 * connects, streams the request body from an OnRequestContent source, reads the status and
 * headers, then streams the body into an OnResponseContent sink. Before each phase it moves a
 * status code forward, so a failure records where the run stopped. Whether the run succeeds or
 * throws, it builds an HttpResponse and HttpStatistics and passes them to the OnFinishListener,
 * which also gets onProcess progress calls when it is an OnProcessListener. Concrete sources cover
 * strings, caller streams and multipart forms; sinks cover memory, files and caller streams.
 */
package zq.library.java;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import zq.library.java.utils.StringUtils;

public class ZqHttpClient
{
	/**
	 * Pattern used by HttpStatistics.toString to print a run's start time, with milliseconds after
	 * the last underscore.
	 */
	public static final String DATETIME_LONG_PATTERN1 = "yyyyMMdd_HHmmss_SSS";
	
	public static final String DATETIME_LONG_PATTERN2 = "yyyy-MM-dd HH:mm:ss.SSS";
	
	
	public static final String DEFAULT_CHARSET_NAME = "utf-8";
	
	/**
	 * Default charset for StringRequest, for ClientParam's URL and content charsets, and for
	 * decoding bodies in the toString methods.
	 */
	public static final Charset DEFAULT_CHARSET = Charset.forName(DEFAULT_CHARSET_NAME);
	
	/**
	 * Ready-made listener that prints the request, response and statistics to standard output when
	 * a run ends, and one progress line per buffer, e.g. "downloading(url): 4096/10000"; the
	 * maximum is -1 when the server sends no Content-Length.
	 */
	public static final OnProcessListener DEFAULT_ON_PROCESS_LISTENER = 
		new OnProcessListener()
	{
		@Override
		public void onFinish(HttpRequest request, HttpResponse response, HttpStatistics statistics)
		{
			System.out.println("----Request:");
			System.out.println(request);
			System.out.println();
			System.out.println("----Response:");
			System.out.println(response);
			System.out.println();
			System.out.println("----Statistics:");
			System.out.println(statistics);
		}
		
		@Override
		public void onProcess(HttpRequest request, int current, int max, boolean isDownload)
		{
			System.out.println(String.format("%s(%s): %d/%d", isDownload ? "downloading" : "uploading", request.getUrl(), current, max));
		}
	};
	
	
	/**
	 * Holds one call's method, URL, headers and body source in final fields; HttpExector reads
	 * them directly when it configures the connection and uploads.
	 */
	public static class HttpRequest
	{
		private final String method;
		private final URL url;
		private final Map<String, String> header;
		private final OnRequestContent content;
		
		public static URL buildUrl(String url, Map<String, String> params, final Charset urlCharset)
		{
			StringBuilder urlBuilder = new StringBuilder(url);
			
			if(params != null) // => add param to url
			{
				urlBuilder.append("?");
				
				try
				{
					String charsetName = urlCharset.displayName();
					for(Entry<String, String> entry : params.entrySet())
					{
						urlBuilder.append(entry.getKey()).append("=");
						urlBuilder.append(URLEncoder.encode(entry.getValue(), charsetName));
						urlBuilder.append('&');
					}
					
					// Drops the trailing '&'; with an empty map there is no '&', so the '?' itself
					// is removed and the bare url remains.
					urlBuilder.deleteCharAt(urlBuilder.length() - 1);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					
					// Any failure while encoding, such as an unsupported charset name, discards
					// every parameter and falls back to the bare url.
					urlBuilder = new StringBuilder(url);
				}
			}
			// A malformed result is only printed, so null is returned and becomes the request's
			// url.
			URL url2 = null;
			try
			{
				url2 = new URL(urlBuilder.toString());
			}
			catch(MalformedURLException e)
			{
				e.printStackTrace();
			}
			return url2;
		}
		
		public HttpRequest(String method, String url, Map<String, String> params, Charset urlCharset, Map<String, String> header, OnRequestContent content)
		{
			this.method = method;
			// The URL text is fixed here, so later changes to params or to the client's urlCharset
			// do not affect this request.
			this.url = HttpRequest.buildUrl(url, params, urlCharset);
			this.header = header;
			this.content = content;
		}
		
		public String getMethod()
		{
			return method;
		}
		
		public URL getUrl()
		{
			return url;
		}
		
		public Map<String, String> getHeader()
		{
			return header;
		}
		
		/**
		 * Delegates to the source's toByteArray: InputStreamRequest always answers null, and
		 * FormRequest answers null until its upload has started.
		 */
		public byte[] getContentAsByteArray()
		{
			return content == null ? null : content.toByteArray();
		}
		
		/**
		 * Decodes with the given charset name; an unknown name produces an error text instead of
		 * throwing.
		 */
		public String getContentAsString(String defCharsetName)
		{
			String s;
			
			if(content == null)
			{
				s = "<content is null>";
			}
			else
			{
				try
				{
					s = new String(getContentAsByteArray(), defCharsetName);
				}
				catch(UnsupportedEncodingException e)
				{
					s = "UnsupportedEncodingException: " + defCharsetName;
				}
			}
			return s;
		}
		
		/**
		 * Renders text that looks like a raw request for logs: the request line with HTTP/1.1, the
		 * request's own headers, a multipart Content-Type for forms, a blank line, then the body
		 * in UTF-8. Headers from ClientParam.commonHeader are not included.
		 */
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			
			sb.append(method).append(" ").append(url.toString()).append(" HTTP/1.1").append(ClientParam.HTTP_LINE_ENDING); 
			if(header != null)
			{
				for(Entry<String, String> entry : header.entrySet())
					sb.append(entry.getKey()).append(": ").append(entry.getValue()).append(ClientParam.HTTP_LINE_ENDING);
			}
			if(content instanceof FormRequest)
			{
				// Takes the boundary from a fresh default ClientParam, so a client whose boundary
				// was changed prints a different one from the one it sends.
				sb.append(ClientParam.HEADER_ContentType).append(": ").append("multipart/form-data; boundary=" + ClientParam.getDefault().boundary).append(ClientParam.HTTP_LINE_ENDING);
			}
			
			sb.append(ClientParam.HTTP_LINE_ENDING);
			sb.append(getContentAsString(DEFAULT_CHARSET_NAME));
			
			return sb.toString();
		}
	}
	
	/**
	 * Copies in 4 KB chunks until end of stream and returns the number of bytes copied; neither
	 * stream is closed.
	 */
	public static long copyStream(InputStream input, OutputStream output) throws IOException
	{
	    byte[] buffer = new byte[1024 * 4];
	    
	    long count = 0;
	    int n;
	    
	    while(-1 != (n = input.read(buffer)))
	    {
	        output.write(buffer, 0, n);
	        count += n;
	    }
	    
	    return count;
	}
	
	/**
	 * Sink that writes the response body to a file; toByteArray reads the file back into memory
	 * for display.
	 */
	public static class FileResponse extends OnResponseContent
	{
		private File file;
		public FileResponse(File file)
		{
			this.file = file;
		}
		
		@Override
		protected OutputStream openOutputStream() throws IOException
		{
			// FileOutputStream creates the file or truncates an existing one, so every run
			// replaces the previous content.
			return new FileOutputStream(file);
		}
		
		/**
		 * A failure while closing is returned instead of thrown, so the caller decides whether to
		 * use it.
		 */
		@Override
		protected Exception closeOutputStream(OutputStream out)
		{
			Exception e = null;
			
			try
			{
				out.close();
			}
			catch(Exception e2)
			{
				e = e2;
			}
			
			return e;
		}
		
		@Override
		protected byte[] toByteArray()
		{
			byte[] bs = null;
			try
			{
				FileInputStream in = new FileInputStream(file);
				// available() only sets the initial capacity; the copy grows the buffer as needed.
				ByteArrayOutputStream out = new ByteArrayOutputStream(in.available());
				copyStream(in, out);
				in.close();
				
				bs = out.toByteArray();
			}
			catch(IOException e){}
			
			// Any read error leaves bs null, which OnResponseContent.toString shows as "cannot
			// convert to string".
			return bs;
		}
	}
	
	/**
	 * Reads repeatedly until out is full or the stream ends, because one read may return fewer
	 * bytes than requested. Example: a 10-byte array filled by reads of 4 and then 6 bytes returns
	 * 10; a stream holding only 3 bytes returns 3. On IOException the count read so far is
	 * returned.
	 */
	protected static int fillByteArrayFromInputStream(InputStream in, byte[] out)
	{
		int sum = 0;
		
		try
		{
			int count;
			
			while(sum < out.length)
			{
				count = in.read(out, sum, out.length - sum);
				if(count == -1)
					break;
				
				sum += count;
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return sum;
	}
	
	
	
	/**
	 * In-memory sink; HttpExector creates one when the caller passes no receiveData.
	 */
	public static class ByteArrayResponse extends OnResponseContent
	{
		private int initSize;
		private ByteArrayOutputStream bos;
		
		public ByteArrayResponse(int initSize)
		{
			// run passes contentLength, which is -1 when the server sends none, so sizes of zero
			// or less fall back to 32 bytes; the buffer still grows as the body arrives.
			this.initSize = initSize <= 0 ? 32 : initSize;
			this.bos = null;
		}
		
		@Override
		protected OutputStream openOutputStream() throws IOException
		{
			// Created only once, so opening the sink again returns the same buffer and further
			// writes are appended.
			if(bos == null)
				bos = new ByteArrayOutputStream(initSize);
			
			return bos;
		}

		@Override
		protected Exception closeOutputStream(OutputStream out)
		{
			// Closing a ByteArrayOutputStream has no effect, and the buffer has to stay readable
			// through toByteArray.
			return null;// do nothing
		}
		
		@Override
		protected byte[] toByteArray()
		{
			// Null until openOutputStream has run, which happens only after the response headers
			// are read.
			return bos == null ? null : bos.toByteArray();
		}
	}
	
	/**
	 * Uploads from a stream the caller supplies and closes it after the upload; toByteArray
	 * returns null, so logs never show this body.
	 */
	public static class InputStreamRequest extends OnRequestContent
	{
		private InputStream in;
		public InputStreamRequest(InputStream in)
		{
			this.in = in;
		}
		
		@Override
		protected InputStream openInputStream(ClientParam clientParam) throws IOException
		{
			return in;
		}
		
		@Override
		protected Exception closeInputStream(InputStream in)
		{
			Exception e = null;
			
			try
			{
				in.close();
			}
			catch(Exception e2)
			{
				e = e2;
			}
			
			return e;
		}
		
		@Override
		protected byte[] toByteArray()
		{
			return null;
		}
	}
	
	/**
	 * Builds a multipart/form-data body from the added items. Items are inner classes, created as
	 * form.new TextFormItem(...), so they read this form's charset and delimiter arrays, which
	 * openInputStream fills before it asks each item for its bytes.
	 */
	public static class FormRequest extends OnRequestContent
	{
		private byte[] formData;
		
		/**
		 * Items are written in the order they are added; a repeated name becomes a separate part.
		 */
		public void add(FormItem<?> formItem)
		{
			formItemList.add(formItem);
		}
		
		private List<FormItem<?>> formItemList = new ArrayList<FormItem<?>>();
		
		/**
		 * These four fields are filled from the ClientParam in openInputStream and are null before
		 * it runs, so no item may be rendered earlier.
		 */
		protected Charset charset;
		protected byte[] DASH2;
		protected byte[] BOUNDARY;
		protected byte[] LINE_ENDING;
		
		/**
		 * Encodes header text and text values with the form's charset.
		 */
		protected void writeTo(OutputStream out, String text) throws IOException
		{
			out.write(text.getBytes(charset));
		}
		
		
		/**
		 * Base for one part. Each subclass's toByteArray builds the whole part: the delimiter
		 * line, the Content-Disposition and Content-Type lines, a blank line, the data and a
		 * trailing CRLF.
		 */
		public abstract class FormItem<T> extends OnRequestContent
		{
			protected String name;
			protected T data;
			protected String contentType;
			
			public FormItem(String name, T data, String contentType)
			{
				this.name = name;
				this.data = data;
				this.contentType = contentType;
			}
			
			/**
			 * Holds the bytes last rendered for this part.
			 */
			protected byte[] formItemData;
			
			@Override
			protected InputStream openInputStream(ClientParam clientParam) throws IOException
			{
				if(!clientParam.boundary.equals(BOUNDARY))
				{
					formItemData = toByteArray();
				}
				
				// The part is buffered whole in memory and handed to the form's openInputStream as
				// a stream.
				return new ByteArrayInputStream(formItemData);
			}

			@Override
			protected Exception closeInputStream(InputStream in)
			{
				// do nothing
				return null;
			}
		}
		
		public class TextFormItem extends FormItem<String>
		{
			public TextFormItem(String name, String data)
			{
				this(name, data, "text/*");
			}
			
			public TextFormItem(String name, String data, String contentType)
			{
				super(name, data, contentType);
			}
			
			@Override
			protected byte[] toByteArray()
			{
				byte[] bs = null;
				
				try
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					
					out.write(DASH2);
					out.write(BOUNDARY);
					out.write(LINE_ENDING);
					writeTo(out, "Content-Disposition: form-data; name=\"");
					writeTo(out, name);
					writeTo(out, "\"");
					out.write(LINE_ENDING);
					writeTo(out, "Content-Type: ");
					writeTo(out, contentType);
					out.write(LINE_ENDING);
					out.write(LINE_ENDING);
					
					writeTo(out, data);
					
					out.write(LINE_ENDING);
					
					bs = out.toByteArray();
				}
				catch(IOException e){}
				
				return bs;
			}
		}
		
		/**
		 * File part: adds filename= with the file's name, copies the whole file into memory, and
		 * is typed application/binary unless a content type is given.
		 */
		public class FileFormItem extends FormItem<File>
		{
			public FileFormItem(String name, File data)
			{
				this(name, data, ClientParam.ContentType_Application_binary);
			}
			
			public FileFormItem(String name, File data, String contentType)
			{
				super(name, data, contentType);
			}
			
			@Override
			protected byte[] toByteArray()
			{
				byte[] bs = null;
				
				try
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					
					out.write(DASH2);
					out.write(BOUNDARY);
					out.write(LINE_ENDING);
					writeTo(out, "Content-Disposition: form-data; name=\"");
					writeTo(out, name);
					writeTo(out, "\"; filename=\"");
					writeTo(out, data.getName());
					writeTo(out, "\"");
					out.write(LINE_ENDING);
					writeTo(out, "Content-Type: ");
					writeTo(out, contentType);
					out.write(LINE_ENDING);
					out.write(LINE_ENDING);
					
					copyStream(new FileInputStream(data), out);
					
					out.write(LINE_ENDING);
					
					bs = out.toByteArray();
				}
				catch(IOException e){}
				
				return bs;
			}
		}
		
		
		
		/**
		 * Called before connecting, so this header goes out with the request. The boundary comes
		 * from the same ClientParam that openInputStream uses, so the header and the body agree.
		 */
		@Override
		protected void preConnect(HttpURLConnection connection, ClientParam clientParam)
		{
			super.preConnect(connection, clientParam);
			connection.addRequestProperty(ClientParam.HEADER_ContentType, "multipart/form-data; boundary=" + clientParam.boundary);
		}
		
		/**
		 * Renders every part and then the closing delimiter into one byte array kept in formData.
		 * Because the result is a ByteArrayInputStream, its available() is the full body size, and
		 * the upload progress uses that as its total.
		 */
		@Override
		protected InputStream openInputStream(ClientParam clientParam) throws IOException
		{
			// Must be set before any item renders, since items read these fields through the
			// enclosing form.
			this.charset = clientParam.contentCharset;
			
			DASH2 = "--".getBytes(charset);
			BOUNDARY = clientParam.boundary.getBytes(charset);
			LINE_ENDING = ClientParam.HTTP_LINE_ENDING.getBytes(charset);
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			for(FormItem<?> formItem : formItemList)
			{
				copyStream(formItem.openInputStream(clientParam), out);
			}
			
			
			// Closing delimiter: two dashes, the boundary, two dashes, then CRLF.
			out.write(DASH2);
			out.write(BOUNDARY);
			out.write(DASH2);
			out.write(LINE_ENDING);
			
			 formData = out.toByteArray();
			 
			 InputStream in = new ByteArrayInputStream(formData);
			 return in;
		}
		
		@Override
		protected Exception closeInputStream(InputStream in)
		{
			// do nothing
			return null;
		}
		
		@Override
		protected byte[] toByteArray()
		{
			// Null until openInputStream has run, so a form can only be printed once its upload
			// has started.
			return formData;
		}
	}
	
	/**
	 * Writes the response body into the caller's stream and closes that stream after the body is
	 * read; toByteArray returns null, so logs show no body.
	 */
	public static class OutputStreamResponse extends OnResponseContent
	{
		private OutputStream out;
		public OutputStreamResponse(OutputStream out)
		{
			this.out = out;
		}
		
		@Override
		protected OutputStream openOutputStream() throws IOException
		{
			return out;
		}

		@Override
		protected Exception closeOutputStream(OutputStream out)
		{
			Exception e = null;
			
			try
			{
				out.close();
			}
			catch(Exception e2)
			{
				e = e2;
			}
			
			return e;
		}

		@Override
		protected byte[] toByteArray()
		{
			return null;
		}
	}
	
	/**
	 * Encodes the text once, at construction, in UTF-8 unless a charset name is given; each
	 * openInputStream returns a fresh stream over the same bytes, so the request can be sent
	 * again.
	 */
	public static class StringRequest extends OnRequestContent
	{
		private byte[] data;
		public StringRequest(String content)
		{
			this.data = content.getBytes(DEFAULT_CHARSET);
		}
		
		/**
		 * An unknown charset name makes Charset.forName throw here, in the constructor.
		 */
		public StringRequest(String content, String charsetName)
		{
			this.data = content.getBytes(Charset.forName(charsetName));
		}
		
		@Override
		protected InputStream openInputStream(ClientParam clientParam) throws IOException
		{
			return new ByteArrayInputStream(data);
		}
		
		@Override
		protected Exception closeInputStream(InputStream in)
		{
			return null;
		}
		
		@Override
		protected byte[] toByteArray()
		{
			return data;
		}
	}
	
	/**
	 * Request-body source used by HttpExector.run: preConnect is called before connecting,
	 * openInputStream once connected, and closeInputStream after the whole body is copied.
	 * closeInputStream reports a failure by returning it, and run ignores that return value.
	 * toByteArray serves only for display.
	 */
	public static abstract class OnRequestContent
	{
		protected abstract InputStream openInputStream(ClientParam clientParam) throws IOException;
		protected abstract Exception closeInputStream(InputStream in);
		
		protected abstract byte[] toByteArray();
		
		@Override
		public String toString()
		{
			// Decodes toByteArray as UTF-8; a null result or an exception from it produces a fixed
			// message.
			String s;
			byte[] ary = null;
			try
			{
				ary = toByteArray();
			}
			catch(Exception e) {}
			
			if(ary == null)
			{
				s = "cannot convert to string";
			}
			else
			{
				s = new String(toByteArray(), DEFAULT_CHARSET);
			}
			return s;
		}
		
		/**
		 * Hook for adding request headers before the connection opens; the default adds none.
		 */
		protected void preConnect(HttpURLConnection connection, ClientParam clientParam) {};
	}
	
	/**
	 * Response-body sink: run opens it after the status and headers are read and writes every
	 * buffer into it. closeOutputStream is reached only after the full body has been copied, and
	 * its return value is ignored.
	 */
	public static abstract class OnResponseContent
	{
		protected abstract OutputStream openOutputStream() throws IOException ;
		protected abstract Exception closeOutputStream(OutputStream outputStream);
		
		protected abstract byte[] toByteArray();
		
		@Override
		public String toString()
		{
			String s;
			byte[] ary = null;
			try
			{
				ary = toByteArray();
			}
			catch(Exception e) {}
			
			if(ary == null)
			{
				s = "cannot convert to string";
			}
			else
			{
				s = new String(toByteArray(), DEFAULT_CHARSET);
			}
			return s;
		}
	}
	
	/**
	 * Result of one run. A non-negative statusCode is the server's HTTP code; a negative one is a
	 * local code naming the phase in which the run stopped.
	 */
	public static class HttpResponse
	{
		public static final int STATUS_CODE_OK = 200;
		/**
		 * Local codes are negative so they cannot collide with HTTP codes; toString prints only
		 * the name for them.
		 */
		public static final int STATUS_CODE_CONNECT_FAIL = -10001;
		public static final int STATUS_CODE_CONNECT_TIMEOUT = -10002;
		public static final int STATUS_CODE_READ_TIMEOUT = -10003;
		
		
		/**
		 * HttpExector.run sets each of these before the matching phase and keeps it when that
		 * phase throws.
		 */
		public static final int STATUS_CODE_INTERRUPTED_BEFORE_CONNECT = -10010;
		public static final int STATUS_CODE_INTERRUPTED_AFTER_CONNECTED = -10011;
		public static final int STATUS_CODE_INTERRUPTED_WHEN_UPLOAD = -10012;
		public static final int STATUS_CODE_INTERRUPTED_WHEN_DOWNLOAD_HEADER = -10013;
		public static final int STATUS_CODE_INTERRUPTED_WHEN_DOWNLOAD_CONTENT = -10014;
		
		
		
		
		public static final int STATUS_CODE_UNKNOWN_ERROR = -19999;
		
		private final int statusCode;
		private final String statusMsg;
		private final Map<String, List<String>> header;
		private final int contentLength;
		private final OnResponseContent content;
		private final byte[] errorStream;
		private final Exception e;
		public HttpResponse(int statusCode, String statusMsg, Map<String, List<String>> header, int contentLength,
				OnResponseContent content, byte[] errorStream, Exception e)
		{
			this.statusCode = statusCode;
			this.statusMsg = statusMsg;
			this.header = header;
			this.contentLength = contentLength;
			this.content = content;
			
			this.errorStream = errorStream;
			this.e = e;
		}
		
		public String getErrorResponse(String charsetName)
		{
			return new String(errorStream, Charset.forName(charsetName));
		}
		
		public Exception getException()
		{
			return e;
		}
		
		public int getStatusCode()
		{
			return statusCode;
		}

		public String getStatusMsg()
		{
			return statusMsg;
		}

		public Map<String, List<String>> getHeader()
		{
			return header;
		}

		
		
		public int getContentLength()
		{
			return contentLength;
		}
		
		public byte[] getContentAsByteArray()
		{
			return content == null ? null : content.toByteArray();
		}
		
		/**
		 * Uses the charset parameter of a text Content-Type header when the JVM supports it,
		 * otherwise defCharsetName.
		 */
		public String getContentAsString(String defCharsetName)
		{
			String s;
			
			if(content == null)
			{
				s = "<content is null>";
			}
			else
			{
				String charsetName = ClientParam.getCharsetNameFromHeader(header, defCharsetName);
				
				try
				{
					s = new String(getContentAsByteArray(), charsetName);
				}
				catch(UnsupportedEncodingException e)
				{
					s = "UnsupportedEncodingException: " + charsetName;
				}
			}
			
			return s;
		}
		
		/**
		 * Maps the known codes to names; any other code, such as 404, gives "Unknown status code:
		 * 404".
		 */
		public String getStatusCodeString()
		{
			String s;
			
			switch(statusCode)
			{
			case HttpResponse.STATUS_CODE_OK:
				s = "OK";
				break;
				
			case HttpResponse.STATUS_CODE_CONNECT_FAIL:
				s = "STATUS_CODE_CONNECT_FAIL";
				break;
					
			case HttpResponse.STATUS_CODE_CONNECT_TIMEOUT:
				s = "STATUS_CODE_CONNECT_TIMEOUT";
				break;
					
			case HttpResponse.STATUS_CODE_READ_TIMEOUT:
				s = "STATUS_CODE_READ_TIMEOUT";
				break;
					
			case HttpResponse.STATUS_CODE_UNKNOWN_ERROR:
				s = "STATUS_CODE_UNKNOWN_ERROR";
				break;
				
				
			case HttpResponse.STATUS_CODE_INTERRUPTED_BEFORE_CONNECT:
				s = "STATUS_CODE_INTERRUPTED_BEFORE_CONNECT";
				break;
			case HttpResponse.STATUS_CODE_INTERRUPTED_AFTER_CONNECTED:
				s = "STATUS_CODE_INTERRUPTED_AFTER_CONNECTED";
				break;
			case HttpResponse.STATUS_CODE_INTERRUPTED_WHEN_UPLOAD:
				s = "STATUS_CODE_INTERRUPTED_WHEN_UPLOAD";
				break;
			case HttpResponse.STATUS_CODE_INTERRUPTED_WHEN_DOWNLOAD_HEADER:
				s = "STATUS_CODE_INTERRUPTED_WHEN_DOWNLOAD_HEADER";
				break;
			case HttpResponse.STATUS_CODE_INTERRUPTED_WHEN_DOWNLOAD_CONTENT:
				s = "STATUS_CODE_INTERRUPTED_WHEN_DOWNLOAD_CONTENT";
				break;
				
			default:
				s = "Unknown status code: " + statusCode;
				break;
			}
			
			return s;
		}
		
		@Override
		public String toString()
		{
			// A negative code means there is no usable response, so only the code's name is
			// printed.
			if(statusCode < 0)
			{
				return getStatusCodeString();
			}
			
			StringBuilder sb = new StringBuilder();
			
			if(header != null)
			{
				for(Entry<String, List<String>> entry : header.entrySet())
				{
					// HttpURLConnection stores the status line, such as "HTTP/1.1 200 OK", under
					// the null key, so it is printed without a name.
					if(entry.getKey() == null)
					{
						List<String> vals = entry.getValue();
						for(String val : vals)
						{
							sb.append(val).append(ClientParam.HTTP_LINE_ENDING);
						}
					}
					else if(entry.getValue() == null)
					{
						sb.append(entry.getKey()).append(":").append(ClientParam.HTTP_LINE_ENDING);
					}
					else
					{
						for(String v : entry.getValue())
							sb.append(entry.getKey()).append(": ").append(v).append(ClientParam.HTTP_LINE_ENDING);
					}
				}
				
			}
			
			
			sb.append(ClientParam.HTTP_LINE_ENDING);
			sb.append(getContentAsString(DEFAULT_CHARSET_NAME));
			if(errorStream != null && errorStream.length > 0)
			{
				sb.append(ClientParam.HTTP_LINE_ENDING).append(new String(errorStream, DEFAULT_CHARSET)).append(ClientParam.HTTP_LINE_ENDING);
			}
			if(e != null)
			{
				sb.append(e);
			}
			
			return sb.toString();
		}
	}
	
	/**
	 * Per-phase durations of one run in milliseconds; a phase that was never reached reports 0.
	 */
	public static class HttpStatistics
	{
		public final HttpRequest request;
		public final HttpResponse response;
		public final long timestampWhenRunCalled;
		public final int timeSpentOnConnect;
		public final int timeSpentOnUpload;
		public final int timeSpentOnDownloadHeader;
		public final int timeSpentOnDownloadContent;
		public final int timeSpentOnRunMethod;
		
		public HttpStatistics(HttpRequest request, HttpResponse response, long timestampWhenRunCalled,
				int timeSpentOnConnect, int timeSpentOnUpload, int timeSpentOnDownloadHeader,
				int timeSpentOnDownloadContent, int timeSpentOnRun)
		{
			this.request = request;
			this.response = response;
			this.timestampWhenRunCalled = timestampWhenRunCalled;
			this.timeSpentOnConnect = timeSpentOnConnect;
			this.timeSpentOnUpload = timeSpentOnUpload;
			this.timeSpentOnDownloadHeader = timeSpentOnDownloadHeader;
			this.timeSpentOnDownloadContent = timeSpentOnDownloadContent;
			this.timeSpentOnRunMethod = timeSpentOnRun;
		}

		
		@Override
		public String toString()
		{
			// The start time is formatted with DATETIME_LONG_PATTERN1 in the local time zone;
			// every other value is in milliseconds.
			return String.format("start@%s:(connect:%d),(up:%d),(downHeader:%d),(downContent:%d),(run:%d)",
					new SimpleDateFormat(DATETIME_LONG_PATTERN1).format(new Date(timestampWhenRunCalled)),
					timeSpentOnConnect, timeSpentOnUpload, timeSpentOnDownloadHeader,
					timeSpentOnDownloadContent, timeSpentOnRunMethod);
		}
	
		
	}

	
	
	/**
	 * Called once at the end of each run, on the executor's thread, after the response has been
	 * built, whether the run succeeded or failed.
	 */
	public static interface OnFinishListener
	{
		public void onFinish(HttpRequest request, HttpResponse response, HttpStatistics statistics);
	}
	
	/**
	 * When the listener implements this, run also reports progress: bytes so far and a total that
	 * is the body stream's available() for uploads and the Content-Length, possibly -1, for
	 * downloads.
	 */
	public static interface OnProcessListener extends OnFinishListener
	{
		public void onProcess(HttpRequest request, int current, int max, boolean isDownload);
	}
	
	
	
	

	/**
	 * Performs one request synchronously in run; ZqHttpClient.connect runs it on a new thread. run
	 * and the getters share this object's lock, so the getters wait while a run is active and
	 * return null before one has finished. interrupt is not synchronized, so it can act during a
	 * run.
	 */
	public static class HttpExector implements Runnable
	{
		private final ClientParam clientParam;
		private final HttpRequest request;
		private final OnResponseContent receiveData;
		private final OnFinishListener onFinishListener;
		
		// each holds the start timestamp while its phase runs and (start - end), a negative value, once it has finished
		private long timestampWhenRunCalled;
		private long timeConnect;
		private long timeUpload;
		private long timeDownloadHeader;
		private long timeDownloadContent;
		
		/**
		 * Kept as a field so that interrupt, called from another thread, can disconnect it.
		 */
		private HttpURLConnection connection;
		
		public HttpExector(ClientParam clientParam, HttpRequest request, OnResponseContent receiveData, OnFinishListener onFinishListener)
		{
			this.clientParam = clientParam;
			this.request = request;
			this.receiveData = receiveData;
			
			this.onFinishListener = onFinishListener;
		}
		
		/**
		 * Opens the connection without connecting, taking timeouts, method, headers and caching
		 * from ClientParam and the request. Common headers are set first, and setRequestProperty
		 * replaces any earlier value for the same key, which is how request headers win.
		 */
		protected HttpURLConnection buildConnection() throws IOException
		{
			HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
			
			connection.setConnectTimeout(clientParam.connectTimeout);
			connection.setReadTimeout(clientParam.readTimeout);
			
			connection.setRequestMethod(request.method);
			
			if(clientParam.commonHeader != null) // header 设定的优先级应该是 request 的header参数 > clientParam 的commonHeader参数
				for(Entry<String, String> entry : clientParam.commonHeader.entrySet())
					connection.setRequestProperty(entry.getKey(), entry.getValue());
			
			if(request.header != null)
				for(Entry<String, String> entry : request.header.entrySet())
					connection.setRequestProperty(entry.getKey(), entry.getValue());
			
			// doOutput is enabled for every method, but the output stream is requested only when
			// the request has content.
			connection.setDoOutput(true);
	        connection.setDoInput(true);
			connection.setUseCaches(clientParam.usesCaches);
			
			return connection;
		}
		
		/**
		 * The thread executing run; interrupt sets its interrupt flag, which run polls.
		 */
		private Thread runingThread = null;
		
		// connect_and_run_method => [upload_data => downhead => download_data => close] => finish_callback
		@Override
		public synchronized void run()
		{
			// statusCode also marks the current phase: it moves forward before each step, so an
			// exception leaves the code of the step that failed.
			int statusCode = HttpResponse.STATUS_CODE_INTERRUPTED_BEFORE_CONNECT;
			String statusMsg = null;
			Map<String, List<String>> header = null;
			int contentLength = -1;
			OnResponseContent responseData = null;
			Exception exception = null;
			OnResponseContent errorStream = null;
			
			timestampWhenRunCalled = System.currentTimeMillis();
			runingThread =  Thread.currentThread();
			
			OnProcessListener processListener = null;
			if(onFinishListener instanceof OnProcessListener)
				processListener = (OnProcessListener) onFinishListener;
			
			// One buffer of clientParam.bufferSize bytes serves both the upload and the download,
			// and the size of each read is also the progress step.
			byte[] buffer = new byte[clientParam.bufferSize];
			
			try
			{
				connection = buildConnection();
				
				if(request.content != null)
					request.content.preConnect(connection, clientParam);
				
				// The interrupt flag is only polled at these checkpoints and after each buffer;
				// interrupt also disconnects the connection, to reach a read that is blocked in
				// between.
				if(runingThread.isInterrupted())
				{
					throw new InterruptedException("zq:" + statusCode);
				}
				
				statusCode = HttpResponse.STATUS_CODE_CONNECT_FAIL;
				timeConnect = System.currentTimeMillis();
				connection.connect();
				timeConnect -= System.currentTimeMillis();
				
				statusCode = HttpResponse.STATUS_CODE_INTERRUPTED_AFTER_CONNECTED;
				if(runingThread.isInterrupted())
				{
					throw new InterruptedException("zq:" + statusCode);
				}
				
				timeUpload = System.currentTimeMillis();
				if(request.content != null)
				{
					OutputStream out = connection.getOutputStream();
					InputStream sendData = request.content.openInputStream(clientParam);
					
					int count = 0;
					// A ByteArrayInputStream reports its full length here, but other streams may
					// report only what can be read without blocking, so the progress total can be
					// lower than the bytes actually sent.
					int total = sendData.available();
					int n;
					
					if(processListener != null)
						processListener.onProcess(request, 0, total, false);
					
					statusCode = HttpResponse.STATUS_CODE_INTERRUPTED_WHEN_UPLOAD;
					while(-1 != (n = sendData.read(buffer)))
					{
						out.write(buffer, 0, n);
						count += n;
						
						if(processListener != null)
							processListener.onProcess(request, count, total, false);
						
						if(runingThread.isInterrupted())
							throw new InterruptedException("zq:" + statusCode);
					}
					// The exception it returns is ignored, and the call is skipped when the loop
					// throws.
					request.content.closeInputStream(sendData);
					
				}
				
				timeUpload -= System.currentTimeMillis();
				
				// Left in place if getResponseCode throws, so that failure counts as a
				// header-stage interrupt.
				statusCode = HttpResponse.STATUS_CODE_INTERRUPTED_WHEN_DOWNLOAD_HEADER;
				
				timeDownloadHeader = System.currentTimeMillis();
				// getResponseCode finishes sending the request, reads the status line and replaces
				// the phase marker with the server's code, such as 200 or 404.
				statusCode = connection.getResponseCode();
				statusMsg = connection.getResponseMessage();
				timeDownloadHeader -= System.currentTimeMillis();
				
				if(runingThread.isInterrupted())
				{
					throw new InterruptedException("zq:" + statusCode);
				}
				
				header = connection.getHeaderFields();
				contentLength = connection.getContentLength();
				
				timeDownloadContent = System.currentTimeMillis();
				
				// For codes of 400 and above HttpURLConnection throws here, before any body is
				// copied, and the catch keeps that code.
				InputStream in = connection.getInputStream();
				OutputStream toSaveData;
				
				int count = 0;
				
	            int n;
	            
	            if(processListener != null)
            		processListener.onProcess(request, 0, contentLength, true);
	            
	            
	            // Without a caller sink the body is collected in memory, sized from the
	            // Content-Length, where -1 falls back to 32 bytes.
	            if(receiveData != null)
	        	{
	            	responseData = receiveData;
	        	}
	            else
            	{
	            	responseData = new ByteArrayResponse(contentLength);
            	}
	            
	            toSaveData = responseData.openOutputStream();
	            
	            while(-1 != (n = in.read(buffer)))
				{
	            	toSaveData.write(buffer, 0, n);
	            	count += n;
	            	
	            	if(processListener != null)
	            		processListener.onProcess(request, count, contentLength, true);
					
					if(runingThread.isInterrupted())
						throw new InterruptedException("zq:" + statusCode);
				}
				
	            timeDownloadContent -= System.currentTimeMillis();
	            
	            // Reached only after the whole body has been read; the exception it returns is
	            // ignored.
	            responseData.closeOutputStream(toSaveData);
				
			}
			catch(Exception e)
			{
				exception = e;
				
				// A non-null header means the response headers were read, so the failure came
				// while reading the body; an error status (4xx/5xx) is kept as the server sent it.
				// A non-negative code means getResponseCode had already returned, so the failure
				// is reported as a header-stage interrupt. Any other failure keeps the negative
				// code set by the earlier phase.
				if(header != null && statusCode < 400)
					statusCode = HttpResponse.STATUS_CODE_INTERRUPTED_WHEN_DOWNLOAD_CONTENT;
				else if(header == null && statusCode >= 0)
					statusCode = HttpResponse.STATUS_CODE_INTERRUPTED_WHEN_DOWNLOAD_HEADER;
			}
			finally
			{
				errorStream = new ByteArrayResponse(1024);
				
				// Disconnecting releases the connection on every path, including after an
				// interrupt.
				if(connection != null)
					connection.disconnect();
				
				// response and statistics are assigned while the lock is still held, so the
				// synchronized getters see them as soon as run returns.
				response = new HttpResponse(statusCode, statusMsg, header, contentLength, responseData, errorStream.toByteArray(), exception);
				
				long t = System.currentTimeMillis();
				// A finished phase holds start minus end, e.g. 1000 − 1250 = −250, reported as 0 −
				// (−250) = 250 ms; a phase still running at the failure holds its start, e.g. 1000
				// with t = 1400, reported as 1400 − 1000 = 400; a phase never reached holds 0 and
				// reports 0.
				statistics = new HttpStatistics(request, response, timestampWhenRunCalled,
						(int)((timeConnect > 0 ? t : 0) - timeConnect),
						(int)((timeUpload > 0 ? t : 0) - timeUpload),
						(int)((timeDownloadHeader > 0 ? t : 0) - timeDownloadHeader),
						(int)((timeDownloadContent > 0 ? t : 0) - timeDownloadContent),
						(int)(t - timestampWhenRunCalled));
				
				// The listener runs on this thread while the lock is held; the lock is reentrant,
				// so a listener that calls this executor's getters gets the new values without
				// waiting.
				if(onFinishListener != null)
					onFinishListener.onFinish(request, response, statistics);
			}
			
			// Cleared so that a later interrupt no longer targets this thread.
			runingThread = null;
		}
		
		/**
		 * Sets the running thread's interrupt flag and disconnects the connection so that a
		 * blocked read or write fails; any error from either step is swallowed. When no run is
		 * active, only a stored connection, if there is one, is disconnected.
		 */
		public void interrupt()
		{
			try
			{
				if(runingThread != null)
					runingThread.interrupt();
				
				if(connection != null)
					connection.disconnect();
			}
			catch(Throwable e) {}
		}
		
		private HttpResponse response;
		private HttpStatistics statistics;
		
		public synchronized HttpRequest getRequest()
		{
			return request;
		}
		
		public synchronized HttpResponse getResponse()
		{
			return response;
		}
		
		public synchronized HttpStatistics getStatistics()
		{
			return statistics;
		}
	}
	
	
	/**
	 * Settings shared by every request of one client. The fields are public and are read when a
	 * request is created, started or run, so changes apply to requests started afterwards.
	 */
	public static class ClientParam
	{
		/**
		 * Private, but reachable from the enclosing class, which uses it for every header and
		 * multipart line break.
		 */
		private static final String HTTP_LINE_ENDING = "\r\n";
		public static final String HEADER_ContentType = "Content-Type";
		public static final String HEADER_UserAgent = "User-agent";
		
		public static final String ContentType_Application_json = "application/json";
		public static final String ContentType_Application_binary = "application/binary";
		
		
		public static final String UserAgent_Windows_7_IE_9 = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)";
		public static final String UserAgent_Windows_7 = "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.17) Gecko/20110420 Firefox/3.6.17";
		public static final String UserAgent_Ubuntu = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.2.17) Gecko/20110422 Ubuntu/9.10 (karmic) Firefox/3.6.17";
		public static final String UserAgent_Android_4_2_1_Nexus = "Mozilla/5.0 (Linux; U; Android 4.2.1; Nexus 7 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Safari/535.19";
		public static final String UserAgent_Android_4_4_4_MIUI = "Dalvik/1.6.0 (Linux; U; Android 4.4.4; MI 4C MIUI/V6.2.1.0.KXDCNBK)";
		public static final String UserAgent_iPhone_4 = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_0 like Mac OS X; en-us) AppleWebKit/532.9 (KHTML, like Gecko) Version/4.0.5 Mobile/8A293 Safari/6531.22.7";
		public static final String UserAgent_Mac_10_6_8 = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; en-us) AppleWebKit/534.50 (KHTML, like Gecko) Version/5.1 Safari/534.50";
		
		
		/**
		 * Headers set on every connection before the request's own headers; may be null.
		 */
		public Map<String, String> commonHeader;
		
		
		/**
		 * Size in bytes of the transfer buffer each run allocates.
		 */
		public int bufferSize;
		
		/**
		 * Both timeouts are passed to HttpURLConnection in milliseconds, where 0 means no timeout.
		 */
		public int connectTimeout;
		public int readTimeout;
		
		
		
		/**
		 * Read by ZqHttpClient.connect; daemon threads do not keep the JVM running.
		 */
		public boolean innerConnectionThreadIsDaemon = true;
		/**
		 * urlCharset encodes query values in get, put, post and delete; contentCharset encodes the
		 * multipart headers, delimiters and text values.
		 */
		public Charset urlCharset = DEFAULT_CHARSET;
		public Charset contentCharset = DEFAULT_CHARSET;
		public boolean usesCaches = false;
		
		
		/**
		 * Delimits the multipart body, so it must not occur inside any part's data; FormRequest
		 * puts it both in the Content-Type header and between the parts.
		 */
		public String boundary = "---------------------------76631740612569";// for FormRequest
		
		/**
		 * Scans the Content-Type values that start with "text" and takes everything after the last
		 * '=' as the charset: "text/html; charset=GBK" gives "GBK" if the JVM supports it. Other
		 * types, and missing or unsupported names, keep defCharsetName. The header is looked up
		 * under the exact key "Content-Type".
		 */
		public static String getCharsetNameFromHeader(Map<String, List<String>> header, String defCharsetName)
		{
			if(header != null)
			{
				List<String> encodingFields = header.get(HEADER_ContentType);
				if(encodingFields != null)
				{
					for(String contentType : encodingFields)
					{
						if(contentType.startsWith("text"))
						{
							int pos = contentType.lastIndexOf("=");
							if(pos != -1)
							{
								String charsetName = contentType.substring(pos + 1).trim();
								try
								{
									// isSupported throws for syntactically illegal names, and that
									// case also keeps the default.
									if(Charset.isSupported(charsetName))
									{
										defCharsetName = charsetName;
										break;
									}
								}
								catch(IllegalCharsetNameException e) {}
							}
						}
					}
				}
			}
			
			return defCharsetName;
		}
		
		
		/**
		 * Returns a new instance on each call: a 4 KB buffer, a 5 s connect timeout and a 10 s
		 * read timeout.
		 */
		public static ClientParam getDefault()
		{
			return new ClientParam(1024 * 4, 1000 * 5, 1000 * 10);
		}
		
		/**
		 * Copied from the standard Java proxy system properties when the instance is created; each
		 * is null when its property is unset.
		 */
		public String http_proxyHost = System.getProperty("http.proxyHost");
		public String http_proxyPort = System.getProperty("http.proxyPort");
		
		public String https_proxyHost = System.getProperty("https.proxyHost");
		public String https_proxyPort = System.getProperty("https.proxyPort");
		public ClientParam(int bufferSize, int connectTimeout, int readTimeout)
		{
			super();
			this.bufferSize = bufferSize;
			this.connectTimeout = connectTimeout;
			this.readTimeout = readTimeout;
		}
		
		
		/**
		 * Lists the line ending as hex, then every public field found by reflection, one per line,
		 * including static constants such as the user-agent strings.
		 */
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			
			// separate into lines
			sb
				.append("HTTP line ending: 0x").append(StringUtils.byteArray2hexString(HTTP_LINE_ENDING.getBytes(DEFAULT_CHARSET))).append("\n");
			 Field[] fields = this.getClass().getFields();
			 for(Field field : fields)
			 {
				 try
				 {
					 sb.append(field.getName()).append(": ");
					 sb.append(field.get(this));
				 }
				 catch(Exception e)
				 {
					 sb.append("<cannot access>");
				 }
				 finally
				 {
					 sb.append("\n");
				 }
			 }
			
			return sb.toString();
		}
	}
	
	private static ZqHttpClient sDefaultClient = null;
	/**
	 * Created on the first call and then shared by every later caller.
	 */
	public static ZqHttpClient getDefaultClient()
	{
		if(sDefaultClient == null)
			sDefaultClient = new ZqHttpClient(ClientParam.getDefault());
		
		return sDefaultClient;
	}
	
	
	
	
	
	private ClientParam clientParam;
	
	public ZqHttpClient(ClientParam clientParam)
	{
		this.clientParam = clientParam;
	}
	
	
	public ClientParam getClientParam()
	{
		return clientParam;
	}
	
	
	
	
	
	/**
	 * Set only by connect; executors made with buildExector are not tracked here.
	 */
	private HttpExector lastExector;
	
	/**
	 * Interrupts only the executor from the most recent connect call; earlier ones keep running.
	 */
	public synchronized void interruptLast()
	{
		if(lastExector != null)
			lastExector.interrupt();
	}
	
	public HttpExector getLastExector()
	{
		return lastExector;
	}
	
	/**
	 * Creates an executor without starting it, so the caller can run it on any thread or call run
	 * directly.
	 */
	public synchronized HttpExector buildExector(HttpRequest request, OnResponseContent receiveData, OnFinishListener onFinishListener)
	{
		HttpExector exector = new HttpExector(clientParam, request, receiveData, onFinishListener);
		return exector;
	}
	
	/**
	 * Starts the executor on a new thread and returns at once; results arrive through the listener
	 * or through the executor's getters.
	 */
	public synchronized HttpExector connect(HttpRequest request, OnResponseContent receiveData, OnFinishListener onFinishListener)
	{
		HttpExector exector = buildExector(request, receiveData, onFinishListener);
		
		Thread thread = new Thread(exector);
		thread.setDaemon(clientParam.innerConnectionThreadIsDaemon);
		thread.start();
		
		lastExector = exector;
		
		return exector;
	}
	
	
	
	public synchronized HttpExector get(String url, Map<String, String> params, Map<String, String> header,
			OnResponseContent receiveData, OnFinishListener onFinishListener)
	{
		HttpRequest request;
		// GET and DELETE pass null content, so only the URL and headers are sent.
		request = new HttpRequest("GET", url, params, clientParam.urlCharset, header, null);
		
		HttpExector exector = connect(request, receiveData, onFinishListener);
		
		return exector;
	}

	public synchronized HttpExector put(String url, Map<String, String> params, Map<String, String> header,
			OnRequestContent outputData,
			OnResponseContent receiveData, OnFinishListener onFinishListener)
	{
		// PUT and POST upload the given content after connecting; null content sends no body.
		HttpRequest request = new HttpRequest("PUT", url, params, clientParam.urlCharset, header, outputData);
		HttpExector exector = connect(request, receiveData, onFinishListener);
		
		return exector;
	}

	public synchronized HttpExector post(String url, Map<String, String> params, Map<String, String> header,
			OnRequestContent outputData, OnResponseContent receiveData, OnFinishListener onFinishListener)
	{
		HttpRequest request = new HttpRequest("POST", url, params, clientParam.urlCharset, header, outputData);
		HttpExector exector = connect(request, receiveData, onFinishListener);
		
		return exector;
	}
	
	public synchronized HttpExector delete(String url, Map<String, String> params, Map<String, String> header,
			OnResponseContent receiveData, OnFinishListener onFinishListener)
	{
		HttpRequest request;
		request = new HttpRequest("DELETE", url, params, clientParam.urlCharset, header, null);
		
		HttpExector exector = connect(request, receiveData, onFinishListener);
		
		return exector;
	}
}
