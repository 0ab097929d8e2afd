package unnamed;

import java.io.Serializable;

/**
 * One category of the category list. The si attribute is the classify id that the joke list
 * requests are sent with.
 */
public final class Category implements Serializable {

	private String id;
	private String name;
	private String classifyId;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public static void touchMid() {
	}

	public static void touchCd() {
	}

	public static void touchIcon() {
	}

	public static void touchImage() {
	}

	public static void touchPuid() {
	}

	public static void touchWapData() {
	}

	public static void touchTinfo() {
	}

	public static void touchTdata() {
	}
}
