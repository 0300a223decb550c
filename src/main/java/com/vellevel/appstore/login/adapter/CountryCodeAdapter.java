/*
 * Shows country rows with a display name and a code, grouped by the first letter of each country's
 * name field. Section numbers are that letter's character code rather than indexes into
 * getSections. bindItemView compares a row's section with the first position of that section. The
 * first row of a group gets a letter header, the other rows get a top divider, and the last row
 * gets a bottom divider.
 */
package com.vellevel.appstore.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.vellevel.appstore.R;
import com.vellevel.appstore.login.bean.CountryCode;

import java.util.ArrayList;

public class CountryCodeAdapter extends BaseListAdapter implements SectionIndexer {

    private Context                context2;
    private ArrayList<CountryCode> countries;

    public CountryCodeAdapter(Context context, ListView listView, ArrayList<CountryCode> countries) {
        super(context, listView, countries);
        this.countries = countries;
        this.context2 = context;
    }

    @Override
    protected View createItemView() {
        // Inflated with a null parent; the holder is stored as the tag so the base getView hands
        // it back to bindItemView.
        View convertView = inflater.inflate(R.layout.row_select_country_item, null);
        CountryViewHolder holder = new CountryViewHolder();
        holder.topDivider = (TextView) convertView.findViewById(R.id.top_divider);
        holder.headerText = (TextView) convertView.findViewById(R.id.header);
        holder.countryNameText = (TextView) convertView.findViewById(R.id.country);
        holder.bottomDivider = (TextView) convertView.findViewById(R.id.bottom_divider);
        holder.codeText = (TextView) convertView.findViewById(R.id.country_code);

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void bindItemView(Object viewRoot, Object data, int position, ViewGroup convertView) {
        CountryViewHolder holder = (CountryViewHolder) viewRoot;
        if (data == null) {
            return;
        }

        CountryCode item = (CountryCode) data;

        // Example with Albania then Algeria: both rows have section 65 ('A'), and
        // getPositionForSection(65) returns 0. So row 0 shows header "A" with no top divider,
        // while row 1 shows a top divider and no header.
        int section = getSectionForPosition(position);

        String countryName = item.getName();

        if (position == getPositionForSection(section)) {
            if ("".equals(countryName)) {
                holder.headerText.setVisibility(View.GONE);
            } else {
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(countryName.substring(0, 1).toUpperCase());
            }
            holder.topDivider.setVisibility(View.GONE);
        } else {
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.headerText.setVisibility(View.GONE);
        }

        // Only the final row of the list shows a bottom divider.
        if (position == countries.size() - 1) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }
        // The visible text comes from getName_cn, while grouping and headers come from getName.
        holder.countryNameText.setText(item.getName_cn());
        holder.codeText.setText(item.getCode());
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan for the first row whose uppercased first letter equals sectionIndex as a
        // character code. It returns -1 when nothing matches and 0 when the list is empty.
        if (countries.size() > 0) {
            int size = getCount();
            for (int i = 0; i < size; i++) {
                if (countries.get(i).getName().toUpperCase().charAt(0) == sectionIndex)
                    return i;
            }
            return -1;

        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (countries.size() > 0) {
            // Returns the raw first character's code, for example 66 for a name starting with 'B'.
            return countries.get(position).getName().charAt(0);
        }
        return 0;
    }

    private class CountryViewHolder {
        public TextView topDivider;
        public TextView headerText;
        public TextView countryNameText;
        public TextView bottomDivider;
        public TextView codeText;
    }

}
