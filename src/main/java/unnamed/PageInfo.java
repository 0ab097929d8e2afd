/*
 * Serializable pair of current and total page numbers that ButtonListTask and CategoryListTask
 * fill from a list element, using 0 for a missing attribute.
 */
package unnamed;

import java.io.Serializable;

public final class PageInfo implements Serializable {

	private int totalPage;
	private int curPage;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public static void markTotalPage() {
		
	}

	public static void markCurPage() {
		
	}
}
