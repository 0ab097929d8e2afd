/*
 * Requests the top-level category menu for a category and menu id as a GET and parses the XML
 * reply. The constructor fixes type 11, request id 4097 and an empty title. onPrepare builds the
 * query path, and onSuccess fills errorCode, message, pageInfo and the category list that
 * getCategories returns. run hands control to the inherited execute.
 */
package unnamed;

import android.os.Handler;
import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取一级菜单的设计
 * 
 */
public final class CategoryListTask extends HttpRequestTask {
	private String categoryId;
	private String menuId;
	private List items;
	private PageInfo pageInfo;

	/**
	 * Constructor.
	 * 
	 * @param handler
	 *            处理线程返回的响应
	 * @param categoryId
	 *            分类的ID
	 * @param menuId
	 *            菜单ID
	 */
	public CategoryListTask(Handler handler, String categoryId, String menuId) {
		this.handler = handler;
		type = 11;
		label = "0001";
		title = "";
		this.categoryId = categoryId;
		this.menuId = menuId;
		isPost = false;
		requestId = 4097;
		baseUrl = "http://jokes.example:8082/gprs/ma.asp?";
	}

	public final List getCategories() {
		return items;
	}

	@Override
	protected final void onPrepare() {
		// With category "5" and menu "2", the path is
		// "cd=0001&si=11&vi=605150000&vc=00000000&ap=&id=5&mid=2"; the empty title leaves ap
		// without a value.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("cd=" + label).append("&si=" + type)
				.append("&vi=605150000&vc=00000000")
				.append("&ap=" + title).append("&id=" + categoryId)
				.append("&mid=" + menuId);
		path = stringBuffer.toString();
	}

	@Override
	protected final void onSuccess() {

		StringReader sr = new StringReader(responseBody);
		Category category = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(sr);
			int evtType = parser.getEventType();

			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.START_TAG:
					if ("response".equalsIgnoreCase(parser.getName())) {
						if (parser.getAttributeValue("", "error") != null) {
							errorCode = Integer.parseInt(parser
									.getAttributeValue("", "error"));
						}
						message = parser.getAttributeValue("", "description");
					} else if ("list".equalsIgnoreCase(parser.getName())) {
						pageInfo = new PageInfo();
						if (parser.getAttributeValue("", "totalPage") != null) {
							Integer.parseInt(parser.getAttributeValue("",
									"totalPage"));
						}
						// curPage and totalPage default to 0 when missing, and each list element
						// replaces the previous PageInfo.
						int curPage = parser.getAttributeValue("", "curPage") == null ? 0
								: Integer.parseInt(parser.getAttributeValue("",
										"curPage"));
						if (parser.getAttributeValue("", "totalNum") != null) {
							Integer.parseInt(parser.getAttributeValue("",
									"totalNum"));
						}
						int totalPage = parser.getAttributeValue("",
								"totalPage") == null ? 0
								: Integer.parseInt(parser.getAttributeValue("",
										"totalPage"));
						PageInfo.markCurPage();
						pageInfo.setCurPage(curPage);
						PageInfo.markTotalPage();
						pageInfo.setTotalPage(totalPage);
					} else if ("m".equalsIgnoreCase(parser.getName())) {
						// Only m elements whose iconPath is absent or empty become categories;
						// elements that carry an icon path add nothing to items.
						if (parser.getAttributeValue("", "iconPath") == null
								|| "".equals(parser.getAttributeValue("",
										"iconPath"))) {
							// items is created on the first kept m element, so getCategories
							// returns null when none qualify.
							if (items == null) {
								items = new ArrayList<Category>();
							}
							category = new Category();
							parser.getAttributeValue("", "mid");
							Category.touchMid();
							// Category keeps name, the si attribute as its classify id, and id;
							// each is null when its attribute is absent.
							category.setName(parser
									.getAttributeValue("", "name"));
							category.setClassifyId(parser.getAttributeValue("",
									"si"));
							parser.getAttributeValue("", "cd");
							Category.touchCd();
							parser.getAttributeValue("", "icon");
							Category.touchIcon();
							Category.touchImage();
							category.setId(parser.getAttributeValue("", "id"));
							parser.getAttributeValue("", "puid");
							Category.touchPuid();
							parser.getAttributeValue("", "wapData");
							Category.touchWapData();
							parser.getAttributeValue("", "tinfo");
							Category.touchTinfo();
							parser.getAttributeValue("", "tdata");
							Category.touchTdata();
							items.add(category);

						} else {
							String icon = parser.getAttributeValue("",
									"iconPath");

						}
					}
					break;
				}
				evtType = parser.next();
			}
		} catch (XmlPullParserException e) {
			errorCode = -102;
			e.printStackTrace();
		} catch (Exception e) {
			// Any other exception, such as a NumberFormatException from a non-numeric error or
			// page attribute, also sets errorCode to -102 instead of escaping.
			errorCode = -102;
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		execute();
	}
}
