/*
 * Dispatches SDK messages on the handler's thread. Code 20005 reports an AppUtils statistics
 * record through MoMan, and code 8 sets the shown count for the current context's class to 8.
 * Other codes are ignored.
 */
package com.lordafen.complete;

import android.os.Handler;
import android.os.Message;

import unnamed.AppUtils;

final class MessageHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 20005:
                AppUtils r = (AppUtils) msg.obj;
                // A 20005 message with no object is dropped.
                if (r != null) {
                    MoMan.reportStatistic(MoMan.context, r);
                }
                break;
            case 8:
                MoMan.shownCounts.put(MoMan.context.getClass().getName(), 8);
                break;
        }
    }
}
