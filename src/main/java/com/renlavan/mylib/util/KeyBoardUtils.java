/*
 * Hides the soft keyboard of the given activity's window by passing the focused view's window
 * token to the input method service.
 */
package com.renlavan.mylib.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.renlavan.book.share.base.MyActivity;

public class KeyBoardUtils {
	  /**
	   * 关闭软键盘,当前activity
	   * @param mContext 上下文
	   */
	  public static void hideKeyboard(Context mContext) {
		    InputMethodManager imm = (InputMethodManager) mContext
		        .getSystemService(Context.INPUT_METHOD_SERVICE);
		    // The context must be a MyActivity; with no window or no focused view, nothing is
		    // hidden.
		    if(((MyActivity) mContext).getWindow()!=null&&((MyActivity) mContext).getWindow().getCurrentFocus()!=null)
		    	imm.hideSoftInputFromWindow(((MyActivity) mContext).getWindow().getCurrentFocus().getWindowToken(),0);
	  }
}
