package unnamed;

import android.widget.TextView;

// 列表项控件缓存
final class ContentHolder {

	/**
	 * Text view for the row content, looked up once when the row is inflated.
	 */
	TextView content;
}
