package unnamed;

import android.widget.Button;

/**
 * Holds the category button of a recycled grid cell.
 */
final class ClassifyHolder {

	Button button;

}
