package unnamed;

import java.io.Serializable;

// 回复中的一个按钮: id、类型和名称
public final class ButtonItem implements Serializable {

	private String btId;
	private String btType;
	private String btName;

	/**
	 * All three methods are empty, so calling them has no effect.
	 */
	public static void initialize() {
	}

	public static void release() {
	}

	public static void reset() {
	}

	public void setBtId(String btId) {
		this.btId = btId;
	}

	public void setBtType(String btType) {
		this.btType = btType;
	}

	public void setBtName(String btName) {
		this.btName = btName;
	}

}
