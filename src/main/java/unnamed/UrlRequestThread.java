package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 请求具体的http链接地址
 * 
 */
public final class UrlRequestThread extends Thread {

	private Context context;
	private String url;
	private Map params;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            上下文环境
	 * @param url
	 *            请求的url地址
	 * @param params
	 *            url后携带的参数
	 */
	public UrlRequestThread(Context context, String url, Map params) {
		this.context = context;
		this.url = url;
		this.params = params;
	}

	/**
	 * MAP遍历出URL后面携带的参数
	 * 
	 * @param params
	 *            携带的参数
	 * @return 拼装好的参数
	 */
	private static String buildQuery(Map params) throws UnsupportedEncodingException {
		// Joins entries as key=value pairs with & and drops the trailing &. a=1 and b=2 give
		// "a=1&b=2", in the map's iteration order. Keys and values are URL-encoded as UTF-8, so
		// "a b" is sent as "a+b".
		StringBuilder query = new StringBuilder();
		if (params != null && !params.isEmpty()) {
			Iterator iterator;
			for (iterator = params.entrySet().iterator(); iterator.hasNext();) {
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator
						.next();
				query.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
				query.append("=");
				query.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				query.append("&");
			}

			query.deleteCharAt(query.length() - 1);
		}
		return query.toString();
	}

	/**
	 * 标志第一次启动的sharePreferencese
	 * Clears firstGoingApp, so the first-launch report goes out once.
	 * 
	 */
	private void markFirstLaunch() {
		// commit() blocks until written. This runs only on the request thread, not the UI thread.
		context.getSharedPreferences("sharedmessage", Context.MODE_PRIVATE).edit().putBoolean(
				"firstGoingApp", false).commit();
	}

	@Override
	public final void run() {
		// With no Runnable given, Thread.run() does nothing.
		super.run();
		HttpClient httpClient = null;
		HttpGet httpGet = null;
		try {
			httpClient = new DefaultHttpClient();

			if (params != null && params.size() > 0) {
				String result = buildQuery(params);
				// url must not already carry a query, since "?" is appended.
				url = url + "?" + result;
			}
			httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int status_code = httpResponse.getStatusLine().getStatusCode();
			// The flag is cleared for any status code, and also after protocol or I/O failures.
			if (status_code == 200) {
				markFirstLaunch();
			} else {
				markFirstLaunch();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			markFirstLaunch();
		} catch (IOException e) {
			e.printStackTrace();
			markFirstLaunch();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
