/*
 * Names of the keys for intent and bundle extras; the fields are static but not final, so an
 * assignment changes the key for every user.
 */
package unnamed;

public final class ExtraKeys {

	public static String keyList = "list";
	public static String keyButton = "button";
	public static String keyPage = "page";
	public static String keyCurIndex = "cur_index";
	public static String keyTitle = "title";
	public static String keyContent = "content";
	public static String keySi = "si";
	public static String keyId = "id";
	public static String keySharedShortcut = "shared_shortcut";
	public static String keyClassifyId = "classify_id";
}
