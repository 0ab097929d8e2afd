package unnamed;

import android.widget.TextView;

// 列表项控件缓存
final class NameHolder {
	/**
	 * Title text view, found once per inflated row.
	 */
	TextView nameView;
}
