/*
 * Shows a paged grid of books for the user's study (its libid), ten per page, with
 * pull-to-refresh. If no libid is cached, it first requests the user's study. If no user is
 * cached, it tries a login with the stored account or opens LoginActivity with loginCode 5. The
 * replies in onApiReturn chain these steps back toward requestLastBooks. Book pages arrive under
 * handle 166, are read from AppUtility.getBookLists() and appended to tempList, which the adapter
 * shows and which item clicks index into. pageNo moves forward before each further page request
 * and back when one fails.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.mystudy.ShowBookDetailsActivity;
import com.renlavan.book.share.adapter.ShowBooksAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShowBookActivity extends MyActivity implements View.OnClickListener{

	private ImageView btnBack;
	private TextView textTitle;
	private PullToRefreshGridView gridShowBook;
	/**
	 * Every loaded page accumulates here; it is cleared only on pull-down, and grid positions map
	 * straight onto it.
	 */
	private List<BookList> tempList = new ArrayList<BookList>();
	private ShowBooksAdapter adapter;
    /**
     * One-based page number: reset to 1 on pull-down, raised on pull-up, lowered after a failed
     * page load while above 1.
     */
    private int pageNo = 1;
    /**
     * Sent as the page length and reused in updateBooks to decide whether more pages may exist.
     */
    private int pageSize = 10;
    private ApiHelper apihelper;	
    /**
     * 登录请求码
     */
    private int loginCode;
	private ProgressBar progress;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_show_book;
	}

	private void findView() {
        btnBack = (ImageView) this.findViewById(R.id.btn_menu_left);
        textTitle = (TextView) this.findViewById(R.id.text_title);
		gridShowBook = (PullToRefreshGridView) this.findViewById(R.id.grid_show_book);
		progress = (ProgressBar) this.findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("晒书");
        apihelper = new ApiHelper(this, this, progress);
		adapter = new ShowBooksAdapter(this);
		gridShowBook.setAdapter(adapter);

		// A null study, a null libid or an empty libid all count as missing, and each takes the
		// requestMyStudy path first.
		if (AppUtility.myStudyMo == null || AppUtility.myStudyMo.getLibid()==null||"".equals(AppUtility.getMyStudyMo().getLibid())) {
			requestMyStudy();
		} else {
			LogUtil.e("myStudyMo", AppUtility.getMyStudyMo().getLibid());
			requestLastBooks(AppUtility.getMyStudyMo().getLibid());
		}

	}
	
	/**
	 * myStudy
	 */
	private void requestMyStudy(){
        
		if (AppUtility.user != null) {
            try {
                // Failures while sending are swallowed, so no message is shown and the grid stays
                // empty.
                apihelper.getMyStudy(AppUtility.user.getUserId());
            } catch (Exception e) {

            }
        } else {
            tryLogin(5);
        }
	}
    
    /**
     * 尝试登录
     */
    private void tryLogin(int code) {
        loginCode = code;
        // When stored credentials exist the login runs through the API without showing a screen;
        // otherwise the login activity is opened.
        if (AppUtility.checkMyAccount()) {
            try {
                apihelper.startLoginApi(AppUtility.getAccountName(), AppUtility.getAccountPwd());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            doLogin();
        }
    }
    
    /**
     * 执行登录动作
     */
    private void doLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("loginType", loginCode);
        startActivityForResult(intent, loginCode);
    }

	private void setListener() {
		btnBack.setOnClickListener(this);
		gridShowBook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Clearing and notifying before the new request empties the grid at once, so page
				// 1 results are not appended after stale ones.
				tempList.clear();
				adapter.notifyDataSetChanged();
				pageNo = 1;
				if (AppUtility.myStudyMo == null || AppUtility.myStudyMo.getLibid()==null||"".equals(AppUtility.getMyStudyMo().getLibid())) {
					requestMyStudy();
				} else {
					requestLastBooks(AppUtility.getMyStudyMo().getLibid());
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				pageNo++;
				// The incremented pageNo goes out with this request; if it fails, onApiReturn
				// steps it back so the next pull retries the same page.
				requestLastBooks(AppUtility.getMyStudyMo().getLibid());
			}
		});
		
		gridShowBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShowBookActivity.this, ShowBookDetailsActivity.class);
				// The position indexes tempList directly because the adapter was given that same
				// list.
				intent.putExtra("bookList", tempList.get(position)); 
				intent.putExtra("edit", false); 
				startActivity(intent);
			}
		});
	}

	/**
	 * 我的晒书 列表
	 */
	private void requestLastBooks(String libId) {
		try {
			// Only libId, the "6" argument and the paging values are filled in; the remaining
			// filters are blank strings.
			apihelper.queryBookList("",libId , "", "6", "", pageNo, pageSize);
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// Handle 163 success continues into loading the first book page; failure stops the refresh
		// indicator and shows the server message.
		if (163 == handle) {
			if (success == 1) {
				requestLastBooks(AppUtility.getMyStudyMo().getLibid());
			} else {
				gridShowBook.onRefreshComplete();
				StringUtils.showMsg(this, message);
			}
		}
		if (166 == handle) {
			// The refresh indicator is stopped before branching, so it ends whether the page
			// loaded or not.
			gridShowBook.onRefreshComplete();
			if (success == 1) {
				updateBooks();
			} else {
				// Example: a failed load of page 3 sets pageNo back to 2, so the next pull-up asks
				// for 3 again; page 1 is never lowered to 0.
				if (pageNo > 1) {
					pageNo--;
				}
				StringUtils.showMsg(this, message);
			}
		}
		if (101 == handle) {
			// Both 1 and 104 are treated as a usable login, but only loginCode 5 resumes the study
			// request.
			if (success == 1 || success == 104) {
				if (5 == loginCode) {
					requestMyStudy();
				}
			} else if (success == 101) {
				// Result 101 shows the message and then falls back to the interactive login
				// screen.
				Toast.makeText(ShowBookActivity.this, message, Toast.LENGTH_LONG).show();
                doLogin();
            }
		}
	}
	
	private void updateBooks(){
		List<BookList> bookLists= AppUtility.getBookLists().getBooks();
		if (bookLists != null) {
			// With pageSize 10, a page of 7 disables pulling in both directions, while a full page
			// of 10 allows only pull-from-end, which also turns off pull-down after the first
			// load.
			if (pageSize > bookLists.size()) {
				gridShowBook.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				gridShowBook.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			tempList.addAll(bookLists);
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
		}
	}
}
