package com.renlavan.book.share.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renlavan.book.share.R;

/**
 * Offers the new version when the server's version code (UpdateApplication.serverVersion) is
 * above the installed one (UpdateApplication.localVersion). "Update" opens the download url;
 * a forced update (updateForce "1") cannot be put off.
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Shows the update prompt when the server has a newer version; otherwise does nothing.
	 */
	public void checkUpdate() {
		if (isUpdate()) {
			showNoticeDialog();
		}
	}

	private boolean isUpdate() {
		return UpdateApplication.serverVersion > UpdateApplication.localVersion;
	}

	private void showNoticeDialog() {
		boolean force = "1".equals(UpdateApplication.updateForce);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(UpdateApplication.dwonloadUrl));
				mContext.startActivity(intent);
			}
		});
		if (!force) {
			builder.setNegativeButton(R.string.soft_update_later,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		builder.setCancelable(!force);
		builder.create().show();
	}
}
