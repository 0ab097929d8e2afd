package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sends one report or task request of the ad SDK to the push system. The reply body reaches the
 * callback together with the request's tag.
 */
public final class RequestTask {

	private Context context;
	private Callback callback;

	public RequestTask(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * @param tag "ntjd" asks for a banner task, "ntsd" sends a report
	 */
	public final void execute(String tag, String fg, String taskId, String softId, String position) {
		// channel and device id as AppWallSDK.init keeps them
		SharedPreferences prefs = context.getSharedPreferences("mMessage", Context.MODE_PRIVATE);
		StringBuilder url = new StringBuilder("http://s.example:5000/pushsystem/sp.do?fg=" + fg);
		if (taskId != null) {
			url.append("&taskid=").append(taskId);
		}
		if (softId != null) {
			url.append("&softid=").append(softId);
		}
		if (position != null) {
			url.append("&pos=").append(position);
		}
		url.append("&channelid=").append(prefs.getString("cid", ""));
		url.append("&imei=").append(prefs.getString("imi", ""));
		url.append("&command=2&versionCode=100");
		new AsyncHttpTask(context, callback, null).execute(url.toString(), "data", tag, "get");
	}
}
