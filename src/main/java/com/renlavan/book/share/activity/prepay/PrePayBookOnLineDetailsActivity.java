/*
 * Shows one book handed over in the launching Intent under "data", and lets the user reserve it or
 * share it. initView binds the views, calls initData to fill them from the Pay4UBook, then wires
 * the back, select and share buttons. Select opens a confirmation dialog whose confirm button
 * sends the book id through apiHelper.queryPay4UOnlinePre. The reply arrives later in onApiReturn,
 * which shows its message for handle 161. onActivityResult passes results on to the UMeng SSO
 * handler so a share that needs a login can complete.
 */
package com.renlavan.book.share.activity.prepay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Pay4UBook;
import com.renlavan.mylib.util.ApiHelper;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONException;

public class PrePayBookOnLineDetailsActivity extends MyActivity {
	private LinearLayout btnBack, btnShare;

	private Button btnSeeBook, btnSelectBook;

	private ImageView imageBook;

	private TextView textTitle, textBookName, textBookAuther, textBookPublisher,
			textBookIsbn, textRemainNumber, textBookDis;

	private LinearLayout layoutBookDis;

	private ApiHelper apiHelper;

	/**
	 * Stays null unless the Intent carries "data", so every button handler checks it before use.
	 */
	private Pay4UBook pay4Book;

	/**
	 * Both builder and dialog are rebuilt on each onlinePreBook call; the dialog buttons read the
	 * dialog field to dismiss it.
	 */
	AlertDialog.Builder builder;
	private AlertDialog dialog;
	
	private MyActivity act = null;

	@SuppressWarnings("deprecation")
	private void initView() {
		getActionBar().hide();
		
		apiHelper = new ApiHelper(this, this, findViewById(R.id.progressBar));
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setText("你选书我买单");
		btnShare = (LinearLayout) findViewById(R.id.btn_right);
		btnShare.setVisibility(View.VISIBLE);
		imageBook = (ImageView) findViewById(R.id.image_online_book_item);
		textBookName = (TextView) findViewById(R.id.text_online_item_book_name);
		textBookAuther = (TextView) findViewById(R.id.text_online_item_book_auther);
		textBookPublisher = (TextView) findViewById(R.id.text_online_item_book_publisher);
		textBookIsbn = (TextView) findViewById(R.id.text_online_item_book_isbn);
		textRemainNumber = (TextView) findViewById(R.id.text_online_item_book_remain_number);
		btnSeeBook = (Button) findViewById(R.id.btn_see_book);
		// The see-book button is not used on this screen.
		btnSeeBook.setVisibility(View.GONE);
		btnSelectBook = (Button) findViewById(R.id.btn_select_book);
		layoutBookDis = (LinearLayout) findViewById(R.id.layout_book_dis);
		textBookDis = (TextView) findViewById(R.id.text_book_dis);
		// Must run after the view lookups above, because it writes straight into those TextViews.
		initData();
		// 监听
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSelectBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pay4Book != null) {
					onlinePreBook();
				} else {
					Toast.makeText(PrePayBookOnLineDetailsActivity.this,
							"没有可选的书目", Toast.LENGTH_LONG).show();
				}
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pay4Book != null) {
					// 分享设置内容
					String shareUri = String.format("%s/cloudils/book/sdll/share?bookrecno=%s&libcode=%s&bookid=%s",
							"https://library.example", pay4Book.getId(), pay4Book.getStorecode(), "");
					// Takes whatever the image view shows at click time, either the cover or the
					// placeholder, and is null if that drawable is neither a BitmapDrawable nor a
					// NinePatchDrawable.
					Bitmap bitmap = drawable2Bitmap(aq.id(R.id.image_online_book_item)
									.getImageView().getDrawable());
					setShareContent(PrePayBookOnLineDetailsActivity.this,
							""+pay4Book.getTitle()+"的更多详情尽在"+shareUri, shareUri, bitmap,
							R.drawable.launcher);
					addCustomPlatforms();
				} else {
					Toast.makeText(PrePayBookOnLineDetailsActivity.this,
							"没有获取到图书详情", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Returns the existing backing bitmap of a BitmapDrawable as is. A NinePatchDrawable is drawn
	 * into a new bitmap of its intrinsic size: ARGB_8888 if it is not opaque, RGB_565 if it is. A
	 * null drawable or any other drawable type gives null. For example, an opaque 40x20 nine-patch
	 * yields a 40x20 RGB_565 bitmap.
	 */
	Bitmap drawable2Bitmap(Drawable d) {
		Bitmap bm = null;
		if (d != null) {
			if (d instanceof BitmapDrawable) {
				bm = ((BitmapDrawable) d).getBitmap();
			} else if (d instanceof NinePatchDrawable) {
				Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
						d.getIntrinsicHeight(), d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				// Without bounds the drawable would not draw across the canvas; setting them to
				// the intrinsic size makes it fill the whole bitmap.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				d.draw(canvas);
				bm = bitmap;
			}
		}
		return bm;
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("data")) {
			pay4Book = (Pay4UBook) intent.getSerializableExtra("data");
		}
		if (pay4Book != null) {
			textBookName.setText(pay4Book.getTitle());
			textBookPublisher.setText(pay4Book.getPublisher());
			textBookAuther.setText(pay4Book.getAuthor());
			textBookIsbn.setText(pay4Book.getIsbn());
			int total = pay4Book.getTotal();
			int done = pay4Book.getDone();
			// The free count is the total minus those done minus those reserved, clamped at zero.
			// For example, total 5, done 3 and reservenum 4 gives -2, which is shown as 0.
			int remain = total - done - pay4Book.getReservenum();
			if (remain <= 0) {
				remain = 0;
			}
			textRemainNumber.setText("剩余名额：" + remain);
			String sImage = pay4Book.getBookjpgb();
			// Only a non-empty path starting with "/" is loaded from the server; anything else
			// shows the no_img placeholder.
			if (sImage == null || sImage.equals("") || !sImage.startsWith("/")) {

				aq.id(R.id.image_online_book_item).progress(
						R.id.progressBar).image(R.drawable.no_img);
			} else {
				String imgUrl = String.format("%s/pics/htdocs/%s",
						"https://library.example", sImage);
				aq.id(R.id.image_online_book_item).progress(
						R.id.progressBar).image(imgUrl, false, false);
			}
			// Concatenating with "" turns a null summary into the text "null".
			textBookDis.setText("" + pay4Book.getSummary());
		}
	}

	/**
	 * Asks for confirmation before reserving. Back only closes the dialog. Confirm sends the
	 * request for the current book id and then closes it. A JSONException is only printed, and the
	 * server's answer comes back through onApiReturn.
	 */
	private void onlinePreBook() {
		LayoutInflater inflater = LayoutInflater.from(this);
		builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.dialog_return_book, null);
		Button btnBack = (Button) view.findViewById(R.id.btn_dialog_back);
		Button btnConfirmed = (Button) view
				.findViewById(R.id.btn_dialog_confirmed);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnConfirmed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pay4Book != null) {
					try {
						apiHelper.queryPay4UOnlinePre(pay4Book.getId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs whether or not the request was sent, so the dialog closes even after a
				// JSONException.
				dialog.dismiss();

			}
		});
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout has to be set before initView, since initView looks up every view by id.
		setContentView(getContainerView());
		initView();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_online_book_detail;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-null handler means this result belongs to a platform login started from the share
		// action.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// Only handle 161 is acted on here; its message is shown with an OK button that does
		// nothing more.
		if (handle == 161) {
			new AlertDialog.Builder(PrePayBookOnLineDetailsActivity.this)
					.setTitle("你选书，我买单").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();

		}
	}
}
