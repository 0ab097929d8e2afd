/*
 * Serializable record of one topic that ButtonListTask parses: id, title, body text, date, url and
 * an optional ArticleInfo from a tei element. content starts as "", so getContent returns "" until
 * a value is set.
 */
package unnamed;

import java.io.Serializable;

public final class TopicContent implements Serializable {

	private String id;
	private String title;
	private String content = "";
	private ArticleInfo info;
	private String date;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setInfo(ArticleInfo info) {
		this.info = info;
	}

	public ArticleInfo getInfo() {
		return info;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static void touchDate() {
		
	}

	public static void touchUrl() {
		
	}
}
