package com.lordafen.complete;

import android.widget.ImageView;

/**
 * One banner ad of a banner task, and the image view that shows it.
 */
final class AdItem {
    String taskId;
    String adType;
    String adId;
    String pkg;
    String softName;
    String adUrl;
    String imageUrl;
    String localPath;
    ImageView view;
}
