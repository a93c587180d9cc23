/*
 * Abstract base fragment that sets a setup contract of findView, initData and setListener for
 * subclasses, and serves as their click listener and API callback. API results reaching
 * onApiReturn with status 100 or 110 go to handleSessionOut, which logs the account out and shows
 * a dialog whose button returns to MainActivity.
 */
package com.renlavan.book.share.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

public abstract class SuperFrament extends Fragment implements View.OnClickListener,ApiHelper.OnApiCallback {
	
	public TextView textTitle;
	public ImageView btnBack;
	public ImageView btnRight;
	
	public abstract void findView();
	public abstract void initData();
	public abstract void setListener();
	
	/**
	 * Looks up the shared action-bar views in the given root; if the layout lacks these ids,
	 * findViewById returns null and the fields stay null.
	 */
	public void initActionBar(View rootView){
		btnBack = (ImageView) rootView.findViewById(R.id.btn_menu_left);
		textTitle = (TextView) rootView.findViewById(R.id.text_title);
		btnRight = (ImageView) rootView.findViewById(R.id.btn_menu_right);
	}
	
	private void performPureLogout(){
		AppUtility.logout(getActivity());
		AppUtility.clearAccountFlag();
	}
	
	public void performLogout(){
		AppUtility.logout(getActivity());
		AppUtility.clearAccountFlag();
	}
	
	@Override
	public void onApiReturn(int handle, int success, String msg) {
		// 100: session expired, 110: logged in elsewhere
		if(success==100||success==110){
			// Other status values are ignored here, so a subclass overriding onApiReturn must call
			// super to keep this handling.
			handleSessionOut(success);
		}
	}
	
	public void handleSessionOut(int errorCode){
		// show() returns without waiting for the button, so the account is logged out at once; the
		// button's handler logs out again and opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
		// which finishes activities above an existing MainActivity in the task.
		if(errorCode==110){
			new AlertDialog.Builder(getActivity(),R.style.alertdialog)
				.setTitle("用户连接")
				.setMessage("您的帐号已经在其他位置登录，您当前的连接已过期。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						performLogout();
						Intent intent = new Intent(getActivity(), MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}).show();
			performPureLogout();
		}else if(errorCode==100){
			new AlertDialog.Builder(getActivity(),R.style.alertdialog)
					.setTitle("用户连接")
					.setMessage("您当前的连接已过期。请重新登录。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							performLogout();
							Intent intent = new Intent(getActivity(), MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}).show();
			performLogout();
		}
	}

}
