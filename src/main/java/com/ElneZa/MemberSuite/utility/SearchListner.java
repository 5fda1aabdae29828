package com.ElneZa.MemberSuite.utility;

/**
 * Class for set search query Text in Search View and listen the query text
 * changes.
 * 
 */
public abstract class SearchListner {

	/**
	 * When search query {@link Editable} is been change, this method will be
	 * triggered
	 * 
	 * @param query
	 *            search query text
	 * @param isSubmit
	 *            is triggered from search input submission
	 */
	public abstract void onSearch(String query, boolean isSubmit);
}
