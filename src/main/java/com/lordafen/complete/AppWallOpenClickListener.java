/*
 * Opens the app wall through AppWallSDK whenever the view is clicked.
 */
package com.lordafen.complete;

import android.view.View;

final class AppWallOpenClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        AppWallSDK.openAppWall();
    }
}
