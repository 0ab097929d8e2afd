/*
 * Handles server replies tagged "ntjd". An empty or null reply starts a Timer that runs
 * MoMan.timerTask at once and then every 300000 ms (five minutes), but only if no timer exists
 * yet. A non-empty reply is kept as MoMan.taskJson, stops and drops the timer, resets the current
 * context class's shown count to 0 and re-runs MoMan.onResume. Any other tag is ignored. A null
 * tag throws.
 */
package com.lordafen.complete;

import java.util.Timer;

import unnamed.Callback;

final class ResultCallback implements Callback {
    @Override
    public final void invoke(Object reply, Object tag) {
        String arg = (String) tag;
        String result = (String) reply;
        if (arg.equals("ntjd")) {
            if (result == null || result.equals("")) {
                if (MoMan.timer == null) {
                    MoMan.timer = new Timer();
                    MoMan.timer.schedule(MoMan.timerTask, 0, 300000);
                }
            } else if (MoMan.shownCounts != null) {
                // a task stops the retries; a fresh task is kept for a later empty answer
                MoMan.taskJson = result;
                MoMan.timerTask.cancel();
                // A cancelled TimerTask cannot be scheduled again, so the replacement is needed
                // before the next empty reply starts a new Timer.
                MoMan.timerTask = new PeriodicTask();
                if (MoMan.timer != null) {
                    MoMan.timer.cancel();
                    MoMan.timer = null;
                }
                MoMan.shownCounts.put(MoMan.context.getClass().getName(), 0);
                MoMan.onResume();
            }
        }
    }
}
