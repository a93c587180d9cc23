/*
 * Step in the password-reset flow where the user picks one of the accounts held in the shared
 * reset holder. A tap stores the chosen account's name in that holder and marks it as the only
 * selected row. The next button passes the selection to ConfirmMobileNumberActivity with request
 * code 123. An OK result from that screen is passed back up the chain, and this screen closes.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.UserResetAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.UserReset;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

public class ChooseAndChangeCardActivity extends MyActivity implements
		View.OnClickListener {

	private ImageView btnBack;
	private TextView textTitle;
	private Button btnNext;
	private ListView cardList;
	private UserResetAdapter userResetAdapter;
	private List<UserReset> userResetList;
	/**
	 * Stays null until a row is tapped. checkData relies on that null to block moving on.
	 */
	private UserReset selectUserReset;

	@Override
	protected void init(Bundle savedInstanceState) {
		this.setContentView(this.getContainerView());
		this.findViewId();
		this.initData();
		this.setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_choose_and_change_card;
	}

	public void findViewId() {
		this.btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		this.textTitle = (TextView) findViewById(R.id.text_title);
		this.cardList = (ListView) findViewById(R.id.listView);
		this.btnNext = (Button) findViewById(R.id.btn_next);
	}

	public void initData() {
		this.getActionBar().hide();
		this.textTitle.setText(this.getResources().getString(
				R.string.reset_password));
		// The accounts come from the shared holder that the previous identity check filled.
		userResetList = AppUtility.getUserResets().getUserReset();
		this.userResetAdapter = new UserResetAdapter(this);
		this.cardList.setAdapter(this.userResetAdapter);
		this.userResetAdapter.setData(userResetList);
		this.userResetAdapter.notifyDataSetChanged();
	}

	public void setListener() {
		this.btnBack.setOnClickListener(this);
		this.btnNext.setOnClickListener(this);
		this.cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty or null list makes a tap do nothing, so selectUserReset stays null.
				if (userResetList != null && userResetList.size() != 0) {
					selectUserReset = userResetList.get(position);
					// The name is saved in the shared holder because the later reset step reads it
					// from there, not from the Intent.
					AppUtility.getUserResets().setUname(
							selectUserReset.getUname());
					// Every flag is cleared before one is set, so at most one row shows as
					// selected. For example, tapping row 1 after row 0 leaves only row 1 marked.
					for (UserReset userReset : userResetList) {
						userReset.setSelect(false);
					}
					selectUserReset.setSelect(true);
					userResetAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_next:
			this.checkData();
			break;
		case R.id.btn_menu_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void checkData() {
		if (selectUserReset == null) {
			Toast.makeText(this, "请选择要重置密码的账号", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, ConfirmMobileNumberActivity.class);
			// The account travels to the next screen as a Serializable extra under "userReset".
			intent.putExtra("userReset", selectUserReset);
			startActivityForResult(intent, 123);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 123:
			// On success this screen reports OK and closes, so the screen that launched it with
			// code 123 also finishes.
			if (resultCode == RESULT_OK) {
				this.setResult(RESULT_OK);
				this.finish();
			}
			break;

		default:
			break;
		}
	}
}
