/*
 * Adds library and loan-count field names to all the constants inherited from GlobalBibliosColumn.
 */
package com.renlavan.book.share.base;

public interface FindBookColumn extends GlobalBibliosColumn {
    public static final String LIBID = "libid";
    public static final String CREATETIME = "createtime";
    public static final String LIBNAME = "libname";
    public static final String LOANCOUNT = "loancount";

}
