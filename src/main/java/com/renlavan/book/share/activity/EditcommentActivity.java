/*
 * Lets the user rate a book and write a comment, then posts it as JSON to the server with AQuery.
 * The book id comes from the first non-null of book, globalbook (both intent extras) or the
 * current book list from AppUtility. inAjax blocks a second post while one is pending. The reply
 * arrives in postCommentCallback, and every outcome there ends in postPostCallback, which clears
 * the flag and shows a toast; on success the activity also refreshes comments and finishes.
 */
package com.renlavan.book.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.Comment;
import com.renlavan.book.share.data.GlobalBook;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.NumberUtil;
import com.renlavan.mylib.util.PrefUtility;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class EditcommentActivity extends MyActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	private ImageView btnBack;
	private TextView textTitle;
	private TextView btnSubmit;
	private ProgressBar progress;
	private EditText editComment;
	private BookList booklist;

	private ApiHelper apihelper = null;
	/**
	 * 0 when idle and 1 while a post is pending; it is cleared only by postPostCallback.
	 */
	private int inAjax = 0;
	private Book book;
	private GlobalBook globalbook;
	private RatingBar pressScalRating;

	private TextView textBookScope;

	/**
	 * Rating mapped by NumberUtil.getRateInt; it starts from a rating of 5 and changes in
	 * onRatingChanged.
	 */
	private Integer grade;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		// The extras are read before initData, which checks them to decide whether the book list
		// is needed.
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("book")) {
			book = (Book) intent.getSerializableExtra("book");
		}
		if (intent != null && intent.hasExtra("globalbook")) {
			globalbook = (GlobalBook) intent.getSerializableExtra("globalbook");
		}
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_submit_comment;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnSubmit = (TextView) findViewById(R.id.btn_comment_submit);
		editComment = (EditText) findViewById(R.id.edit_book_comment);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		textBookScope = (TextView) findViewById(R.id.text_book_scope);
		pressScalRating = (RatingBar) findViewById(R.id.book_scal_rating);
		pressScalRating.setOnRatingBarChangeListener(this);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText(R.string.app_name);
		apihelper = new ApiHelper(this, this, progress);
		// The book list is loaded only if either extra is missing, and is used as the last
		// fallback for the book id.
		if (book == null || globalbook == null) {
			booklist = AppUtility.getCurrentBooklist();
		}
		pressScalRating.setRating(5);
		// Set directly so that grade matches the default rating of five stars even before the user
		// touches the bar.
		grade = NumberUtil.getRateInt(5);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			// Both this button and the hardware Back key return RESULT_OK to the caller.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_comment_submit:
			postComment();
			break;
		default:
			break;
		}
	}

	public void postComment() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		String info = editComment.getText().toString();
		// Trimmed first, so a comment that is empty or only whitespace posts nothing.
		info = info.trim();
		if (!info.equals("")) {
			postComment(info);
		}
	}

	private void postComment(String sinfo) {
		// Drops the call while an earlier post has not yet been answered.
		if (inAjax != 0) {
			return;
		}
		String siteurl = PrefUtility.get("pref.siteurl", "https://library.example");
		Long bookid = null;
		if (book != null) {
			bookid = book.getBookId();
		} else if (globalbook != null) {
			bookid = globalbook.getBookid();
		} else if (booklist != null) {
			bookid = booklist.getBookid();
		}
		String url = String.format("%s/cloudils/api/%d/comments", siteurl, bookid);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		// weakHandler calls postCommentCallback on this activity by name, so renaming that method
		// breaks the reply.
		cb.url(url).type(JSONObject.class).weakHandler(this, "postCommentCallback");

		Comment postItem = new Comment();
		postItem.setUserId(AppUtility.user.getUserId());
		postItem.setComments(sinfo);
		postItem.setBookId(bookid);
		postItem.setGrade(grade);
		postItem.setUserDisplayName(AppUtility.user.getUserDisplay());

		StringEntity entity = null;
		JSONObject jo = postItem.buildJSON();
		// If buildJSON gives null, nothing is sent and inAjax stays 0.
		if (jo != null) {
			try {
				entity = new StringEntity(jo.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The "%entity" param makes AQuery send the entity as the raw POST body, with the JSON
			// content type and the jwt header.
			cb.method(AQuery.METHOD_POST).header("Content-Type", "application/json").header("jwt", AppUtility.getJwt()).param("%entity", entity);
			aq.ajax(cb);
			// Set only after the request has been issued, so the guard above takes effect from
			// here on.
			inAjax = 1;
		}
	}

	public void postCommentCallback(String url, JSONObject json, AjaxStatus status) {
		// A null json means no usable reply; the toast is based only on the failure flag.
		if (json != null) {
			int success;
			try {
				success = json.getInt("success");
			} catch (JSONException e) {
				postPostCallback(false, "不正确的返回");
				e.printStackTrace();
				return;
			}
			if (1 == success) {
				// The refresh uses the book record number rather than the id used in the URL,
				// except in the book-list case, where both are getBookid.
				Long bkid = null;
				if (book != null) {
					bkid = book.getBookRecNo();
				} else if (globalbook != null) {
					bkid = globalbook.getBookRecNo();
				} else if (booklist != null) {
					bkid = booklist.getBookid();
				}
				AppUtility.getMycomments(bkid);
				// Handle 1 goes through onApiReturn to postPostCallback(true), which clears inAjax
				// and shows the success toast before the activity finishes.
				onApiReturn(1, success, "提交成功");
				setResult(RESULT_OK);
				finish();
			} else {
				onApiReturn(1, success, "提交失败");
			}
		} else {
			postPostCallback(false, "错误:" + status.getCode() + ", " + status.getMessage());
		}
	}

	/**
	 * Resets the in-flight flag; the toast text depends only on isSuccess.
	 */
	void postPostCallback(boolean isSuccess, String error) {
		inAjax = 0;
		if (isSuccess) {
			Toast.makeText(this, "发表评论成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "发表评论失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// Any value other than 1 counts as a failure.
		if (success == 1) {
			postPostCallback(true, null);
		}
		else {
			postPostCallback(false, null);
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// grade and the score label are updated together from the same rating, so what is shown
		// matches what is posted.
		grade = NumberUtil.getRateInt(rating);
		pressScalRating.setRating(rating);
		textBookScope.setText(NumberUtil.getRate(rating));
	}

}
