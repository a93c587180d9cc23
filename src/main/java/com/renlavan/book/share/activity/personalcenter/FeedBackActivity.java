/*
 * Hosts two feedback tabs in the R.id.container area: one for writing feedback and one for viewing
 * past feedback. Each tab button restyles both buttons and calls doSwitch. doSwitch builds a new
 * fragment for the chosen tab and replaces whatever is in the container, with a fade. initData
 * opens the write tab first, and onActivityResult forwards results to the most recently created
 * write fragment.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系我们 意见反馈
 * 
 */
public class FeedBackActivity extends MyActivity implements View.OnClickListener {
	private LinearLayout btnBack;
	private TextView textTitle;
	private Button btnWrite;
	private Button btnSee;
	private WriteFeedBackFragment writeFeedBackFragment;
	private SeeFeedbackFragment seeFeedbackFragment;
	/**
	 * Tab codes passed to doSwitch; any other value leaves the container unchanged.
	 */
	private static final int WRITE_FEEDBACK = 1;
	private static final int SEE_FEEDBACK = 2;
	private List<Fragment> list = new ArrayList<Fragment>();

	public void findViewId() {
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnWrite = (Button) findViewById(R.id.btn_write);
		btnSee = (Button) findViewById(R.id.btn_see);
	}

	public void setListener() {
		btnBack.setOnClickListener(this);
		btnWrite.setOnClickListener(this);
		btnSee.setOnClickListener(this);
	}

	public void initData() {
		getActionBar().hide();

		textTitle.setText("联系我们");
		// Opening the write tab here also creates writeFeedBackFragment, which onActivityResult
		// relies on.
		doSwitch(WRITE_FEEDBACK);
		btnSee.setVisibility(View.VISIBLE);
		btnWrite.setBackgroundResource(R.drawable.btn_feedback_left_select);
		btnWrite.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		// 切换到我要回复
		case R.id.btn_write:
			// The selected tab gets the select background and white text, the other the normal
			// background and the green color.
			btnWrite.setBackgroundResource(R.drawable.btn_feedback_left_select);
			btnSee.setBackgroundResource(R.drawable.btn_feedback_right_normal_bg);
			btnWrite.setTextColor(getResources().getColor(R.color.white));
			btnSee.setTextColor(getResources().getColor(R.color.color_59d477));
			doSwitch(WRITE_FEEDBACK);
			break;
		// 切换到查看历史
		case R.id.btn_see:
			btnWrite.setBackgroundResource(R.drawable.btn_feedback_eft_normal_bg);
			btnSee.setBackgroundResource(R.drawable.btn_feedback_right_select);
			btnSee.setTextColor(getResources().getColor(R.color.white));
			btnWrite.setTextColor(getResources().getColor(R.color.color_59d477));
			doSwitch(SEE_FEEDBACK);
			break;
		}
	}

	private void doSwitch(int type) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		switch (type) {

		case WRITE_FEEDBACK:
			// A new fragment is made on every switch, so returning to a tab starts a new instance.
			writeFeedBackFragment = new WriteFeedBackFragment();
			fragmentTransaction.replace(R.id.container, writeFeedBackFragment);
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;

		case SEE_FEEDBACK:
			seeFeedbackFragment = new SeeFeedbackFragment();
			fragmentTransaction.replace(R.id.container, seeFeedbackFragment);
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded to the latest write fragment even when the history tab is showing.
		writeFeedBackFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Views must be found before initData sets text and switches tabs; listeners are attached
		// last.
		setContentView(getContainerView());
		findViewId();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.fragment_feed_back;
	}
}
