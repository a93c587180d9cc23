/*
 * Shows the yearly deposit options as a list of amounts, one RuleLoan per row, and marks the
 * option whose level code matches the one given through setLevel. The selected flag and levelCode
 * are shared state read on every bind, so the caller sets them and then refreshes the list. Rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.RuleLoan;

import java.util.List;

/**
 * 按年收取的用户级别适配器
 */
public class DepositByYearAdapter extends BaseAdapter {
    public interface DepositListener {
        void onChangeLevel(String levelCode, String name);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<RuleLoan> ruleLoanList;
    /**
     * The currently chosen level. While it is null, the matching step in getView is skipped and
     * rows keep whatever look the selected flag produced.
     */
    private String levelCode;
    /**
     * When false, each bind first resets the row to unmarked with black text. When true, that
     * reset is skipped.
     */
    private Boolean selected = false;

    private DepositListener listener;

    public DepositByYearAdapter(Context context, DepositListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<RuleLoan> ruleLoanList) {
        this.ruleLoanList = ruleLoanList;
    }

    public void setLevel(String levelCode) {
        this.levelCode = levelCode;
    }

    @Override
    public int getCount() {
        return ruleLoanList == null ? 0 : ruleLoanList.size();
    }

    @Override
    public Object getItem(int position) {
        return ruleLoanList == null ? null : ruleLoanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_deposit_by_year, null);
            viewHolder = new ViewHolder();

            viewHolder.layoutDepositByYearMoney = (RelativeLayout) convertView.findViewById(R.id.layout_deposit_by_year_money);
            viewHolder.imageSelect = (ImageView) convertView.findViewById(R.id.image_deposit_by_year_select);
            viewHolder.textMoney = (TextView) convertView.findViewById(R.id.text_deposit_by_year_money);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Clears a recycled row's check mark and highlight colour before the level comparison
        // below.
        if (!selected) {
            viewHolder.imageSelect.setVisibility(View.GONE);
            viewHolder.textMoney.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The deposit is shown with a 元 suffix, so a deposit of 300 reads "300元".
        viewHolder.textMoney.setText(ruleLoanList.get(position).getDeposit() + "元");

        if (levelCode != null) {
            // Calls equals on the record's level code, so every record must have a non-null code.
            // A match gets the highlight colour and check mark; any other row is reset to black
            // with no mark.
            if (ruleLoanList.get(position).getLevelCode().equals(levelCode)) {
                viewHolder.textMoney.setTextColor(context.getResources().getColor(R.color.color_03a4ff));
                viewHolder.imageSelect.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textMoney.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.imageSelect.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout layoutDepositByYearMoney;
        ImageView imageSelect;
        TextView textMoney;
    }
}
