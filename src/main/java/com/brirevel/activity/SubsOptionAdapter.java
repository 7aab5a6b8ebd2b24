package com.brirevel.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirevel.R;

/**
 * Adapter over activity.dataKeys, with display names taken from activity.data. It supports
 * single-pick and multi-pick.
 */
final class SubsOptionAdapter extends BaseAdapter implements View.OnClickListener {
    final SubsOptionListActivity activity;

    SubsOptionAdapter(SubsOptionListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object getItem(int position) {
        return this.getOptionName(position);
    }

    @Override
    public final int getCount() {
        // A null dataKeys gives an empty list.
        return this.activity.dataKeys != null ? this.activity.dataKeys.length : 0;
    }

    private String getOptionName(int position) {
        // There is no bounds check: position must lie within dataKeys. A key missing from data
        // yields null.
        return (String) this.activity.data.get(this.activity.dataKeys[position]);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SubsOptionViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.view_subs_option_list_item, parent, false);
            holder = new SubsOptionViewHolder(this);
            holder.nameView = ((TextView) convertView.findViewById(R.id.name));
            holder.checkView = convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        }
        else {
            holder = (SubsOptionViewHolder) convertView.getTag();
        }

        // optionKey is stored so the click handler knows which key this row stands for.
        holder.optionKey = this.activity.dataKeys[position];
        holder.nameView.setText(this.getOptionName(position));
        // The mark is rebuilt from activity.choiced on every bind, so recycled rows show the right
        // state.
        if(this.activity.choiced.contains(holder.optionKey)) {
            holder.checkView.setSelected(true);
        }
        else {
            holder.checkView.setSelected(false);
        }

        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public final void onClick(View view) {
        SubsOptionViewHolder holder = ((SubsOptionViewHolder) view.getTag());
        // In multiMode a tap flips the mark and mirrors it into choiced. Otherwise the key is
        // returned at once as extra "choiced" through finishWithResult.
        if(this.activity.multiMode) {
            holder.checkView.setSelected(!holder.checkView.isSelected());
            if(holder.checkView.isSelected()) {
                this.activity.choiced.add(holder.optionKey);
            }
            else {
                this.activity.choiced.remove(holder.optionKey);
            }
        }
        else {
            Intent result = new Intent();
            result.putExtra("choiced", holder.optionKey);
            this.activity.finishWithResult(result);
        }
    }
}
