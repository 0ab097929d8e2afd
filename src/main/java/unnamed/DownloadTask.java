/*
 * Downloads info.url into info.filePath as an AsyncTask, resuming from info.downloaded with a
 * Range header. onPreExecute reads the active network and, for the matching notify mode, posts a
 * progress notification and starts a ProgressMonitor that redraws it from the shared info and
 * stopped fields. download streams the body in 1 KB chunks, updating info in place, and saves an
 * incomplete download to DownloadDatabase for later resuming. onPostExecute handles a complete
 * file according to its type.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public final class DownloadTask extends AsyncTask {
	/**
	 * Set by download and onCancelled; read by the copy loop and, from another thread, by
	 * ProgressMonitor.
	 */
	boolean stopped;
	String progressPrefix;
	Notification notification;
	NotificationManager notificationManager;
	DownloadInfo info;

	private Thread monitor;
	/**
	 * Stays -1 when onPreExecute finds no active network, which makes download return false at
	 * once.
	 */
	private int networkType = -1;
	private Context context;
	private Handler handler;
	private Callback listener;
	private String networkExtraInfo;

	public DownloadTask(Context context, Handler handler, DownloadInfo info, Callback listener) {
		this.context = context;
		this.handler = handler;
		this.info = info;
		this.listener = listener;
		// Started only in onPreExecute when a notification is shown; a Thread can start once, so
		// each task instance runs once.
		this.monitor = new ProgressMonitor(this);
	}

	private Boolean download() {
		if (networkType == (-1)) {
			return false;
		}

		stopped = false;

		AppUtils.log(this, "download url[" + info.url + "]");

		RandomAccessFile file = null;
		DefaultHttpClient client = null;
		HttpGet get = null;

		try {
			client = new DefaultHttpClient();
			URI uri = URI.create(info.url);

			get = new HttpGet(uri);

			// With 4000 of 10000 bytes saved, the header is bytes=4000-10000.
			if (info.downloaded > 0) {
				get.addHeader("Range", "bytes=" + info.downloaded + "-" + info.total);
			}

			HttpResponse response = null;

			// On a mobile network whose extra info passes this check, the request goes through the
			// system default proxy when one is configured.
			if (networkType == ConnectivityManager.TYPE_MOBILE && networkExtraInfo != null
					&& networkExtraInfo.contains(new String(new byte[] {}))) {
				String proxyHost = Proxy.getDefaultHost();
				int proxyPort = Proxy.getDefaultPort();

				if (proxyHost != null && proxyPort != -1) {
					HttpHost httpProxy = new HttpHost(proxyHost, proxyPort, "http");
					HttpHost host = new HttpHost(uri.getHost(), uri.getPort(), "http");

					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpProxy);
					response = client.execute(host, get);
				} else {
					response = client.execute(get);
				}
			} else {
				response = client.execute(get);
			}

			if (response != null) {
				int responseCode = response.getStatusLine().getStatusCode();

				if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpStatus.SC_PARTIAL_CONTENT) {
					// A full response to a resumed download starts the file again from its beginning
					if (responseCode == HttpURLConnection.HTTP_OK) {
						info.downloaded = 0;
					}
					Header[] headers = response.getHeaders("Content-Length");
					if (headers.length > 0) {
						// A non-numeric value throws NumberFormatException, which the catch below
						// handles like any other failure.
						info.total = Integer.valueOf(headers[0].getValue());

						// A partial response only reports the length of the remaining part
						if (responseCode == HttpStatus.SC_PARTIAL_CONTENT) {
							// Example: resuming at 4000 with a 206 length of 6000 gives a total of
							// 10000.
							info.total += info.downloaded;
						}
					}

					InputStream httpStream = response.getEntity().getContent();
					file = new RandomAccessFile(info.filePath, "");

					// Sizing the file to the full total and seeking to downloaded puts resumed
					// bytes at their original offsets.
					file.setLength(info.total);
					file.seek(info.downloaded);

					byte[] buffer = new byte[1024];
					int chunkSize = 0;

					// Ends at end of stream, on loss of network or once stopped is set; the
					// finally block then checks whether the file is complete.
					while ((chunkSize = httpStream.read(buffer, 0, buffer.length)) > 0 && AppUtils.isNetworkAvailable() && !stopped) {
						file.write(buffer, 0, chunkSize);
						info.downloaded += chunkSize;

						if (info.notifyMode.equals("")) {
							// The float cast avoids integer division: 2500 of 10000 bytes gives
							// 25.
							info.progress = (int) (((float) info.downloaded / info.total) * 100);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			onCancelled();
		} finally {
			stopped = true;

			if (get != null) {
				get.abort();
			}

			if (client != null) {
				client.getConnectionManager().shutdown();
			}

			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {}
			}

			// Incomplete means the counts differ or no length was learned; for the type checked
			// below, the notification is removed and the counters are stored under the key.
			if (info.downloaded != info.total || info.total == 0) {
				if (!info.type.equals("buf") && info.type.equals("")) {
					if (notificationManager != null) {
						notificationManager.cancel(info.notifyId);
					}

					DataAccess access = new DownloadDatabase(context, new DownloadInfoTable(info));
					access.update(DownloadInfoTable.keyColumn + "=?", new String[] { info.key });
					access.release();

					// Tells the handler which download and task ended incomplete, with a flag
					// value different from the one the success path sends.
					AppUtils result = new AppUtils();
					result.softId = info.key;
					result.taskId = info.taskId;
					result.flagId = "-506";

					handler.obtainMessage(20005, result).sendToTarget();
				}
			}
		}

		// Nothing received, for example after an error status, is no download either
		if (info.downloaded != info.total || info.total == 0) {
			return false;
		}

		return true;
	}

	@Override protected final Object doInBackground(Object[] params) {
		return download();
	}

	@Override protected final void onCancelled() {
		super.onCancelled();
		stopped = true;
	}

	@Override protected final void onPostExecute(Object result) {
		boolean success = (Boolean) result;
		super.onPostExecute(success);

		if (success) {
			if (info.type.equals("buf")) {
				handler.obtainMessage(20004, info).sendToTarget();
			} else if (info.type.equals("")) {
				AppUtils.saveMessage(context, info);

				// The row for this key is deleted; delete uses only the table name, so the table
				// wraps no info.
				DataAccess db = new DownloadDatabase(context, new DownloadInfoTable());
				db.delete(DownloadInfoTable.keyColumn + "=?", new String[] { info.key });
				db.release();

				// Launch
				if (info.openMode.equals("")) {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					intent.setDataAndType(Uri.parse("file://" + info.filePath), new String(new byte[] {}));

					if (notificationManager != null && notification != null) {

						// The progress notification is reused so tapping it opens the file;
						// notifyId as request code keeps each download's PendingIntent distinct.
						notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
						notification.setLatestEventInfo(context, info.title, new String(new byte[] {}), PendingIntent.getActivity(context, info.notifyId, intent, PendingIntent.FLAG_ONE_SHOT));

						if (info.iconPath != null) {
							Bitmap bt = BitmapFactory.decodeFile(info.iconPath);
							if (bt != null) {
								notification.contentView.setImageViewBitmap(android.R.id.icon, bt);
							}
						}

						notificationManager.notify(info.notifyId, notification);
					}

					context.startActivity(intent);
				}

				// Success counterpart of the message sent from download's finally block, carrying
				// its own flag value.
				AppUtils message = new AppUtils();
				message.softId = info.key;
				message.taskId = info.taskId;
				message.flagId = "-505";

				handler.obtainMessage(20005, message).sendToTarget();
			} else if (info.type.equals("buf")) {
				listener.invoke(this.info, "");
			}
		}
	}

	@Override protected final void onPreExecute() {
		super.onPreExecute();

		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This local shadows the info field, so the download record is reached through this.info
		// below.
		NetworkInfo info = conn.getActiveNetworkInfo();

		if (info != null) {
			networkType = info.getType();
			networkExtraInfo = info.getExtraInfo();

			if (this.info.notifyMode.equals("")) {
				progressPrefix = new String(new byte[] {});
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notification = new Notification(android.R.drawable.stat_sys_download, new String(new byte[] {}), System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				// Skipped while the total is unknown, which keeps the stored progress and avoids
				// dividing by zero.
				if (this.info.total != 0) {
					this.info.progress = (int) (((float)this.info.downloaded / this.info.total) * 100);
				}

				notification.setLatestEventInfo(context, progressPrefix + this.info.progress + "%", this.info.title, PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT));
				notificationManager.notify(this.info.notifyId, notification);
				monitor.start();
			}
		} else {
			onCancelled();
		}
	}
}
