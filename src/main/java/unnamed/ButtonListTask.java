/*
 * Requests one page of second-level buttons and topics for a category, optionally with a search
 * text, and parses the XML reply. The constructor fills the inherited request fields and, for a
 * non-empty search, encodes the text into a hex string. onPrepare turns the fields into the query
 * path and the POST body. onSuccess walks the response with a pull parser and fills items, topics,
 * pageInfo, errorCode and message, which callers read through the getters. run hands control to
 * the inherited execute; ListScrollListener runs an instance on a new thread.
 */
package unnamed;

import android.os.Handler;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取二级菜单的设计
 * 
 */
public final class ButtonListTask extends HttpRequestTask {
	private String categoryId;
	private String pageNumber;
	private String searchText;
	private List items;
	private PageInfo pageInfo;
	private List topics;

	/**
	 * Constructor.
	 * 
	 * @param handler
	 *            处理线程返回的响应
	 * @param type
	 *            类型
	 * @param categoryId
	 *            分类ID
	 * @param pageNumber
	 *            当前页数
	 * @param searchText
	 *            作为pc参数传入的数据
	 * 
	 * @param requestId
	 *            请求ID号
	 */
	public ButtonListTask(Handler handler, String type, String categoryId,
			String pageNumber, String searchText, int requestId) {
		this.handler = handler;
		// type must be a decimal string; anything else throws NumberFormatException here.
		this.type = Integer.parseInt(type);
		label = "0001";
		this.pageNumber = pageNumber;
		this.categoryId = categoryId;
		this.searchText = searchText;
		if (searchText != null && !"".equals(searchText)) {
			StringBuffer unicodeBuffer = new StringBuffer();
			unicodeBuffer.ensureCapacity(searchText.length() * 6);
			// Digits and upper- or lower-case letters pass through unchanged.
			for (int i = 0; i < searchText.length(); i++) {
				char c = searchText.charAt(i);
				if (Character.isDigit(c) || Character.isLowerCase(c)
						|| Character.isUpperCase(c))
					unicodeBuffer.append(c);
				else if (c < 256) {
					// Other chars below 256 become % plus two hex digits, so a space becomes
					// "%20"; larger chars become %u plus unpadded hex, so "中" becomes "%u4e2d".
					unicodeBuffer.append("%");
					if (c < 16)
						unicodeBuffer.append("0");
					unicodeBuffer.append(Integer.toString(c, 16));
				} else {
					unicodeBuffer.append("%u");
					unicodeBuffer.append(Integer.toString(c, 16));
				}
			}
			// The escaped text then goes through toHex at four digits per char: "a b" becomes
			// "a%20b" and then "00610025003200300062".
			String source = unicodeBuffer.toString();
			String targetString = AppUtils.toHex(source);
			this.searchText = targetString;
			// A non-empty searchText switches the request to POST. onPrepare then sends its hex form
			// as the pc field.
			isPost = true;
		}
		this.requestId = requestId;
		baseUrl = "http://jokes.example:8082/gprs/ma.asp?";
	}

	public final List getButtons() {
		return items;
	}

	@Override
	protected final void onPrepare() {

		// postBody is set only for search requests; every other request carries everything in
		// path.
		if (isPost) {
			postBody = "&pc=" + searchText;
		}

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("cd=" + label).append("&si=" + type)
				.append("&vi=605150000&vc=00000000")
				.append("&ap=").append("&id=" + categoryId);
		// For type 3, category "7" and page "2", the path is
		// "cd=0001&si=3&vi=605150000&vc=00000000&ap=&id=7&pa=2". A null or empty page drops the pa
		// part, and a null category is written as "null".
		if (pageNumber != null && !pageNumber.equals("")) {
			stringBuffer.append("&pa=" + pageNumber);
		}
		path = stringBuffer.toString();
	}

	@Override
	protected final void onSuccess() {

		StringReader sr = new StringReader(responseBody);
		ButtonItem item = null;
		TopicContent topic = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(sr);
			int evtType = parser.getEventType();

			// Makes a single pass over the events and acts only on start tags, filling fields in
			// document order.
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.START_TAG:
					if ("response".equalsIgnoreCase(parser.getName())) {
						// error is parsed as an int when present; a non-numeric value throws
						// NumberFormatException, which neither catch below handles. message is
						// null when description is missing.
						if (parser.getAttributeValue("", "error") != null) {
							errorCode = Integer.parseInt(parser
									.getAttributeValue("", "error"));
						}
						message = parser.getAttributeValue("", "description");
					} else if ("list".equalsIgnoreCase(parser.getName())) {
						// Each list element replaces pageInfo; a missing curPage or totalPage
						// becomes 0.
						pageInfo = new PageInfo();
						if (parser.getAttributeValue("", "curNum") != null) {
							Integer.parseInt(parser.getAttributeValue("",
									"curNum"));
						}
						if (parser.getAttributeValue("", "totalPage") != null) {
							Integer.parseInt(parser.getAttributeValue("",
									"totalPage"));
						}
						int curPage = parser.getAttributeValue("", "curPage") == null ? 0
								: Integer.parseInt(parser.getAttributeValue("",
										"curPage"));
						int totalPage = parser.getAttributeValue("",
								"totalPage") == null ? 0
								: Integer.parseInt(parser.getAttributeValue("",
										"totalPage"));
						pageInfo.setCurPage(curPage);
						pageInfo.setTotalPage(totalPage);
					} else if ("button".equalsIgnoreCase(parser.getName())) {
						// items is created on the first button, so getButtons returns null for a
						// reply without buttons; an absent attribute leaves that field of the item
						// unset.
						if (items == null) {
							items = new ArrayList<ButtonItem>();
						}
						item = new ButtonItem();
						if (parser.getAttributeValue("", "btId") != null) {
							item.setBtId(parser.getAttributeValue("", "btId"));
						}
						ButtonItem.initialize();
						if (parser.getAttributeValue("", "btType") != null) {
							item.setBtType(parser.getAttributeValue("", "btType"));
						}
						ButtonItem.release();
						if (parser.getAttributeValue("", "btName") != null) {
							item.setBtName(parser.getAttributeValue("", "btName"));
						}
						ButtonItem.reset();

						items.add(item);

					} else if ("topicContent".equalsIgnoreCase(parser.getName())) {
						// topics is created on the first topicContent. id, title and contentText
						// default to "", while date and url are set only when present.
						if (topics == null) {
							topics = new ArrayList<TopicContent>();
						}
						topic = new TopicContent();
						topic.setId(parser.getAttributeValue("", "id") == null ? ""
								: parser.getAttributeValue("", "id"));
						topic
								.setTitle(parser.getAttributeValue("", "title") == null ? ""
										: parser.getAttributeValue("", "title"));
						if (parser.getAttributeValue("", "date") != null) {
							topic.setDate(parser.getAttributeValue("", "date"));
						}
						TopicContent.touchDate();
						if (parser.getAttributeValue("", "url") != null) {
							topic.setUrl(parser.getAttributeValue("", "url"));
						}
						TopicContent.touchUrl();
						topic
								.setContent(parser.getAttributeValue("", "contentText") == null ? ""
										: parser.getAttributeValue("",
												"contentText"));
						topics.add(topic);
					}
					// This chain runs for every start tag, separately from the checks above.
					// contentText, title, date and url elements read their text with nextText and
					// overwrite that field of the last topic added, so a topicContent must come
					// first. tei is the only one that checks topics for null.
					if ("contentText".equalsIgnoreCase(parser.getName())) {
						String content = parser.nextText();
						topic = (TopicContent) topics.get(topics.size() - 1);
						topic.setContent(content == null ? "" : content);
					} else if ("title".equalsIgnoreCase(parser.getName())) {
						String title = parser.nextText();
						topic = (TopicContent) topics.get(topics.size() - 1);
						topic.setTitle(title == null ? "" : title);
					} else if ("date".equalsIgnoreCase(parser.getName())) {
						String date = parser.nextText();
						topic = (TopicContent) topics.get(topics.size() - 1);
						topic.setDate(date);
						TopicContent.touchDate();
					} else if ("url".equalsIgnoreCase(parser.getName())) {
						String url = parser.nextText();
						topic = (TopicContent) topics.get(topics.size() - 1);
						topic.setUrl(url);
						TopicContent.touchUrl();
					} else if ("tei".equalsIgnoreCase(parser.getName())) {
						// tei reuses the last topic's ArticleInfo or creates one, then overwrites
						// all three fields, each set to "" when its attribute is absent.
						if (topics != null) {
							topic = (TopicContent) topics
									.get(topics.size() - 1);
							ArticleInfo info = topic.getInfo();
							if (info == null) {
								info = new ArticleInfo();
							}
							String title = parser.getAttributeValue("", "title") == null ? ""
									: parser.getAttributeValue("", "title");
							String time = parser.getAttributeValue("", "time") == null ? ""
									: parser.getAttributeValue("", "time");
							String from = parser.getAttributeValue("", "from") == null ? ""
									: parser.getAttributeValue("", "from");
							info.setTitle(title);
							info.setTime(time);
							info.setFrom(from);
							topic.setInfo(info);
						}
					}
					break;
				}
				evtType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// A malformed reply or a read error sets errorCode to -102; whatever was parsed before
			// the failure stays in the fields.
			errorCode = -102;
			e.printStackTrace();
		} catch (IOException e) {
			errorCode = -102;
			e.printStackTrace();
		}
	}

	public final List getTopics() {
		return topics;
	}

	public final PageInfo getPageInfo() {
		return pageInfo;
	}

	@Override
	public final void run() {
		execute();
	}
}
