/*
 * Timer task that sends a MoMan heartbeat for MoMan.context on each run.
 */
package com.lordafen.complete;

import java.util.TimerTask;

final class PeriodicTask extends TimerTask {
    @Override
    public final void run() {
        MoMan.sendHeartbeat(MoMan.context);
    }
}
