/*
 * Lists the candidate substitutes for one set-dish component as 120x40 dp buttons, with the name
 * above the quantity, unit and surcharge. The list starts empty, and InitMakeup1 replaces it with
 * the candidates ftCommon returns for the given component. Each view's tag holds its
 * classDDMakeup1, whose number, quantity and price fields match what adtDDMakeup.SetMakeup1 copies
 * into a component.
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

public class adtDDMakeup1 extends BaseAdapter {
    private Context context;
    private ArrayList<classDDMakeup1> makeup1List;

    public adtDDMakeup1(Context ctx) {
        context = ctx;
        // Starting with an empty list lets getCount return 0 before InitMakeup1 runs.
        makeup1List = new ArrayList<classDDMakeup1>();
    }

    public void InitMakeup1(classDDMakeup makeupTemp) {
        // Replaces rather than merges, so the previous component's candidates are dropped.
        makeup1List = ftCommon.GetDDMakeup1ListByNo(makeupTemp);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return makeup1List.size();
    }

    @Override
    public Object getItem(int position) {
        return makeup1List.get(position);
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
            tv.setBackgroundResource(R.drawable.addfood_buth);
            ViewGroup.LayoutParams pl = new AbsListView.LayoutParams(0, 0);
            pl.width = ftTool.dip2px(120);
            pl.height = ftTool.dip2px(40);
            tv.setLayoutParams(pl);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv = (TextView) convertView;
        }
        classDDMakeup1 makeup1Temp = makeup1List.get(position);
        classDD ddTemp = ftCommon.GetDD(makeup1Temp.MAKEUPNO1);
        // Two-line label: the name first, then the quantity with its unit, followed on the same
        // line by the surcharge when it is nonzero.
        String sShow = ddTemp.DDNAME + "\n" + ftTool.DoubleToString(makeup1Temp.MAKEUPNUM1) + ddTemp.DDUNIT;
        if (makeup1Temp.PRICE != 0) {
            sShow += "  +" + ftTool.DoubleToString(makeup1Temp.PRICE) + ftData.sYuan;
        }
        tv.setText(sShow);
        tv.setTag(makeup1Temp);
        return tv;
    }
}
