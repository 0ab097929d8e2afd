/*
 * Runs a GET or POST that returns the response text, or downloads a URL into a local file, on
 * AsyncTask's background thread, and reports the outcome to a Callback on the main thread.
 * onPreExecute captures the active network's type and extra info. With no active network,
 * netWorkState stays -1, both requestData and downloadFile return null without sending anything,
 * and no callback fires. doGet and doPost each put a new DefaultHttpClient in the shared client
 * field, which closeClient shuts down after the request. For the "image_file" tag, onPostExecute
 * first updates the given ImageView, then passes the result and tag to the callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Asynchronous HTTP request: fetches data or downloads a file.
 */
public final class AsyncHttpTask extends AsyncTask {

	private String tag;
	private Callback callback;
	/**
	 * -1 means onPreExecute found no active network; otherwise it holds the network type, and
	 * TYPE_MOBILE selects the proxy branch.
	 */
	private int netWorkState = -1;
	private String extraInfo; // apn
	/**
	 * The client of the latest doGet or doPost; each request replaces it, so closeClient only
	 * reaches the most recent one.
	 */
	private DefaultHttpClient client = null; // httpclient
	private Context context;
	/**
	 * Set by cancel() and checked only in requestData after the response arrived, where it skips
	 * reading the body and so yields null; downloadFile never reads it.
	 */
	private boolean cancel;
	/**
	 * Cast to ImageView in onPostExecute for the "image_file" tag; may be null, as RequestTask
	 * passes it.
	 */
	private View view;

	public AsyncHttpTask(Context context, Callback callback, View view) {
		this.context = context;
		this.callback = callback;
		this.view = view;
		cancel = false;

	}

	/**
	 * Returns the body text only for status 200 when not cancelled; any other status, a type other
	 * than "get" or "post" (the response stays null), or an exception returns null. The body is
	 * read before the finally block shuts the client down, and that order is needed because the
	 * entity comes from the client's connection.
	 */
	private String requestData(String url, String type) {
		String urlJsonStr = null;

		HttpResponse localHttpResponse = null;
		if (netWorkState != -1) {
			try {
				if (type.equals("get")) {
					localHttpResponse = doGet(url);
				} else if (type.equals("post")) {
					localHttpResponse = doPost(url);
				}
				AppUtils.log(
						this,
						"url["
								+ url
								+ "]    response-->"
								+ (localHttpResponse == null ? null
										: localHttpResponse.getStatusLine()
												.getStatusCode()));
				if (localHttpResponse != null
						&& localHttpResponse.getStatusLine().getStatusCode() == 200) {
					if (!cancel) {
						urlJsonStr = EntityUtils.toString(localHttpResponse
								.getEntity());
						AppUtils.log(this,"jsonData[" + urlJsonStr + "]");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeClient();
			}
		}

		return urlJsonStr;
	}

	/**
	 * Returns null after shutting the client down when building or executing the request throws;
	 * on success the caller reads the response and closes the client afterwards.
	 */
	private HttpResponse doGet(String urlData) {
		HttpResponse localHttpResponse = null;
		try {
			client = new DefaultHttpClient();
			URI localUrl = URI.create(urlData);
			HttpGet localHttpGet = new HttpGet(localUrl);

			// on mobile networks go through the APN proxy
			if (netWorkState == ConnectivityManager.TYPE_MOBILE
					&& extraInfo != null && extraInfo.contains("")) {
				String host = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();

				if (host != null && port != -1) {
					HttpHost proxy = new HttpHost(host, port, "http");
					HttpHost target = new HttpHost(localUrl.getHost(),
							localUrl.getPort(), "http");
					client.getParams().setParameter(
							"http.route.default-proxy", proxy);
					localHttpResponse = client.execute(target, localHttpGet);
				} else {
					localHttpResponse = client.execute(localHttpGet);
				}

			} else {
				localHttpResponse = client.execute(localHttpGet);
			}

		} catch (Exception e) {
			e.printStackTrace();
			closeClient();
		}
		return localHttpResponse;
	}

	private HttpResponse doPost(String urlData) {
		HttpResponse localHttpResponse = null;
		try {
			client = new DefaultHttpClient();
			// the query part of the url becomes the form body
			String address = urlData.substring(0, urlData.indexOf("?"));
			String[] params = urlData.substring(urlData.indexOf("?") + 1)
					.split("&");
			List<BasicNameValuePair> localArrayList = new ArrayList<BasicNameValuePair>();
			for (int i = 0; i < params.length; i++) {
				String key = params[i].substring(0, params[i].indexOf("="));
				String value = params[i].substring(params[i].indexOf("=") + 1);
				BasicNameValuePair localBasicNameValue = new BasicNameValuePair(
						key, value);
				localArrayList.add(localBasicNameValue);
			}

			URI localUrl = URI.create(address);
			HttpPost localHttpPost = new HttpPost(localUrl);
			localHttpPost.setEntity(new UrlEncodedFormEntity(localArrayList,
					"utf-8"));

			// on mobile networks go through the APN proxy
			if (netWorkState == ConnectivityManager.TYPE_MOBILE
					&& extraInfo != null && extraInfo.contains("")) {
				String host = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();

				if (host != null && port != -1) {
					HttpHost proxy = new HttpHost(host, port, "http");
					HttpHost target = new HttpHost(localUrl.getHost(),
							localUrl.getPort(), "http");
					client.getParams().setParameter(
							"http.route.default-proxy", proxy);
					localHttpResponse = client.execute(target, localHttpPost);
				} else {
					localHttpResponse = client.execute(localHttpPost);
				}

			} else {
				localHttpResponse = client.execute(localHttpPost);
			}

		} catch (Exception e) {
			e.printStackTrace();
			closeClient();
		}
		return localHttpResponse;
	}

	private void closeClient() {
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
	}

	public final void cancel() {
		cancel = true;
	}

	// params: url, "data" or "file", tag, request method or local file path
	@Override
	protected final Object doInBackground(Object[] params) {
		String result = null;
		// Stores tag for onPostExecute; a mode other than "data" or "file" leaves the result null,
		// so nothing is called back.
		String type = (String) params[1];
		tag = (String) params[2];
		if (type.equals("data")) {
			result = requestData((String) params[0], (String) params[3]);
		} else if (type.equals("file")) {
			result = downloadFile((String) params[0], (String) params[3]);
		}

		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null result (no network, a status other than 200, a cancelled request or an exception)
		// leaves the view unchanged and skips the callback.
		if (result != null && callback != null) {
			if (tag.equals("image_file")) {
				File localFile = new File((String) result);
				// For "image_file" the result is the saved path. A missing file gets a placeholder
				// instead: a translucent gray fill with a dashed white border.
				if (localFile.exists() && view != null) {
					Bitmap localBitmap = BitmapFactory
							.decodeFile((String) result);
					((ImageView)view).setImageBitmap(localBitmap);
				} else if (view != null) {
					GradientDrawable border = new GradientDrawable();
					border.setColor(0x8F8F8F8F);
					border.setStroke(6, 0xFFFFFFFF, 1.5f, 3);
					border.setBounds(10, 10, 10, 10);
					border.setCornerRadius(6);
					((ImageView) view).setBackgroundDrawable(border);
				}
			}
			this.callback.invoke((String) result, tag);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null) {
			extraInfo = info.getExtraInfo();
			// The type is compared with TYPE_MOBILE in doGet and doPost to choose the proxy route.
			netWorkState = info.getType();

		} else {
			// With no active network nothing is stored, so netWorkState stays -1 and no request is
			// sent.
			System.out.println("\u7f51\u7edc\u8fde\u63a5\u51fa\u73b0\u95ee\u9898");
		}

	}

	/**
	 * Copies a 200 response body to localPath in 1 KB chunks and returns localPath once the stream
	 * has ended. Any other status, or an exception while copying, returns null, and a partly
	 * written file may stay on disk.
	 */
	private String downloadFile(String urlData, String localPath) {
		String savedPath = null;
		HttpResponse httpDownResponse = null;
		if (netWorkState != -1) {
			AppUtils.log(context, "download url[" + urlData + "]");
			InputStream input = null;
			OutputStream output = null;
			try {
				httpDownResponse = doGet(urlData);
				if (httpDownResponse != null
						&& httpDownResponse.getStatusLine().getStatusCode() == 200) {
					input = httpDownResponse.getEntity()
							.getContent();
					output = new FileOutputStream(localPath);
					byte[] bytes = new byte[1024];
					int realLen;
					while ((realLen = input.read(bytes)) > 0) {
						output.write(bytes, 0, realLen);
					}
					savedPath = localPath;
				}
			} catch (Exception e) {
				e.printStackTrace();
				closeClient();
			} finally {
				try {
					if (output != null) {
						output.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				closeClient();
			}

		}

		return savedPath;
	}
}
