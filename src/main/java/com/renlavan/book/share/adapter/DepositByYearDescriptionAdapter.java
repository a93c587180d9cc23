/*
 * Builds a one-line text description for each RuleLoan and shows it in a simple list, with rows
 * recycled through a ViewHolder tag. setData stores the list, and getView fills each row from a
 * string-resource template.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.RuleLoan;

import java.util.List;

public class DepositByYearDescriptionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RuleLoan> ruleLoanList;


    public DepositByYearDescriptionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<RuleLoan> ruleLoanList) {
        this.ruleLoanList = ruleLoanList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem returns null in that case.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root layout_* attributes of the row layout are not
            // applied.
            convertView = inflater.inflate(R.layout.layout_deposit_by_year_description, null);
            viewHolder = new ViewHolder();

            viewHolder.textDescription = (TextView) convertView.findViewById(R.id.text_deposit_by_year_description);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The description is rebuilt on every bind, so a recycled row always shows text for its
        // current record.
        viewHolder.textDescription.setText(getDescription(ruleLoanList.get(position)));

        return convertView;
    }

    /**
     * Fills the deposit_by_year resource template with three values in order: the rule name, the
     * deposit and the loan count. Changing the template's placeholders requires keeping this
     * argument order and types matching.
     */
    private String getDescription(RuleLoan ruleLoan) {
        String description = String.format(context.getString(R.string.deposit_by_book_price_description),
                ruleLoan.getRulename(), ruleLoan.getDeposit(), ruleLoan.getLoannum());
        return description;
    }

    /**
     * Caches the single text view of a row so reuse avoids another lookup.
     */
    class ViewHolder {
        TextView textDescription;
    }
}
