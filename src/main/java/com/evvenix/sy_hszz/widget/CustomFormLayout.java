/*
 * Builds a vertical table from attribute relations. initForm puts each attribute's name in the
 * header and splits its values into a column. addRow turns each string array into a row of
 * equal-width, centered cells. The number of level rows is the length of the longest column.
 */
package com.evvenix.sy_hszz.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.ListAttributeBean;

import java.util.List;

/**
 * A growth table: a header row of "等级" and the attributes' names, then one row per level with
 * each attribute's value at that level (its comma list's entry), blank where its list is shorter.
 */
public class CustomFormLayout extends LinearLayout {
    public CustomFormLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initForm(List<ListAttributeBean.AttrRelativeBean> list, Context context) {
        // Old rows are cleared first, so a second call to initForm rebuilds the table instead of
        // appending to it; null or empty input leaves the layout empty.
        removeAllViews();
        if (list == null || list.isEmpty()) {
            return;
        }
        String[] header = new String[list.size() + 1];
        String[][] columns = new String[list.size()][];
        header[0] = "等级";
        int levels = 0;
        for (int i = 0; i < list.size(); i++) {
            header[i + 1] = list.get(i).getAttrName();
            String values = list.get(i).getAttributeValues();
            // A null or empty values string gives an empty column, which shows only blanks.
            columns[i] = TextUtils.isEmpty(values) ? new String[0] : values.split(",");
            levels = Math.max(levels, columns[i].length);
        }
        addRow(context, header, R.color.form_header, R.color.t_8);
        for (int level = 0; level < levels; level++) {
            String[] cells = new String[header.length];
            cells[0] = String.valueOf(level + 1);
            for (int i = 0; i < columns.length; i++) {
                // For example, values "10,12" and "5" give two level rows, and the second row has
                // a blank in the shorter column.
                cells[i + 1] = level < columns[i].length ? columns[i][level] : "";
            }
            // Rows alternate between two background colors, starting from level 1.
            addRow(context, cells, level % 2 == 0 ? R.color.b_2 : R.color.b_3, R.color.t_7);
        }
    }

    private void addRow(Context context, String[] cells, int background, int textColor) {
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundResource(background);
        for (String text : cells) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            // This padding is in pixels, not density-independent units.
            cell.setPadding(0, 12, 0, 12);
            cell.setTextColor(getResources().getColor(textColor));
            cell.setText(text);
            // Zero width with weight 1 gives every cell the same share of the row's width.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row);
    }
}
