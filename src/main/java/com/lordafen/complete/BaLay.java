/*
 * Banner view that builds a rotating set of ad images from a JSON task description and shows them
 * in a ViewFlipper, with an optional close button. The three-argument constructor parses the JSON
 * through loadTasks, which adds one ImageView per task and either shows a cached image file or
 * starts AdImageDownloadTask. That task reports back through invoke with the tag "ntdb", which
 * leads to the same showImage path. The handler and taskId fields are shared with
 * AdCloseClickListener, which hides the banner and posts to the handler.
 */
package com.lordafen.complete;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Base64Codec;
import unnamed.Callback;

public class BaLay extends RelativeLayout implements Callback {

    /**
     * Supplied by the creator and used by click listeners such as AdCloseClickListener; the layout
     * itself posts nothing to it.
     */
    Handler handler;
    ViewFlipper flipper;

    /**
     * Number of tasks in the parsed JSON; flipping starts only when there is more than one.
     */
    private int taskCount;
    /**
     * Taken as is from the JSON "interval" field and passed to setFlipInterval, which counts in
     * milliseconds.
     */
    private int interval;
    private boolean closeable;
    private DisplayMetrics displayMetrics;
    String taskId;

    /**
     * Creates an empty banner with no handler, flipper or tasks.
     */
    public BaLay(Context context) {
        super(context);
    }

    public BaLay(Context context, Handler h, String taskJson) {
        super(context);
        handler = h;

        displayMetrics = context.getResources().getDisplayMetrics();

        // A null JSON leaves the banner with a handler but no flipper, and the rest of the
        // constructor is skipped.
        if (taskJson == null) {
            return;
        }

        flipper = new ViewFlipper(context);
        // loadTasks must run before the flipper is set up, because it fills interval and closeable
        // from the JSON.
        loadTasks(context, taskJson);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        flipper.setLayoutParams(layoutParams);
        flipper.setFlipInterval(interval);
        flipper.setInAnimation(AppUtils.createShowAnimation());
        flipper.setOutAnimation(AppUtils.createHideAnimation());
        setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        addView(flipper);

        if (closeable) {
            ImageView close = new ImageView(context);
            close.setImageResource(android.R.drawable.presence_offline);
            close.setScaleType(ImageView.ScaleType.CENTER);
            // The close icon is 32 by 32 pixels, aligned to the right edge and drawn on top of the
            // flipper.
            LayoutParams params = new LayoutParams(32, 32);
            params.addRule(ALIGN_PARENT_RIGHT);
            close.setLayoutParams(params);
            close.setOnClickListener(new AdCloseClickListener(this));
            addView(close);
        }
    }

    /**
     * Expects a response of the form {status, results:{closeable, taskid, interval, tasks:[...]}}.
     * Any status other than "success" leaves the banner empty, and a missing key stops parsing at
     * that point while keeping the views already added.
     */
    private void loadTasks(Context context, String taskJson) {
        try {
            JSONObject json = new JSONObject(taskJson);
            if (!json.getString("status").equals("success")) {
                return;
            } else {
                json = json.getJSONObject("results");
                closeable = json.getBoolean("closeable");
                taskId = json.getString("taskid");
                interval = json.getInt("interval");
                JSONArray results = json.getJSONArray("tasks");
                taskCount = results.length();
                for (int i = 0; i < taskCount; i++) {
                    json = results.getJSONObject(i);
                    AdItem dl = new AdItem();
                    dl.taskId = taskId;
                    dl.adType = json.getString("adtype");
                    dl.adId = json.getString("adid");
                    // Only "soft" ads carry a package and a software name.
                    if (dl.adType.equals("soft")) {
                        dl.pkg = json.getString("pkg");
                        dl.softName = json.getString("softname");
                    }
                    dl.adUrl = json.getString("adurl");
                    dl.imageUrl = json.getString("adimage");

                    // The cache file name is the Base64 of the image URL, appended to the storage
                    // directory, so each URL maps to one file there.
                    dl.localPath = AppUtils.getStorageDir(context, "i");
                    String name = new String(Base64Codec.encode(dl.imageUrl.getBytes()));
                    dl.localPath = dl.localPath + name;

                    ImageView view = new ImageView(context);
                    view.setBackgroundColor(Color.BLACK);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    dl.view = view;
                    view.setTag(dl);
                    flipper.addView(view);
                    view.setOnClickListener(new DownloadClickListener(this, context, view));

                    try {
                        File file = new File(dl.localPath);
                        // A zero-length file counts as missing and is fetched again.
                        if (file.exists() && file.length() > 0) {
                            showImage(dl);
                        } else {
                            new AdImageDownloadTask(context, this, dl).execute(new String[0]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the decoded bitmap by screen width divided by image width on both axes, which keeps
     * the aspect ratio. Example: a 240x40 image on a 480-pixel-wide screen is scaled by 2.0 to
     * 480x80. A file that cannot be decoded is ignored and leaves the banner as it was.
     */
    private void showImage(AdItem dl) {
        Bitmap bitmap = BitmapFactory.decodeFile(dl.localPath);

        if (bitmap != null) {
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = ((float) displayMetrics.widthPixels) / bitmap.getWidth();
            matrix.postScale(scaleWidth, scaleWidth);
            Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

            dl.view.setImageBitmap(tmp);
            setVisibility(View.VISIBLE);

            if (taskCount > 1) {
                flipper.startFlipping();
            }
        }
    }

    @Override
    public final void invoke(Object result, Object tag) {
        String code = (String) tag;
        if (code.equals("ntdb")) {
            AdItem dl = (AdItem) result;
            File file = new File(dl.localPath);
            if (file.exists() && file.length() > 0) {
                showImage(dl);
            } else {
                AppUtils.log(this, "image url could be invalid...");
            }
        }
    }
}
