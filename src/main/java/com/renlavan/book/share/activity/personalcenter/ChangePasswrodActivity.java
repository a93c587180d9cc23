/*
 * Lets the signed-in user change their password. checkData validates the three fields in a fixed
 * order and stops at the first failure, reporting it by toast or dialog. Only when every check
 * passes does changePwd send the old and new passwords through ApiHelper. The reply for handle 123
 * closes the screen on success, shows code 1002 in a dialog, and shows any other failure as a
 * toast.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.mylib.util.ApiHelper;

import org.json.JSONException;

public class ChangePasswrodActivity extends MyActivity implements View.OnClickListener{
	private ImageView btnBack;
	private TextView textTitle;
	private EditText editCurretnPassword,editNewPassword,editConfirmNewPassword;
	private Button btnSave;
	ApiHelper apihelper=null;
	private ProgressBar progress;
	@Override
	protected void init(Bundle savedInstanceState) {
		// The content view must be set before findView, because findViewById searches the layout
		// installed here.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}
	@Override
	protected int getContainerView() {
		return R.layout.activity_change_password;
	}

	private void findView(){
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		editCurretnPassword = (EditText) findViewById(R.id.edit_current_passwrod);
		editNewPassword = (EditText) findViewById(R.id.edit_new_passwrod);
		editConfirmNewPassword = (EditText) findViewById(R.id.edit_confirmed_new_passwrod);
		btnSave = (Button) findViewById(R.id.btn_change_passwrod);
	}
	private void  initData(){
		getActionBar().hide();
		textTitle.setText("修改密码");
		apihelper = new ApiHelper(this,this,progress);
	}
	/**
	 * Two listeners share this activity; onClick tells the save button and the back arrow apart by
	 * view id.
	 */
	private void setListener(){
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_change_passwrod:
				checkData();
				break;
			case R.id.btn_menu_left:
				this.finish();
				break;
		}
	}
	private void checkData(){
		String oldPwd=editCurretnPassword.getText().toString();
		String newPwd=editNewPassword.getText().toString();
		String confirmPwd=editConfirmNewPassword.getText().toString();
		// Trimming means a whitespace-only entry such as "   " counts as empty.
		if(oldPwd==null||oldPwd.trim().equals("")){
			Toast.makeText(this, "请输入当前密码！", Toast.LENGTH_LONG).show();
		}else{
			if(newPwd==null||newPwd.trim().equals("")){
				Toast.makeText(this, "请输入修改后的新密码！", Toast.LENGTH_LONG).show();
			}else{
				// The length is taken on the untrimmed text, so spaces count. A 7-character
				// password like "abcdefg" is rejected, while an 8-character one like "abcdefgh"
				// passes.
				if(newPwd.length()<8){
					Toast.makeText(this, "新密码必须大于8位！", Toast.LENGTH_LONG).show();
				}else{
					// A confirmation mismatch is shown in a dialog rather than a toast, and
					// nothing is sent to the server.
					if(!newPwd.equals(confirmPwd)){
						new AlertDialog.Builder(this).setTitle("密码修改")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("两次输入的密码不一样，请确认密码")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							        @Override
							        public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
					}else{
						// The comparison is exact and case-sensitive, so "Password1" and
						// "password1" count as different passwords.
						if(newPwd.equals(oldPwd)){
							new AlertDialog.Builder(this).setTitle("密码修改")
									.setIcon(android.R.drawable.ic_dialog_info)
									.setMessage("新旧的密码不可以一样，请重新输入")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								        @Override
								        public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						}else{
							changePwd(oldPwd, newPwd);
						}
						
					}
					
				}
				
				
			}
		}
	}
	/**
	 * 修改密码 请求服务器
	 * @param oldpwd
	 * @param newpwd
	 */
	public void changePwd(String oldpwd,String newpwd){
		// A JSONException is only printed, and the user gets no message.
		try {
			apihelper.changeUserPwd(oldpwd,newpwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// Only handle 123 is handled. Success value 1 shows a toast and finishes. 1002 gets a
		// dialog that must be dismissed, and every other value is shown as a toast.
		if(handle==123){
			if(success==1){
				//修改成功，关闭本页面，返回个人中心首页
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				this.finish();
			}else{
				if(success==1002){
					new AlertDialog.Builder(this).setTitle("密码修改")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}else{
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
				
			}
		}
	}
}
