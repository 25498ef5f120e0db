/*
 * One page of entry and exit records. Page numbers stay as the strings they arrive as, and only
 * currentPage can be changed.
 */
package com.obvonex.manager.model.entity;

import java.util.List;

/**
 * 进出场记录的一页 (carAccess_list)
 */
public class Status {
	private List<Rows> rows;
	private String currentPage;
	private String totalPage;

	public List<Rows> getRows() {
		return rows;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
