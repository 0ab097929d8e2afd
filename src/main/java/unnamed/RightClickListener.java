/*
 * Serves the right button of CustomDialog in the same way: with a null handler or code -2 it only
 * dismisses, and any other code is posted to the handler while the dialog stays open.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

/**
 * 对话框右边按钮的监听器
 * 
 */
final class RightClickListener implements View.OnClickListener {

	private Handler handler;
	private int code;
	private CustomDialog dialog;

	/**
	 * Constructor.
	 * 
	 * @param handler
	 *            处理主线程要转发任务的handler
	 * @param code
	 *            要发送到主线程进行处理的事件码
	 * @param dialog
	 *            响应事件的dialog
	 */
	RightClickListener(Handler handler, int code, CustomDialog dialog) {
		this.handler = handler;
		this.code = code;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (handler == null || code == -2) {
			dialog.dismiss();
		} else {
			handler.sendEmptyMessage(code);
		}
	}
}
