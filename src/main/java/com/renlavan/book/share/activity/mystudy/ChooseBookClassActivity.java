/*
 * Shows category names fetched from the server and returns the tapped one to the caller. initData
 * requests the type list, and onApiReturn with handle 216 copies each SaleType's catename into
 * classList and binds it to the ListView. A tap finishes with RESULT_OK and the chosen name in the
 * "class" extra.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleType;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择书的分类
 */
public class ChooseBookClassActivity extends MyActivity implements
		View.OnClickListener {
	private TextView textTitle;
	private ImageView btnBack;
	private ListView list;
	private ProgressBar progress;

	/**
	 * Row order matches the list order, so a tapped position indexes this list directly.
	 */
	private List<String> classList = new ArrayList<String>();
	private ApiHelper apiHelper;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_choose_book_class;
	}

	private void findView() {
		textTitle = (TextView) findViewById(R.id.text_title);
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		list = (ListView) findViewById(R.id.list);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("修改分类");
		apiHelper = new ApiHelper(ChooseBookClassActivity.this, this, progress);
		getTypeList();
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The chosen category name is returned in the "class" extra, and the screen
				// closes.
				intent.putExtra("class", classList.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getTypeList() {
		try {
			apiHelper.getTypeList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		// A failed reply changes nothing, so the list stays empty and only back leaves the screen.
		if (handle == 216) {
			if (result == 1) {
				// The category items are read from AppUtility after a successful reply and
				// appended in server order.
				List<SaleType> salelist = AppUtility.getSaleTypeList()
						.getItems();
				for (SaleType sale : salelist) {
					classList.add(sale.getCatename());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ChooseBookClassActivity.this,
						R.layout.simple_list_item_normal, R.id.list_item,
						classList);
				list.setAdapter(adapter);
			}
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
}
