/*
 * Base for one HTTP request with retries: execute calls onPrepare, which can fill baseUrl, path,
 * isPost and postBody, then repeats sendRequest, runs onSuccess on status 200, and sends handler a
 * Message holding requestId, errorCode, statusCode and the task itself. Each attempt builds and
 * shuts down its own client and reads the body as UTF-8, through GzipEntity when the response is
 * gzip-encoded. Subclasses also supply run.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class HttpRequestTask implements Runnable {
	protected final static int UNKNOWN_ERROR = -101;
	protected final static int NO_ERROR = 0;

	protected String baseUrl;
	protected String path;
	protected String postBody;
	protected String responseBody;
	protected Handler handler;
	protected String label;
	protected int requestId;
	protected int type;
	protected boolean isPost = false;
	protected String title;
	/**
	 * Starts at UNKNOWN_ERROR and takes the HTTP status of each completed request, so isSuccess is
	 * true only once something sets it to NO_ERROR.
	 */
	protected int errorCode = UNKNOWN_ERROR;
	protected String message = "";

	private int statusCode;
	/**
	 * Retries after the first attempt, so six attempts at most.
	 */
	private int maxRetries = 5;

	public final boolean isSuccess() {
		return errorCode == NO_ERROR;
	}

	public HttpRequestTask() {
	}

	/**
	 * Returns true only for status 200; an exception returns false and leaves statusCode and
	 * errorCode at their previous values.
	 */
	private boolean sendRequest() {

		HttpClient client = null;
		boolean ok = false;

		try {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			client = new DefaultHttpClient(params);

			HttpResponse response;

			if (isPost) {
				Log.d("MAX INTERFACE -->" + String.valueOf(requestId), postBody);

				HttpPost request = new HttpPost(baseUrl + path);

				StringEntity entity = new StringEntity(postBody, HTTP.UTF_8);

				// postBody is sent as-is, so it must already be form-encoded.
				entity.setContentType("application/x-www-form-urlencoded");

				request.setEntity(entity);

				response = client.execute(request);
			} else {
				HttpGet request = new HttpGet(baseUrl + path);
				response = client.execute(request);
			}

			HttpEntity entity = response.getEntity();
			Header contentEncoding = entity.getContentEncoding();

			if (contentEncoding != null) {
				HeaderElement[] codecs = contentEncoding.getElements();
				for (int i = 0; i < codecs.length; i++) {
					if (codecs[i].getName().equalsIgnoreCase("gzip")) {
						response.setEntity(new GzipEntity(entity));
					}
				}
			}

			// The body is read for any status, so responseBody is also filled after a failed
			// status.
			responseBody = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			statusCode = response.getStatusLine().getStatusCode();

			errorCode = statusCode;

			ok = isHttpOk();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return ok;
	}

	private boolean isHttpOk() {
		return statusCode == HttpStatus.SC_OK;
	}

	protected abstract void onPrepare();

	protected final void execute() {
		onPrepare();

		int retryCount = 0;

		// Example: six failures give retryCount 1 to 5 with a 2-second pause after each of the
		// first five; the sixth failure ends the loop at retryCount 5.
		while (!sendRequest() && retryCount < maxRetries) {
			retryCount++;

			try {
				Thread.sleep(1000 * 2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Log.w("HTTP Request failed", "---------> retry: " + String.valueOf(retryCount) + " errCode: " + String.valueOf(statusCode));

			// A 404 ends the retries, after the pause that follows it.
			if (statusCode == 404) {
				break;
			}
		}

		if (isHttpOk()) {
			onSuccess();
		}

		// 返回结果
		Message msg = handler.obtainMessage();
		// handler must be non-null; the message is sent from whichever thread runs execute.
		msg.what = requestId;
		msg.arg1 = errorCode;
		msg.arg2 = statusCode;
		msg.obj = this;

		handler.sendMessage(msg);
	}

	protected abstract void onSuccess();

	public final String getMessage() {
		return message;
	}
}
