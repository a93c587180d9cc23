/*
 * Manual ISBN search screen that MyStudyScanActivity opens for a result. The typed text goes to
 * scanIsbnToMyStudy. When onApiReturn gets handle 162 with success and no message, the list is
 * filled with the books in AppUtility.getMyStudyScanBookMos(). Tapping a row returns that book as
 * the "data" extra with RESULT_OK, while back returns RESULT_OK without it, which the caller's
 * hasExtra check ignores.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.PQuery;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MyStudyScanResultAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.MyStudyScanBookMo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

import org.json.JSONException;

/** 扫描结果的显示 **/
public class MyStudyScanResultActivity extends MyActivity {
	private MyActivity act = null;
	private LinearLayout btnBack;
	private ImageView btnSearch;
	private EditText editSearch;
	private LinearLayout btnScanner;
	private TextView textMsg;
	private ListView listScanResult;
	private MyStudyScanResultAdapter adapter;
	private ApiHelper apiHelper;
	private ProgressBar progress;
	private AlertDialog dilaog;

	protected PQuery aq = null;

	protected PQuery aq2 = null;

	private void initView() {
		getActionBar().hide();
		apiHelper = new ApiHelper(this, this, progress);
		aq2 = new PQuery(this);
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		editSearch = (EditText) findViewById(R.id.edit_search_pre_book);
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		btnScanner = (LinearLayout) findViewById(R.id.btn_menu_scanner);
		btnScanner.setVisibility(View.GONE);
		listScanResult = (ListView) findViewById(R.id.list_scan_result);
		textMsg = (TextView) findViewById(R.id.show_msg);
		textMsg.setVisibility(View.VISIBLE);
		adapter = new MyStudyScanResultAdapter(this);
		listScanResult.setAdapter(adapter);
		setListener();
	}

	private void setListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyStudyScanResultActivity.this.setResult(RESULT_OK);
				finish();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String isbn = editSearch.getText().toString();
					// Only empty input is rejected; unlike the scan screen, the text is sent as
					// typed, with no hyphen stripping, pattern or length check.
					if (isbn == null || "".equals(isbn)) {
						StringUtils.showMsg(MyStudyScanResultActivity.this, "请输入isbn号");
						return;
					}
					apiHelper.scanIsbnToMyStudy(isbn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		listScanResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The row position indexes the same AppUtility list the adapter was given in
				// onApiReturn, so rows and books line up only while that list stays unchanged.
				intent.putExtra("data", AppUtility.getMyStudyScanBookMos().getBooks().get(position));
				MyStudyScanResultActivity.this.setResult(RESULT_OK, intent);
				MyStudyScanResultActivity.this.finish();
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout must be set before initView, since initView looks up all of its views in it.
		setContentView(getContainerView());
		initView();
	}

	@Override
	protected int getContainerView() {
		return R.layout.fragment_pre_pay_bookstore_scan_result;
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		if (handle == 162) {
			if (success == 1) {
				if (message != null && !"".equals(message)) {
					Toast.makeText(MyStudyScanResultActivity.this, message, Toast.LENGTH_SHORT).show();
				} else {
					List<MyStudyScanBookMo> temp = AppUtility.getMyStudyScanBookMos().getBooks();
					adapter.setData(temp);
					adapter.notifyDataSetChanged();
				}
			} else {
				// On failure the message is shown in a dialog that only its button can close,
				// since back and outside taps are disabled. The button's listener can stay empty
				// because clicking an AlertDialog button dismisses the dialog.
				dilaog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
				dilaog.setCancelable(false);
				dilaog.setCanceledOnTouchOutside(false);
				dilaog.show();
			}

		}
	}
}
