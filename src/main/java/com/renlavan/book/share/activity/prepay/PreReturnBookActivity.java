/*
 * Runs the two-step self-service book return on top of CaptureActivity's scanning. isScanTerminal
 * decides what handleDecode does with a decoded code. While it is true, the text goes to
 * getPreAddress as a terminal code. After handle 153 succeeds it becomes false, and later non-QR
 * barcodes go to returnBook together with the stored terminal's pre code. onApiReturn updates the
 * titles, buttons and dialogs and restarts scanning through initScanner. A successful return
 * (handle 154) opens a dialog where the user either returns another book or goes back to step 1.
 */
package com.renlavan.book.share.activity.prepay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renlavan.book.share.R;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.zxing.camera.CameraManager;
import com.zxing.camera.CaptureActivity;

import org.json.JSONException;

public class PreReturnBookActivity extends CaptureActivity implements View.OnClickListener{
	
	private TextView textRight;
	//领取图书布局
	private LinearLayout layoutPrePayBook;
	//自助还书布局
	private LinearLayout layoutReturnBook;
	private LinearLayout layoutPrePayBookButton;
	//手电筒
	private LinearLayout layoutFlash;
	//返回按钮
	private ImageView btnBack;
	//手电筒
	private Button btnFlash;
	//输入框
	private Button btnInput;
	//取消扫描按钮
	private Button btnCancelScan;
	//自助还书取消按钮
	private Button btnCancel;
	//加载状态图标
	private ProgressBar progress;
	//标题
	public TextView textScanTitle;
	//页面标题
	private TextView textTitle;
	//终端扫描结果
	private TextView textTerminalResult;
	//是否正在扫描终端
	private boolean isScanTerminal = true;
	/**
	 * Assigned again each time showInputDialog builds its dialog, so the confirm handler reads the
	 * field of the dialog currently shown.
	 */
	EditText editIsbn;
	
	private AlertDialog dialog,helpAlertDialog;
	AlertDialog.Builder builder;
	private ApiHelper apihelper = null;
	private String isbn;
	
	/**
	 * initView looks views up by id, so it must run after super.onCreate, and setListener must run
	 * after initView has filled the fields.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
	}
	
	private void initView(){
		//隐藏action bar 
		getActionBar().hide();
		
		apihelper = new ApiHelper(this,this,progress);
        
        layoutPrePayBook = (LinearLayout)findViewById(R.id.layout_pre_pay_book);
        layoutReturnBook = (LinearLayout)findViewById(R.id.layout_pre_return_book);
        layoutPrePayBookButton = (LinearLayout)findViewById(R.id.layout_pre_pay_book_button);
        
        textRight = (TextView)findViewById(R.id.text_select_image);
        textRight.setVisibility(View.GONE);
        
        // Starts in return mode: the pick-up layout is hidden and the return layout and its
        // buttons are shown.
        layoutPrePayBook.setVisibility(View.GONE);
        layoutPrePayBookButton.setVisibility(View.VISIBLE);
        layoutReturnBook.setVisibility(View.VISIBLE);
        
        btnCancel = (Button)findViewById(R.id.btn_return_cancel_scan);
        btnCancel.setVisibility(View.GONE);
        
        textTitle = (TextView)findViewById(R.id.text_title);
        textScanTitle = (TextView)findViewById(R.id.scan_title);
        
        btnBack = (ImageView)findViewById(R.id.btn_menu_left);
        textTerminalResult = (TextView)findViewById(R.id.text_return_terminal_success);
        
        layoutFlash = (LinearLayout)findViewById(R.id.layout_flash);
        layoutFlash.setVisibility(View.VISIBLE);
        
        btnInput = (Button)findViewById(R.id.btn_search);
        btnFlash = (Button)findViewById(R.id.btn_flash);
        btnCancelScan= (Button)findViewById(R.id.btn_cancel_scan);
        
        // The manual entry button stays hidden until a terminal scan succeeds, because a return
        // needs the terminal's pre code.
        btnInput.setVisibility(View.GONE);
        textTerminalResult.setVisibility(View.VISIBLE);
        textTitle.setText("自助还书");
        textScanTitle.setText("1.请扫描终端机上的二维码");
	}
	
	private void setListener() {
		btnBack.setOnClickListener(this);
		btnCancelScan.setOnClickListener(this);
		btnInput.setOnClickListener(this);
		btnFlash.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// Back and cancel both just close the activity; btnInput (R.id.btn_search) opens manual
		// entry.
		int id = view.getId();
		switch (id) {
		//	手动输入条码号
		case R.id.btn_search:
			showInputDialog();
			break;
		//	取消扫描
		case R.id.btn_cancel_scan:
			finish();
			break;
		//	返回
		case R.id.btn_menu_left:
			finish();
			break;
		//	打开手电筒
		case R.id.btn_flash:
			openOrCloseFlash();
			break;
		default:
			break;
		}
	}
	
	//自助还书成功之后，弹出dialog
	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The builder and dialog are kept in fields so the inner click handlers can dismiss the
		// dialog.
		builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.fragment_pre_return_book_success,null);
		Button btnBack = (Button)view.findViewById(R.id.btn_dialog_back);
		Button btnReturn = (Button)view.findViewById(R.id.btn_dialog_return_book);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back resets to step 1: step-1 title, isScanTerminal set to true, scanning
				// restarted and manual entry hidden again.
				dialog.dismiss();
				textScanTitle.setText("1.请扫描终端机上的二维码");
				isScanTerminal = true;
				initScanner();

				//隐藏自助还书按钮
				btnInput.setVisibility(View.GONE);
			}
		});
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returning another book keeps the current terminal, so the flow stays in step 2
				// and only scanning restarts.
				dialog.dismiss();
				initScanner();
			}
		});
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	//处理扫描结果
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Logs the decoded text at error level.
		Log.e("handleDecode",rawResult.getText());
		try {
			//终端号 扫描正常后显示终端号
			if (isScanTerminal) {
				//终端号扫描
				apihelper.getPreAddress(rawResult.getText());
			} else {
				//非二维码
				if (BarcodeFormat.QR_CODE != rawResult.getBarcodeFormat()) {
					//自助还书
					apihelper.returnBook(rawResult.getText(), AppUtility.getPreAddress().getPreCode());
				} else {
					// In step 2 a QR code is not sent as a book barcode; scanning just restarts.
					initScanner();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 服务器异步返回调用函数
	 * 
	 * @param handle
	 * @param result
	 * @param message
	 */
	public void onApiReturn(int handle, int result, String message) {
		// The base class handles the reply first; this method then acts only on handles 153 and
		// 154.
		super.onApiReturn(handle, result, message);
		//自助还书第一步：终端扫描 
		if (handle == 153) {
			if (result == 1) {
				// The terminal name comes from the stored pre address; returnBook later sends that
				// same address's pre code.
				textTerminalResult.setText(AppUtility.getPreAddress().getPreName());
				textTerminalResult.setVisibility(View.VISIBLE);
				
				//显示自助还书按钮
				btnInput.setVisibility(View.VISIBLE);
				
				textScanTitle.setText("2.请扫描图书上的条码号");
				// Switches to step 2 before the dialog opens; scanning resumes only when OK is
				// pressed, and that press also opens the help dialog.
				isScanTerminal = false;
				new AlertDialog.Builder(this).setTitle("自助还书")
		            .setMessage("扫描成功,请扫描图书上的条码号").setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	initScanner();
		                	showHelpDialog();
		                	
		                    dialog.dismiss();
		                    
		                }
		            }).show();
			} else {
				// On failure the flow stays in step 1, and OK restarts scanning for another
				// terminal code.
				new AlertDialog.Builder(this).setTitle("自助还书")
	            .setMessage("自助还书点扫描失败，" + message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	initScanner();
	                }
	            }).show();
			}
		}
		
		//自助还书第二步：自助还书
		if (handle == 154) {
			if (result == 1) {
				// Success opens the dialog where the user either returns another book or resets to
				// step 1.
				showDialog();
			} else {
				// On failure the flow stays in step 2 with the same terminal, and OK restarts
				// scanning.
				new AlertDialog.Builder(this).setTitle("自助还书")
	            .setMessage("自助还书失败，" + message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	initScanner();
	                }
	            }).show();
			}
		}
	}
	
	private void showHelpDialog(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.layout_return_book_help,null);
		// Uses the alertdialog style; show() builds the dialog first, so helpAlertDialog is set
		// before its confirm button can be pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.alertdialog);
		Button cancelButton = (Button)view.findViewById(R.id.button_confirm);
		helpAlertDialog = builder.setView(view).show();
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpAlertDialog.dismiss();
			}
		});
	}
	
	private void openOrCloseFlash(){
		// The flash state lives in the CameraManager singleton, and this call only toggles it.
		CameraManager.get().flashHandler();
	}
	
	
	//显示对话框
		private void showInputDialog(){
			// Manual entry for a book code when the barcode cannot be scanned.
			AlertDialog.Builder builder = new AlertDialog.Builder(PreReturnBookActivity.this);
			View view = LayoutInflater.from(this).inflate(R.layout.layout_prereturn_book_input, null);
			editIsbn = (EditText)view.findViewById(R.id.edit_isbn);
			builder.setView(view);
			
			builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// There is no empty check here, so whatever was typed, even nothing, is sent
					// as the book code.
					isbn = editIsbn.getText().toString();
					returnBook(isbn);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
		/**
		 * Catches every Exception and only prints it, so a failed request gives the user no
		 * message.
		 */
		private void returnBook(String isbn) {
			try {
				apihelper.returnBook(isbn,AppUtility.getPreAddress().getPreCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
