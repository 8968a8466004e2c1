/*
 * Builds and sends HTTP requests over HttpURLConnection and returns the status, headers and either
 * a UTF-8 string body or a live stream. HttpRequestBuilder collects the URL, encoded query,
 * headers, byte body and timeouts, and build() copies them into a RequestConfig held by a new
 * HttpRequest. get, post, postWithProgress and getStream retry executeString or executeStream
 * until attempts run out. A read or connect timeout or a user cancel ends the loop early. The
 * cancelled flag in RequestConfig is shared by cancel(), the retry loops, the body-sending loops
 * and readStream, so a cancel is seen between attempts and between 1024-unit chunks.
 */
package com.fenreria.sdk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpRequest {

	/**
	 * Plain result holder; body is a String or an InputStream depending on which execute method
	 * produced it, and headers is the map returned by HttpURLConnection.getHeaderFields.
	 */
	public static class HttpResponse<T> {

		public HttpResponse(T body, int status, Map<String, List<String>> headers) {
			this.body = body;
			this.statusCode = status;
			this.headers = headers;
		}

		public T body;
		public int statusCode;
		public Map<String, List<String>> headers;
	}

	// 请求属性
	private static class RequestConfig {
		int sequence;					// 请求序号
		int retries; 					// 重试次数
		int connectTimeout; 			// 连接超时时间,单位ms
		int readTimeout; 				// 读超时时间,单位ms

		String url; 					// 请求URL
		String query = null; 			// query参
		HashMap<String, String> headers; // 请求头
		InputStream body; 				// 发送的原始数据体

		/**
		 * Set to the open connection while an attempt runs and reset to null when that attempt
		 * returns or throws.
		 */
		HttpURLConnection connection; 	// 该次请求对应的connection
		boolean cancelled = false; 		// 用户取消
	}

	private HttpRequest() {
	}

	public static interface RequestInterceptor {
	}

	/**
	 * HttpRequest的构造器
	 */
	public static class HttpRequestBuilder {

		/**
		 * Extra attempts after the first: the retry loops make retries + 1 attempts, so the
		 * default of 1 gives at most two, and negative values are raised to 0.
		 */
		private int retries = 1;
		private int connectTimeout = 10000; // 10秒
		private int readTimeout = 20000; 	// 20秒

		private String url;
		private String query = null;
		private HashMap<String, String> headers;
		private InputStream body;
		private RequestInterceptor[] interceptors;

		/**
		 * Every request starts with these two headers; addHeader with the same name replaces them
		 * because the map holds one value per name.
		 */
		public HttpRequestBuilder() {
			headers = new HashMap<String, String>();
			headers.put("Accept", "*/*");
			headers.put("Accept-Encoding", "gzip");
		}

		public HttpRequestBuilder(String url) {
			this();
			this.url = url;
		}

		public HttpRequestBuilder readTimeout(int millis) {
			readTimeout = millis;
			return this;
		}

		public HttpRequestBuilder addHeader(String name, String value) {
			headers.put(name, value);
			return this;
		}

		/**
		 * A null array leaves any earlier body in place. The body is always a
		 * ByteArrayInputStream, which lets each retry rewind and resend it.
		 */
		public HttpRequestBuilder setBody(byte[] data) {
			if (data != null) {
				body = new ByteArrayInputStream(data);
			}
			return this;
		}

		/**
		 * 直接设置query参数.可多次调用
		 * @throws UnsupportedEncodingException 
		 */
		public HttpRequestBuilder addQuery(String... kv) throws UnsupportedEncodingException {
			// With no existing query this is the same as setQuery.
			if (query == null || query.length() == 0) {
				return setQuery(kv);
			}
			// Each pair is written with a leading '&' and the old query is prepended afterwards.
			// For example, query "a=1" plus addQuery("b", "x y") gives "a=1&b=x+y".
			StringBuilder sb = new StringBuilder(1024);
			// append query
			for (int i = 0; i < kv.length; i += 2) {
				sb.append("&");
				sb.append(URLEncoder.encode(kv[i], "UTF-8"));
				sb.append("=");
				String value = kv[i + 1];
				if (value == null) {
					value = "";
				}
				sb.append(URLEncoder.encode(value, "UTF-8"));
			}
			
			// append previous query
			sb.insert(0, query);
			query = sb.toString();
			return this;
		}

		/**
		 * 直接设置query参数(内部会进行UTF-8编码)
		 * 
		 * @param kv
		 *            偶数下标保存参数名，奇数下标保存参数值 例如,setQuery("k1","v1","k2","v2",...)
		 * @throws UnsupportedEncodingException 
		 */
		public HttpRequestBuilder setQuery(String... kv) throws UnsupportedEncodingException {
			// Replaces any previous query. Names and values are URL-encoded as UTF-8 and a null
			// value becomes an empty one, so ("k", null) yields "k=". An odd number of arguments
			// throws ArrayIndexOutOfBoundsException when the missing value is read.
			StringBuilder sb = new StringBuilder(1024);
			// append query
			for (int i = 0; i < kv.length; i += 2) {
				if (i != 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(kv[i], "UTF-8"));
				sb.append("=");

				String value = kv[i + 1];
				if (value == null) {
					value = "";
				}
				sb.append(URLEncoder.encode(value, "UTF-8"));
			}
			query = sb.toString();
			return this;
		}

		/**
		 * 将设置好的参数, 生成一个新的HttpRequest对象
		 * 
		 * @return HttpRequest
		 */
		public HttpRequest build() {
			// The headers map and body stream are handed over by reference, so the builder and
			// every request built from it share them.
			RequestConfig config = new RequestConfig();
			config.retries = retries;
			config.connectTimeout = connectTimeout;
			config.readTimeout = readTimeout;
			config.url = url;
			config.query = query;
			config.headers = headers;
			config.body = body;

			// Locking on the class makes concurrent build() calls each take a distinct sequence
			// number from the static counter.
			synchronized (HttpRequest.class) {
				config.sequence = requestSeq++;
			}

			HttpRequest req = new HttpRequest();
			req.config = config;
			return req;
		}

		/**
		 * Equality covers headers, body, interceptors, query and url. Retries and timeouts are
		 * left out, and bodies compare by stream identity, so two builders given equal byte arrays
		 * through separate setBody calls are not equal.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null)
				return false;
			if (HttpRequestBuilder.class != o.getClass())
				return false;
			HttpRequestBuilder other = (HttpRequestBuilder) o;
			if (headers == null) {
				if (other.headers != null)
					return false;
			} else if (!headers.equals(other.headers))
				return false;
			if (body == null) {
				if (other.body != null)
					return false;
			} else if (!body.equals(other.body))
				return false;
			if (!Arrays.equals(interceptors, other.interceptors))
				return false;
			if (query == null) {
				if (other.query != null)
					return false;
			} else if (!query.equals(other.query))
				return false;
			if (url == null) {
				if (other.url != null)
					return false;
			} else if (!url.equals(other.url))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			// Combines the same five fields that equals compares, so builders that are equal hash
			// alike.
			final int prime = 31;
			int result = 32;
			result = prime * result + ((headers == null) ? 0 : headers.hashCode());
			result = prime * result + ((body == null) ? 0 : body.hashCode());
			result = prime * result + Arrays.hashCode(interceptors);
			result = prime * result + ((query == null) ? 0 : query.hashCode());
			result = prime * result + ((url == null) ? 0 : url.hashCode());
			return result;
		}

	}

	/**
	 * 进度回调接口
	 * 
	 */
	public static interface ProgressListener {

		/**
		 * 
		 * @param progress
		 *            [0,1]
		 */
		public void onProgress(float progress);
	}

	/**
	 * 保存回应内容的inputStream, 同时保存对应的connection 当inputstream关闭后, 会将时间停留在inputstream上的连接销毁
	 */
	public static class ConnectionInputStream extends InputStream {

		private final HttpURLConnection connection;
		private final InputStream in;

		/**
		 * Ties the response stream to its connection so closing the stream also releases the
		 * connection; reads, skips, mark and reset pass straight through to the wrapped stream.
		 */
		public ConnectionInputStream(HttpURLConnection connection, InputStream in) {
			this.connection = connection;
			this.in = in;
		}

		@Override
		public int read() throws IOException {
			return in.read();
		}

		@Override
		public int read(byte[] buffer) throws IOException {
			return in.read(buffer);
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			return in.read(buffer, offset, length);
		}

		@Override
		public long skip(long byteCount) throws IOException {
			return in.skip(byteCount);
		}

		@Override
		public int available() throws IOException {
			return in.available();
		}

		/**
		 * The disconnect sits in finally so it still runs when closing the wrapped stream throws.
		 */
		@Override
		public void close() throws IOException {
			try {
				if (in != null) {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		}

		@Override
		public synchronized void mark(int readlimit) {
			in.mark(readlimit);
		}

		@Override
		public boolean markSupported() {
			return in.markSupported();
		}

		@Override
		public synchronized void reset() throws IOException {
			in.reset();
		}
	}

	/**
	 * Shared by all builders and only changed under the HttpRequest.class lock in build().
	 */
	private static int requestSeq;
	private RequestConfig config;

	/**
	 * 发送请求
	 */
	private static HttpResponse<InputStream> executeStream(RequestConfig config, String method) throws IOException {
		InputStream requestBody = null;
		String strUrl = appendQuery(config.url, config.query);
		boolean failed = false;

		// readAndReset rewinds the body to its mark, which is the start, so a retry sends the full
		// body again even though the previous attempt read it to the end.
		if (null != config.body) {
			requestBody = config.body;
			if (requestBody instanceof ByteArrayInputStream) {
				ByteArrayInputStream bi = (ByteArrayInputStream) requestBody;
				readAndReset(bi);
			}
		}
		URL url;
		HttpURLConnection con = null;
		OutputStream out = null;
		InputStream in = null;
		int status = 0;
		try {
			url = new URL(strUrl);
			con = (HttpURLConnection) url.openConnection();
			// Publishes the open connection in the shared config while the request is in flight.
			config.connection = con;
			con.setUseCaches(false);

			con.setConnectTimeout(config.connectTimeout);
			con.setReadTimeout(config.readTimeout);
			con.setRequestMethod(method);

			// =========add request headers=======
			for (Map.Entry<String, String> h : config.headers.entrySet()) {
				con.addRequestProperty(h.getKey(), h.getValue());
			}

			if (requestBody != null) {
				con.setDoOutput(true);
				out = con.getOutputStream();
				// 使用字节流发送body
				byte[] buffer = new byte[1024];
				// Copies the body in 1024-byte chunks and checks for cancellation before each
				// read; a read returning 0 or -1 ends the body and closes the output stream.
				while (true) {
					if (config.cancelled) {
						throw new IOException("Cancelled by user.");
					}
					int n = requestBody.read(buffer);
					if (n > 0) {
						out.write(buffer, 0, n);
					} else {
						out.close();
						out = null;
						break;
					}

				}
			}
			// 第一次调用会发送请求
			status = con.getResponseCode();
			status = con.getResponseCode();

			// The error body is kept so it can be handed to the caller. This is only available after
			// the response code has been read.
			InputStream errorStream = con.getErrorStream();

			// getInputStream throws for error statuses. The exception is swallowed so the error
			// body is used instead and the status is still returned.
			try {
				in = con.getInputStream();
			} catch (Exception e) {
				in = errorStream;
			}

			// Gzip decoding is applied only when Content-Encoding is exactly "gzip", whether the
			// stream came from the success or the error path.
			if (null != in && "gzip".equals(con.getHeaderField("Content-Encoding"))) {
				in = new GZIPInputStream(in);
			}
			// A response with neither a normal body nor an error body still yields a readable,
			// empty stream, so the caller never gets a null body.
			if (null == in) {
				in = new ByteArrayInputStream(new byte[0]);
			}

			Map<String, List<String>> headers = con.getHeaderFields();
			// On success the connection is not disconnected here; it stays open until the caller
			// closes the returned ConnectionInputStream.
			config.connection = null;
			return new HttpResponse<InputStream>(new ConnectionInputStream(con, in), status, headers);
		} catch (IOException e) {
			failed = true;
			config.connection = null;
			throw e;
		} finally {
			// Closing a ByteArrayInputStream has no effect, so the request body can still be
			// rewound and resent on the next attempt.
			if (requestBody != null) {
				try {
					requestBody.close();
				} catch (Exception e) {

				}
				requestBody = null;
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {

				}
				out = null;
			}
			// The response stream is closed only on failure; on success it belongs to the returned
			// ConnectionInputStream.
			if (failed && in != null) {
				try {
					in.close();
				} catch (Exception e) {

				}
				in = null;
			}
		}
	}

	/**
	 * 发送请求
	 */
	private static HttpResponse<String> executeString(RequestConfig config, String method, ProgressListener listener) throws IOException {
		// Sends the request like executeStream but reads the whole response into a String and
		// always disconnects before returning.
		InputStream inputBody = null;
		String strUrl = appendQuery(config.url, config.query);

		if (null != config.body) {
			inputBody = config.body;
			if (inputBody instanceof ByteArrayInputStream) {
				ByteArrayInputStream bi = (ByteArrayInputStream) inputBody;
				readAndReset(bi);
			}
		}

		InputStream in = null;
		OutputStream out = null;
		URL url;
		HttpURLConnection con = null;
		try {
			url = new URL(strUrl);

			con = (HttpURLConnection) url.openConnection();
			config.connection = con;

			con.setUseCaches(false);

			con.setConnectTimeout(config.connectTimeout);
			con.setReadTimeout(config.readTimeout);
			con.setRequestMethod(method);

			for (Map.Entry<String, String> h : config.headers.entrySet()) {
				con.addRequestProperty(h.getKey(), h.getValue()); // add request
																	// headers
			}

			if (inputBody != null) {
				con.setDoOutput(true); // 可以写入数据体了
				out = con.getOutputStream();
				// 使用字节流发送数据体
				byte[] inBuffer = new byte[1024];
				// For the ByteArrayInputStream body, available() is the number of unsent bytes.
				// With 3000 bytes the listener sees about 0.34, 0.68 and 1.0 after chunks of 1024,
				// 1024 and 952 bytes. An empty body gives a total of 0 and no callbacks.
				int total = inputBody.available();
				int send = 0;
				while (true) {
					if (config.cancelled) {
						throw new IOException("Cancelled by user.");
					}
					int n = inputBody.read(inBuffer);
					if (n > 0) {
						out.write(inBuffer, 0, n);
						send += n;
						if (listener != null && total != 0) {
							listener.onProgress(send * 1.f / total);
						}
					} else {
						out.close();
						out = null;
						break;
					}
				}
			}

			// 发送数据体
			con.getResponseCode();
			int status = con.getResponseCode();

			// 要先获取 ResponseCode 才能获取errorStream
			InputStream err = con.getErrorStream();
			if (null != err) {
				readStream(err, config);
			}

			try {
				// 从inputstream读取数据
				in = con.getInputStream();
			} catch (Exception e) {
			}

			// HEAD responses carry no body, so gzip decoding is skipped for them.
			if (in != null && !"HEAD".equals(method.toUpperCase())) {
				if ("gzip".equals(con.getHeaderField("Content-Encoding"))) { // gzip解码
					in = new GZIPInputStream(in);
				}
			}

			String dat = null;
			if (null != in) {
				dat = readStream(in, config);
			}

			config.connection = null;
			// The header map is read from the connection before the finally block disconnects it.
			return new HttpResponse<String>(dat, status, con.getHeaderFields());
		} catch (IOException e) {
			config.connection = null;
			throw e;
		} finally {
			try {
				// Runs on success and on failure, so executeString never leaves a connection open.
				con.disconnect();
			} catch (Exception e) {
			}
			;
			con = null;

			if (inputBody != null) {
				try {
					inputBody.close();
				} catch (Exception e) {

				}
				inputBody = null;
			}

			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {

				}
				out = null;
			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {

				}
				in = null;
			}
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 and then rewinds it to its mark; the text and any read
	 * error are only used inside this method, and the rewind is what the callers need.
	 */
	private static String readAndReset(ByteArrayInputStream bi) {
		String msg = "";
		try {
			char[] buf = new char[1024];
			StringBuffer sb = new StringBuffer(1024);
			java.io.Reader r = new java.io.BufferedReader(new java.io.InputStreamReader(bi,
					Charset.forName("utf8")));
			int len;
			while ((len = r.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
			r.close();
			msg = sb.toString();
		} catch (Exception e) {

		} finally {
			try {
				bi.reset();
			} catch (Exception e) {
			}
		}
		return msg;
	}

	/**
	 * 从流中读取数据
	 */
	private static String readStream(InputStream is, RequestConfig config) throws IOException {
		// Decodes the stream as UTF-8 whatever charset the response declares, and stops with an
		// IOException if the request is cancelled between 1024-character reads.
		char[] buf = new char[1024];
		StringBuilder sb = new StringBuilder(1024);
		BufferedReader r = null;
		try {
			r = new BufferedReader(new InputStreamReader(is, Charset.forName("utf8")));
			int len;
			while (true) {
				if (config.cancelled) {
					throw new IOException("Cancelled by user.");
				}
				len = r.read(buf);
				if (len == -1)
					break;
				sb.append(buf, 0, len);
			}
		} finally {
			// Both streams are closed even when reading throws or the request is cancelled.
			is.close();
			r.close();
		}
		return sb.toString();
	}

	/**
	 * 将url和query拼起来
	 * 
	 * @param url
	 * @param query2
	 * @return
	 */
	private static String appendQuery(String url, String query2) {

		if (query2 == null || "".equals(query2)) {
			return url;
		}

		StringBuilder sb = new StringBuilder(2048);
		int qPos = url.indexOf("?");
		sb.append(url);
		if (qPos != -1) {
			sb.append("&");
		} else {
			// no previous query
			sb.append("?");
		}
		sb.append(query2);
		return sb.toString();
	}

	/**
	 * 发送POST请求，并支持进度回调
	 * 
	 * @param listener
	 *            : 进度回调接口
	 * @return 服务器回应的字符串
	 */
	public HttpResponse<String> postWithProgress(ProgressListener listener) throws IOException {
		// With retries = 1 the loop runs with retries at 1 and then 0, so two attempts at most;
		// the last IOException is rethrown after the final failure.
		int retries = Math.max(this.config.retries, 0);
		IOException lastIOE = null;
		while (retries >= 0) {
			if (this.config.cancelled) {
				lastIOE = new IOException("Cancelled by user.");
				break;
			}
			--retries;

			try {
				return executeString(this.config, "POST", listener);
			} catch (IOException eio) {
				lastIOE = eio;
				// 当超时抛出异常后，停止重发
				if (eio instanceof InterruptedIOException) {
					break;
				}
				continue;
			}
		}
		throw lastIOE;
	}

	/**
	 * Only sets the shared flag. A running transfer stops at its next chunk check, and a retry
	 * loop stops before its next attempt with a "Cancelled by user." IOException.
	 */
	public void cancel() {
		config.cancelled = true;
	}

	/**
	 * 开始发送GET请求
	 * 
	 * @return 服务器回应的字符串
	 */
	public HttpResponse<String> get() throws IOException {
		int retries = Math.max(this.config.retries, 0);
		IOException lastIOE = null;
		while (retries >= 0) {
			if (this.config.cancelled) {
				lastIOE = new IOException("Cancelled by user.");
				break;
			}
			--retries;

			try {
				return executeString(this.config, "GET", null);
			} catch (IOException eio) {
				lastIOE = eio;
				// 当超时抛出异常后，停止重发
				if (eio instanceof InterruptedIOException) {
					break;
				}
				continue;
			}
		}
		throw lastIOE;
	}
	
	/**
	 * Runs getStream with its retries and exceptions and passes the stream response to the
	 * HttpResponseWrapper constructor.
	 */
	public HttpResponseWrapper getStreamResponse() throws IOException {
		return new HttpResponseWrapper(getStream());
	}

	/**
	 * 开始发送GET请求
	 * 
	 * @return 服务器回应的数据流
	 */
	public HttpResponse<InputStream> getStream() throws IOException {
		// Follows the same retry and timeout rules as get(); the caller must close the returned
		// body stream to disconnect.
		int retries = Math.max(this.config.retries, 0);
		IOException lastIOE = null;
		while (retries >= 0) {
			if (this.config.cancelled) {
				lastIOE = new IOException("Cancelled by user.");
				break;
			}
			--retries;
			try {
				return executeStream(this.config, "GET");
			} catch (IOException eio) {
				lastIOE = eio;
				// 当超时抛出异常后，停止重发
				if (eio instanceof InterruptedIOException) {
					break;
				}
				continue;
			}
		}
		throw lastIOE;
	}

	/**
	 * 开始发送数据体
	 * 
	 * @return 服务器回应的字符串
	 */
	public HttpResponse<String> post() throws IOException {
		// Same as postWithProgress with no progress callbacks.
		return postWithProgress(null);
	}
}
