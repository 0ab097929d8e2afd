/*
 * About screen. It registers with JokeApplication, shows the about title, hides the title image
 * and shows the app's version name. It also wires a back button and a channel button that shows
 * the application's channel id without its first character.
 */
package com.sc.joke;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 关于
 */

public class ActJokeAbout extends Activity {

    private JokeApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_joke_about);
        app = (JokeApplication) getApplication();
        app.registerActivity(this);
        TextView titleView = (TextView) findViewById(R.id.txvTitle);
        titleView.setText(getResources().getString(R.string.about));
        titleView.setVisibility(View.VISIBLE);

        ImageView imvTitle = (ImageView) (findViewById(R.id.imvTitle));
        imvTitle.setVisibility(View.GONE);

        // If the package lookup fails, the version stays empty and the screen still opens.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView txvVersion = (TextView) findViewById(R.id.txvVersion);
        txvVersion.setText(version + "");
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new BackClickListener(this));// 返回
        Button channelButton = (Button) findViewById(R.id.cnId);
        // Drops the first character, so "c123" shows as "123". A null or empty id leaves the
        // layout's own text.
        if (app.channelId != null && !app.channelId.equals("")) {
            channelButton.setText(app.channelId.substring(1));
        }

        // The touch listener is attached whether or not a channel id was set.
        channelButton.setOnTouchListener(new ButtonTouchListener(channelButton));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
