/*
 * Constant string names for the fields of a book comment: ids, text, user, time, grade, book name
 * and a referenced id.
 */
package com.renlavan.book.share.base;

/**
 * 评论表结构
 *
 */
public interface CommentsColumn {
	public static final String COMMENTID = "commentId";
	public static final String COMMENTS = "comments";
	public static final String USERID = "userId";
	/**
	 * BOOKRECNO holds "bookId".
	 */
	public static final String BOOKRECNO = "bookId";
	public static final String UDISPLAY = "userDisplayName";
	public static final String COMMENTTIME = "commentTime";
	public static final String GRADE = "grade";
	public static final String BOOKNAME = "bookName";
    public static final String REFID = "refId";
}
