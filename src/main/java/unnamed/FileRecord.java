/*
 * Plain record of one stored file and its notification id.
 */
package unnamed;

public class FileRecord {
	public String path;
	public String key;
	public String name;
	public Long time;
	public int flags;
	public int notifyId;
}
