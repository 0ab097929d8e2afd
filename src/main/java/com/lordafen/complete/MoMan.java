/*
 * Static holder that puts a banner into a host screen. initParams records the context and
 * container and sends a heartbeat request while no task data is stored. onResume later adds a
 * BaLay built from taskJson when the container is empty and the screen's shown count is zero. All
 * screens share these static fields, so the latest initParams call decides which context and
 * container onResume uses.
 */
package com.lordafen.complete;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.RequestTask;

public class MoMan
{
    public String labelString;
    static Timer timer;
    static TimerTask timerTask = new PeriodicTask();
    static Callback callback = new ResultCallback();

    static Context context;

    /**
     * Integer counts keyed by screen class name; a class name seen for the first time starts at 0.
     */
    static Map shownCounts;
    /**
     * While this is null, onResume does nothing and initParams sends a heartbeat on each call.
     */
    static String taskJson;
    private static LinearLayout container;
    private static Handler handler = new MessageHandler();

    static void reportStatistic(Context context, AppUtils task)
    {
        AppUtils.log(context, "statistic --------> [ taskId: " + task.taskId + " softId: " + task.softId
                + " flagId: " + task.flagId + " ]");
        // Flag, task and soft ids are passed by position to RequestTask under the "ntsd" code, and
        // results go to the shared callback.
        new RequestTask(context, callback).execute("ntsd", task.flagId, task.taskId, task.softId, null);
    }

    static void sendHeartbeat(Context context)
    {
        // Network state is refreshed before the check, so no heartbeat is sent while offline.
        AppUtils.refreshNetworkState(context);
        if (AppUtils.isNetworkAvailable())
            new RequestTask(context, callback).execute("ntjd", "-600", null, null, "p07");
    }

    public static void completelyExit()
    {
        // Drops the shared counts, task data and container, so the next initParams starts with a
        // fresh map and sends a heartbeat.
        shownCounts = null;
        taskJson = null;
        container = null;
    }

    protected void LableMethod()
    {
    }

    public static void initParams(Context context, LinearLayout linearLayout)
    {
        if (shownCounts == null)
        {
            shownCounts = new HashMap();
        }
        else if (shownCounts.get(context) == null)
        {
            if (!shownCounts.containsKey(context.getClass().getName()))
                shownCounts.put(context.getClass().getName(), 0);
        }

        MoMan.context = context;
        MoMan.container = linearLayout;

        SharedPreferences prefs = context.getSharedPreferences("mMessage", Context.MODE_PRIVATE);
        if (prefs.getBoolean("odo", false) && taskJson == null)
            sendHeartbeat(context);

        if (taskJson == null)
            sendHeartbeat(context);
    }

    public static void onResume()
    {
        if (taskJson == null)
            return;

        if (container != null && ((Integer) shownCounts.get(context.getClass().getName())).intValue() == 0)
        {
            if (container.getChildCount() == 0)
            {
                BaLay layout = new BaLay(context, handler, taskJson);
                container.addView(layout);
            }
        }
    }
}
