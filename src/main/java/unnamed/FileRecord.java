package unnamed;

public class FileRecord {
	public String path;
	public String url;
	public String name;
	public Long size;
	public int flags;
	public int retries;
}
