/*
 * Thread that, once a second while the network is up and progress is below 100, writes the task's
 * progress into its notification title and reposts it, skipping updates once stopped is set.
 */
package unnamed;

final class ProgressMonitor extends Thread {
	private DownloadTask task;

	ProgressMonitor(DownloadTask task) {
		super();

		this.task = task;
	}

	@Override final public void run() {
		super.run();

		while (AppUtils.isNetworkAvailable() && (task.notificationManager != null && task.notification != null && task.info.progress < 100)) {
			try {
				Thread.sleep(1000);

				if (!task.stopped) {
					task.notification.contentView.setTextViewText(android.R.id.title, task.progressPrefix + task.info.progress + "%");
					task.notificationManager.notify(task.info.notifyId, task.notification);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
