/*
 * Renders a package's tracking history as a list, one row per PackageLog, showing its operation
 * time and a message chosen from its log type code. Logs arrive through setData; until then
 * getCount is 0 and the list is empty. Rows are recycled via a ViewHolder stored as the view's
 * tag, so each call rewrites the top line, date and status text.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.PackageLog;

import java.util.List;

public class PackageStatusAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<PackageLog> packageLogs;
	
	public PackageStatusAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the reference only; the caller has to refresh the list afterwards for the new logs to
	 * appear.
	 */
	public void setData(List<PackageLog> packageLogs) {
		this.packageLogs = packageLogs;
	}

	@Override
	public int getCount() {
		return packageLogs == null ? 0 : packageLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return packageLogs == null ? null : packageLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null root, so the root's layout_ attributes from the XML are ignored
			// and the list supplies default params.
			convertView = inflater.inflate(R.layout.layout_package_status_item,
					null);
			holder = new ViewHolder();
			holder.topLine = convertView.findViewById(R.id.top_line_item);
			holder.imageStatus = (ImageView) convertView
					.findViewById(R.id.image_package_status_item);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line_item);
			holder.textStatus = (TextView) convertView
					.findViewById(R.id.text_package_status_msg_item);
			holder.textDate = (TextView) convertView
					.findViewById(R.id.text_package_status_date_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// On the first row the top line is INVISIBLE and still takes up its space; on every other
		// row it is GONE and takes none.
		if (position == 0) {
			holder.topLine.setVisibility(View.INVISIBLE);
		} else {
			holder.topLine.setVisibility(View.GONE); 
		}
		// The operation time is shown exactly as the log object returns it, with no parsing or
		// formatting.
		holder.textDate.setText(packageLogs.get(position).getOptime());
		// Log types are matched as strings; a code not listed here clears the status text.
		String statusMsg = packageLogs.get(position).getLogtype();
		// The log type must be non-null because equals is called on it; the match is exact, so a
		// value like " 1005" with a space selects no message.
		if(statusMsg.equals("1005")){
			holder.textStatus.setText(R.string.package_status_packing);
		}else if(statusMsg.equals("1006")){
			holder.textStatus.setText(R.string.package_status_send);
		}else if(statusMsg.equals("1007")){
			holder.textStatus.setText(R.string.package_status_receive);
		}else if(statusMsg.equals("1020")){
			holder.textStatus.setText(R.string.package_status_take);
		}else if(statusMsg.equals("1015")){
			holder.textStatus.setText(R.string.package_status_recycling);
		}else if(statusMsg.equals("1011")){
			holder.textStatus.setText(R.string.package_status_over_num);
		}else if(statusMsg.equals("1012")){
			holder.textStatus.setText(R.string.package_status_debt);
		}else if(statusMsg.equals("1013")){
			holder.textStatus.setText(R.string.package_status_over_date);
		}else if(statusMsg.equals("1014")){
			holder.textStatus.setText(R.string.package_status_over_price);
		}else{
			holder.textStatus.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		View topLine;
		ImageView imageStatus;
		View bottomLine;
		TextView textStatus;
		TextView textDate;
	}

}
