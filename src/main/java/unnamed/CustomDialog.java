/*
 * Shows a dialog with an optional title, a text body and up to two buttons, built from
 * custom_dialog_layout in customDialogStyle. The constructor inflates the layout once and keeps
 * its views, and onCreate installs that same view, so setters called before show already shape
 * what appears. AppUtils.showDialog uses the setters and hide methods on it before showing it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.joke.R;

/**
 * 自定义Dialog
 * 
 */
public final class CustomDialog extends Dialog {
	private Button leftButton;

	private Button rightButton;

	private View contentView;

	private TextView contentText;

	private ImageView lineImage;

	private LinearLayout buttonLayout;

	private TextView titleText;
	
	private LinearLayout leftLayout;
	
	private LinearLayout rightLayout;

	public CustomDialog(Context context) {
		super(context, R.style.customDialogStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; setContentView in onCreate attaches it to the dialog.
		View layout = inflater.inflate(R.layout.custom_dialog_layout, null);
		contentView = layout;

		leftButton = (Button) layout.findViewById(R.id.leftButton);
		rightButton = (Button) layout.findViewById(R.id.rightButton);
		contentText = (TextView) layout.findViewById(R.id.content);
		lineImage = (ImageView) layout.findViewById(R.id.lineImageView);
		buttonLayout = (LinearLayout) layout.findViewById(R.id.buttonLayout);
		titleText = (TextView) layout.findViewById(R.id.title);


		leftLayout = (LinearLayout) layout.findViewById(R.id.leftLayout);
		rightLayout = (LinearLayout) layout.findViewById(R.id.rightLayout);
	}

	/**
	 * 隐藏左边的按钮，比如在某些情况下只有一个按钮的时候
	 * 
	 */
	public final void hideLeftButton() {
		// Removes the left button's container from the button row rather than hiding it, and
		// nothing here adds it back.
		buttonLayout.removeView(leftLayout);
	}

	/**
	 * 设置左边按钮的响应事件
	 * 
	 * @param listener
	 *            左边按钮的listener
	 */
	public final void setLeftClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	/**
	 * 设置Dialog的标题
	 * 
	 * @param title
	 *            标题字串
	 */
	public final void setTitle(String title) {
		// Overloads Dialog.setTitle with a String parameter and writes to the layout's own title
		// view, not to the window title.
		titleText.setText(title);
	}

	/**
	 * 隐藏右边的按钮，比如在某些情况下只有一个按钮的时候
	 * 
	 */
	public final void hideRightButton() {
		buttonLayout.removeView(rightLayout);
	}

	/**
	 * 设置右边按钮的响应事件
	 * 
	 * @param listener
	 *            右边按钮的listener
	 */
	public final void setRightClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	/**
	 * 设置内容文字
	 * @param content
	 *            内容字串
	 */
	public final void setContent(String content) {
		contentText.setText(content);
	}

	/**
	 * 隐藏分割线和左右按钮
	 * 
	 */
	public final void hideDivider() {
		// GONE takes both views out of the layout, so the dialog shrinks to its title and content.
		lineImage.setVisibility(View.GONE);
		buttonLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置左边Button的文字
	 * 
	 * @param text
	 *            文字
	 */
	public final void setLeftText(String text) {
		leftButton.setText(text);
	}

	/**
	 * 设置右边Button的文字
	 * 
	 * @param text
	 *            文字
	 */
	public final void setRightText(String text) {
		rightButton.setText(text);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}

}
