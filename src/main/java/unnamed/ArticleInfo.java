/*
 * Serializable holder for a topic's title, time and source, which ButtonListTask fills from a tei
 * element, using "" for any missing attribute.
 */
package unnamed;

import java.io.Serializable;

public final class ArticleInfo implements Serializable {

	private String title;
	private String time;
	private String from;
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}
}
