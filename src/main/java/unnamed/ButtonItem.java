package unnamed;

import java.io.Serializable;

// 仅含空实现的静态方法
public final class ButtonItem implements Serializable {

	/**
	 * All three methods are empty, so calling them has no effect.
	 */
	public static void initialize() {
	}

	public static void release() {
	}

	public static void reset() {
	}

}
