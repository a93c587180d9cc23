package com.renlavan.book.share.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;

/**
 * The user agreement, opened from the registration screen's agreement link. The text is part of
 * the layout (text_agreement_contents); the back button closes the page.
 */
public class RegisterAgreementActivity extends MyActivity {

	private ImageView btnBack;
	private TextView textTitle;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		getActionBar().hide();
		textTitle.setText("用户服务协议");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_register_agreements;
	}
}
