package com.sc.joke;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Pressed shows a grey background with white text. On release the background is transparent again
 * and the text dark grey.
 */
final class ButtonTouchListener implements View.OnTouchListener {

	private Button button;

	ButtonTouchListener(Button button) {
		this.button = button;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			button.setBackgroundColor(Color.argb(255, 176, 176, 176));
			button.setTextColor(Color.argb(255, 255, 255, 255));
			break;
		case MotionEvent.ACTION_UP:
			button.setBackgroundColor(Color.argb(0, 0, 0, 0));
			button.setTextColor(Color.argb(255, 51, 51, 51));
			break;
		}
		// Returning false leaves the touch to the button's own click handling.
		return false;
	}
}
