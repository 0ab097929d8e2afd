/*
 * Worker thread that rewrites a download's notification title with its percent once a second,
 * while ApkDownloadTask's read loop updates the same row. It stops posting once the row is marked
 * completed, and its loop ends when percent reaches 100.
 */
package com.lordafen.complete;

import unnamed.DownloadRow;

final class ProgressThread extends Thread {

    private ApkDownloadTask downloadTask;
    private DownloadRow info;

    ProgressThread(ApkDownloadTask task, DownloadRow downloadRow) {
        downloadTask = task;
        info = downloadRow;
    }

    @Override
    public final void run() {
        super.run();
        while (info.percent < 100) {
            try {
                Thread.sleep(1000L);
                if (!info.completed) {
                    String prefix = "下载中: " + info.percent + "%";
                    // Uses the task's shared notification, which downloadFile creates before it
                    // starts this thread.
                    downloadTask.notification.contentView.setTextViewText(android.R.id.title, prefix);
                    downloadTask.service.notificationManager.notify(info.notificationId, downloadTask.notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
