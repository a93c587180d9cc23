/*
 * Lets the user pick one address from the shared address list and returns the chosen index to the
 * caller as the "pos" extra. The index comes in through the launching Intent, is marked in the
 * adapter, and is sent back on an item tap, the header back button or the hardware back key. A
 * separate management screen can be opened with request code 32. When it returns, the list is
 * reloaded and the index is pulled back into range.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.AddressAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Address;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

public class ChooseAddressSendBookHomeActivity extends MyActivity implements
		View.OnClickListener {

	private ImageView btnBack;
	private TextView textTitle;
	private ImageView btnRight;
	private TextView textEdit;
	private ListView listView;
	private AddressAdapter addressAdapter;
	private List<Address> addressList;
	/**
	 * Index of the selected address in addressList. It defaults to 0, is kept in step with the
	 * adapter's selection, and is the value every exit path returns.
	 */
	private int pos = 0;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(this.getContainerView());
		Intent intent = this.getIntent();
		// Without the extra, the first address (index 0) is preselected.
		if (intent.hasExtra("pos"))
			pos = intent.getIntExtra("pos", 0);
		this.findView();
		this.initData();
		this.setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_choose_address_send_home;
	}

	public void findView() {
		this.btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		this.textTitle = (TextView) findViewById(R.id.text_title);
		this.btnRight = (ImageView) findViewById(R.id.btn_menu_right2);
		textEdit = (TextView) findViewById(R.id.text_edit);
		listView = (ListView) findViewById(R.id.list);
	}

	public void initData() {
		this.getActionBar().hide();
		this.textEdit.setText("管理");
		this.textTitle.setText("选择地址");
		this.btnRight.setVisibility(View.GONE);
		this.addressAdapter = new AddressAdapter(this);
		this.listView.setAdapter(addressAdapter);
		// The list is read from the app-wide holder rather than copied, so edits made on the
		// management screen show up when it is read again.
		this.addressList = AppUtility.getAddressList().getList();
		this.addressAdapter.setData(addressList);
		// The selection is set before notifyDataSetChanged so that the first draw already
		// highlights the incoming index.
		this.addressAdapter.setSelected(pos);
		this.addressAdapter.notifyDataSetChanged();
	}

	public void setListener() {
		this.btnBack.setOnClickListener(ChooseAddressSendBookHomeActivity.this);
		this.textEdit.setOnClickListener(ChooseAddressSendBookHomeActivity.this);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Tapping an item both records and returns it. The adapter refresh only matters
				// until finish() closes the screen.
				addressAdapter.setSelected(position);
				pos = position;
				addressAdapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("pos", pos);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left: {
			// Backing out still reports RESULT_OK with the current pos, so the caller always gets
			// a valid index back.
			Intent intent = new Intent();
			intent.putExtra("pos", pos);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		case R.id.text_edit: {
			Intent intent = new Intent(ChooseAddressSendBookHomeActivity.this,
					ManageAddressSendBookHomeActivity.class);
			// Request code 32 must match the case in onActivityResult that reloads the list.
			startActivityForResult(intent, 32);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed here so it returns the same result as the header back
		// button, instead of the default cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("pos", pos);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 32: {
			if (resultCode == RESULT_OK) {
				addressList = AppUtility.getAddressList().getList();
			}
			// Addresses may have been deleted. For example, with pos 2 and a list shrunk to 2
			// entries, 2 >= 2 resets the selection to index 0.
			if (pos >= addressList.size()) {
				this.pos = 0;
				addressAdapter.setSelected(pos);
			}
			addressAdapter.setData(addressList);
			addressAdapter.notifyDataSetChanged();
			// This marks the result as OK right away. A later exit through any path replaces it
			// with an Intent that carries pos.
			setResult(RESULT_OK);
			break;
		}
		default:
			break;
		}
	}
}
