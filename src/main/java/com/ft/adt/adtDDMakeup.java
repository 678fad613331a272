/*
 * Lists the components of a set dish as full-width text rows. Each row shows the quantity, unit
 * and name of the chosen item, a replaceable mark and any surcharge. SetMakeup1 writes a chosen
 * substitute into the matching row, keyed by MAKEUPNO, and then redraws. The list passed to the
 * constructor is kept by reference and changed in place, so the caller sees the substitutions.
 */
package com.ft.adt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ft.c.classDD;
import com.ft.c.classDDMakeup;
import com.ft.c.classDDMakeup1;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import java.util.ArrayList;

public class adtDDMakeup extends BaseAdapter {
    private Context context;
    private ArrayList<classDDMakeup> makeupList;

    public adtDDMakeup(Context ctx, ArrayList<classDDMakeup> list) {
        context = ctx;
        makeupList = list;
    }

    /**
     * Only the first entry with a matching MAKEUPNO is updated; if none matches, nothing changes
     * but the list still refreshes.
     */
    public void SetMakeup1(classDDMakeup1 makeup1Temp) {
        for (int i = 0; i < makeupList.size(); i++) {
            classDDMakeup makeupTemp = makeupList.get(i);
            if (makeupTemp.MAKEUPNO.equals(makeup1Temp.MAKEUPNO)) {
                makeupTemp.MAKEUPNO1 = makeup1Temp.MAKEUPNO1;
                makeupTemp.MAKEUPNUM1 = makeup1Temp.MAKEUPNUM1;
                makeupTemp.PRICE = makeup1Temp.PRICE;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return makeupList.size();
    }

    @Override
    public Object getItem(int position) {
        return makeupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            tv = new TextView(context);
            tv.setBackgroundResource(R.drawable.mtable_tree_btn1);
            ViewGroup.LayoutParams pl = new AbsListView.LayoutParams(0, 0);
            pl.width = ftTool.dip2px(300);
            pl.height = ftTool.dip2px(34);
            tv.setLayoutParams(pl);
            tv.setTextSize(15);
            tv.setPadding(0, 0, 0, 5);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv = (TextView) convertView;
        }
        classDDMakeup makeupTemp = makeupList.get(position);
        // Name and unit come from the dish looked up by MAKEUPNO1, the currently chosen item, so
        // after SetMakeup1 the row shows the substitute.
        classDD ddTemp = ftCommon.GetDD(makeupTemp.MAKEUPNO1);
        String sShow = "    " + ftTool.DoubleToString(makeupTemp.MAKEUPNUM1) + ddTemp.DDUNIT + "    " + ddTemp.DDNAME;
        if (makeupTemp.CHANGE) {
            sShow += "(可替换)";
        }
        // The surcharge appears only when it is nonzero; for example, PRICE 5 appends "  +5" and
        // the currency.
        if (makeupTemp.PRICE != 0) {
            sShow += "  +" + ftTool.DoubleToString(makeupTemp.PRICE) + ftData.sYuan;
        }
        tv.setText(sShow);
        // The whole entry goes in the tag so a click handler can recover it from the view.
        tv.setTag(makeupTemp);
        return tv;
    }
}
