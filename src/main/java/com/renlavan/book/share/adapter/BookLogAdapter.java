/*
 * Shows a list of BookLog records as a vertical timeline. setData hands over the list, and the
 * list view pulls rows through getCount, getItem and getView. getView reuses recycled rows through
 * a ViewHolder kept in the view's tag. It picks a top, middle or bottom marker image and a text
 * color from the row's position. It turns each record's numeric log type into a label through
 * getLogStatus. setData only stores the list reference and does not refresh the list on its own.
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
import com.renlavan.book.share.data.BookLog;

import java.util.List;

public class BookLogAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;

	public BookLogAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Null until setData is called; getCount and getItem treat null as an empty list.
	 */
	private List<BookLog> bookLogs;

	public void setData(List<BookLog> bookLogs) {
		this.bookLogs = bookLogs;
	}

	@Override
	public int getCount() {
		return bookLogs == null ? 0 : bookLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return bookLogs == null ? null : bookLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position rather than the record
		// when the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is offered. The holder caches the three
		// child lookups so later reuse skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_book_log_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageBookLogStatus = (ImageView) convertView.findViewById(R.id.image_item_book_log);
			viewHolder.textBookLogStatus = (TextView) convertView.findViewById(R.id.text_item_book_log);
			viewHolder.textBookLogOptTime = (TextView) convertView.findViewById(R.id.text_item_book_optTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The first record gets the top marker and blue text. With 3 records, position 0 is top, 1
		// is middle and 2 is bottom. With a single record, position 0 is also the last, and this
		// branch wins, so the row shows the top marker.
		if (position == 0) {
			viewHolder.imageBookLogStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.book_log_top));
			viewHolder.textBookLogStatus.setTextColor(context.getResources().getColor(R.color.color_03a4ff));
			viewHolder.textBookLogOptTime.setTextColor(context.getResources().getColor(R.color.color_03a4ff));
		} else if (position == getCount() - 1) {
			// Every branch sets the image and both colors because a recycled row still carries the
			// look of whatever position it showed before.
			viewHolder.imageBookLogStatus
					.setImageDrawable(context.getResources().getDrawable(R.drawable.book_log_bottom));
			viewHolder.textBookLogStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
			viewHolder.textBookLogOptTime.setTextColor(context.getResources().getColor(R.color.color_999999));

		} else {
			viewHolder.imageBookLogStatus.setImageDrawable(
					context.getResources().getDrawable(R.drawable.book_log_middle));
			viewHolder.textBookLogStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
			viewHolder.textBookLogOptTime.setTextColor(context.getResources().getColor(R.color.color_999999));
		}
		// The list is read without a null check. getView is reached only for positions below
		// getCount, which is above zero only once a non-null list is set.
		viewHolder.textBookLogStatus.setText(getLogStatus(bookLogs.get(position).getLogtype()));
		viewHolder.textBookLogOptTime.setText(bookLogs.get(position).getOptime());
		return convertView;
	}

	/**
	 * Cache of one row's child views, stored in that row's tag.
	 */
	class ViewHolder {
		ImageView imageBookLogStatus;
		TextView textBookLogStatus;
		TextView textBookLogOptTime;
	}

	/**
	 * Maps a numeric log type to a fixed display label through a switch. Codes come in blocks by
	 * leading digit: 1000–1022, 2000–2002, 3000–3002, 4000–4003 with 4006–4012, 5001–5003 and
	 * 6000–6003. Any code not listed, such as 4004, 4005 or 5000, falls to default, which returns
	 * the same label as 9999.
	 */
	public String getLogStatus(int logstatus) {
		String sLogStatus;
		switch (logstatus) {
		case 1000:
			sLogStatus = "读者在网上预借";
			break;
		case 1001:
			sLogStatus = "读者在网上预约";
			break;
		case 1002:
			sLogStatus = "工作人员登记找到";
			break;
		case 1003:
			sLogStatus = "物流取走图书";
			break;
		case 1004:
			sLogStatus = "物流中心接收图书";
			break;
		case 1005:
			sLogStatus = "图书己打好包，待送出";
			break;
		case 1006:
			sLogStatus = "图书已送出";
			break;
		case 1007:
			sLogStatus = "图书已到达";
			break;
		case 1008:
			sLogStatus = "读者自己取消预借";
			break;
		case 1009:
			sLogStatus = "图书找不到，取消借阅";
			break;
		case 1010:
			sLogStatus = "预约书超期，取消预约";
			break;
		case 1011:
			sLogStatus = "借书量超过规定，取消借阅";
			break;
		case 1012:
			sLogStatus = "有欠款，取消借阅";
			break;
		case 1013:
			sLogStatus = "有过期书未还，取消借阅";
			break;
		case 1014:
			sLogStatus = "借阅的书超过总价格，取消借阅";
			break;
		case 1015:
			sLogStatus = "超期未取，取消借阅";
			break;
		case 1016:
			sLogStatus = "读者自己取消预约";
			break;
		case 1017:
			sLogStatus = "分馆调拨图书";
			break;
		case 1018:
			sLogStatus = "分馆接调拨书";
			break;
		case 1019:
			sLogStatus = "工作人员取消网上借阅图书";
			break;
		case 1020:
			sLogStatus = "读者取包裹";
			break;
		case 1021:
			sLogStatus = "读者网上续借";
			break;
		case 1022:
			sLogStatus = "馆藏条码置换";
			break;
		case 2000:
			sLogStatus = "IC卡支付欠款";
			break;
		case 2001:
			sLogStatus = "支付宝支付欠款";
			break;
		case 2002:
			sLogStatus = "支付宝现金INTERLIB结算完欠款";
			break;
		case 3000:
			sLogStatus = "读者预还书";
			break;
		case 3001:
			sLogStatus = "物流人员取预还书";
			break;
		case 3002:
			sLogStatus = "物流人员取预还书签退";
			break;
		case 4000:
			sLogStatus = "读者馆际还书";
			break;
		case 4001:
			sLogStatus = "读者续借图书";
			break;
		case 4002:
			sLogStatus = "自助机借书";
			break;
		case 4003:
			sLogStatus = "自助机还书";
			break;
		case 4006:
			sLogStatus = "读者购书借入、图书馆付款";
			break;
		case 4007:
			sLogStatus = "读者购书借入(图书馆付款)、图书还回";
			break;
		case 4008:
			sLogStatus = "你选书我买单，用户线上选书";
			break;
		case 4009:
			sLogStatus = "你选书我买单，工作人员确认选书";
			break;
		case 4010:
			sLogStatus = "你选书我买单，工作人员取消预借";
			break;
		case 4011:
			sLogStatus = "你选书我买单，丢书操作";
			break;
		case 4012:
			sLogStatus = "你选书我买单，污损操作";
			break;
		case 5001:
			sLogStatus = "工作人员回收包裹";
			break;
		case 5002:
			sLogStatus = "工作人员回收图书";
			break;
		case 5003:
			sLogStatus = "读者注销卡号,取消预借预约";
			break;
		case 6000:
			sLogStatus = "读者借阅个人图书";
			break;
		case 6001:
			sLogStatus = "读者借漂流图书";
			break;
		case 6002:
			sLogStatus = "读者已将图书送到附近流通点";
			break;
		case 6003:
			sLogStatus = "个人图书归还";
			break;
		case 9999:
			sLogStatus = "关键的业务出错";
			break;

		default:
			sLogStatus = "关键的业务出错";
			break;
		}
		return sLogStatus;
	}
}
