/*
 * Edits a single text value: the title, the hint and the starting text come from the launching
 * Intent, and confirming returns non-empty text as the "info" extra with RESULT_OK. Back also
 * returns RESULT_OK but with no data, so a caller must check for the extra to tell the two apart.
 * Empty input shows the hint as a message and keeps the screen open.
 */
package com.renlavan.book.share.activity.mystudy;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.push.StringUtils;

public class EditInfonActivity extends MyActivity implements OnClickListener{
	public static final int REQUEST_NICK_NAME=4;
	public static final int REQUEST_STUDY_NAME=5;
	private ImageView btnBack;
	private TextView textTitle;
	private EditText editInfo;
	private Button btnConfirmed;
	private String title;
	private String hint;
	private String name;
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findlView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_edit_common;
	}
	private void findlView() {
		btnBack=(ImageView)findViewById(R.id.btn_menu_left);
		textTitle=(TextView)findViewById(R.id.text_title);
		editInfo=(EditText)findViewById(R.id.edit_info);
		btnConfirmed=(Button)findViewById(R.id.btn_confirmed);
	}
	private void initData() {
		getActionBar().hide();
		Intent intent=this.getIntent();
		if(intent!=null&&intent.hasExtra("title")){
			title=intent.getStringExtra("title");
		}
		if(intent!=null&&intent.hasExtra("hint")){
			hint=intent.getStringExtra("hint");
		}
		if(intent!=null&&intent.hasExtra("name")){
			name=intent.getStringExtra("name");
		}
		// flag defaults to 0 when absent, in which case no length filter is set.
		int flag = intent.getIntExtra("flag", 0);
		textTitle.setText(title);
		editInfo.setHint(hint);
		// Text is prefilled only when a "name" extra was passed.
		if(name!=null){
			editInfo.setText(name);
		}
		// Flags 1, 2 and 3 each cap input at 16 characters; any other value leaves it unlimited.
		if(flag==3){
			editInfo.setFilters(new InputFilter[]{new LengthFilter(16)});
		}else if(flag==2){
			editInfo.setFilters(new InputFilter[]{new LengthFilter(16)});
		}else if (flag==1){
			editInfo.setFilters(new InputFilter[]{new LengthFilter(16)});
		}
	
	}
	private void setListener() {
		btnBack.setOnClickListener(this);
		btnConfirmed.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirmed:
			checkData();
			break;
		case R.id.btn_menu_left:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
		
	}
	
	private void checkData() {
		String info=editInfo.getText().toString();
		// Only an empty field is rejected; text of spaces alone is returned unchanged.
		if(info!=null&&!"".equals(info)){
			Intent intent =new Intent();
			intent.putExtra("info", info);
			setResult(RESULT_OK,intent);
			finish();
		}else {
			// The hint passed in by the caller doubles as the message shown for empty input.
			StringUtils.showMsg(this, hint);
		}
		
	}
	
}
