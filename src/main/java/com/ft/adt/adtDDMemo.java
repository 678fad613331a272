/*
 * Shows cooking notes as small buttons, each with its name and an optional surcharge. The
 * constructor loads every memo, and InitMemo swaps in the memos of one class number and redraws.
 * Only the memo number goes into the view tag, so click handlers identify the memo by MEMONO.
 */
package com.ft.adt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ft.c.classDDMemo;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import java.util.ArrayList;

public class adtDDMemo extends BaseAdapter {
    private Context context;
    private ArrayList<classDDMemo> memoList;

    public adtDDMemo(Context ctx) {
        context = ctx;
        // Loading the full list means every memo shows until a class is chosen.
        memoList = ftCommon.GetDDMemoList();
    }

    public void InitMemo(String sClassNo) {
        memoList = ftCommon.GetDDMemoListByClass(sClassNo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memoList.size();
    }

    @Override
    public Object getItem(int position) {
        return memoList.get(position);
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
            pl.width = ftTool.dip2px(70);
            pl.height = ftTool.dip2px(40);
            tv.setLayoutParams(pl);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv = (TextView) convertView;
        }
        classDDMemo memoTemp = memoList.get(position);
        // A leading space pads the name, and any nonzero surcharge goes on a second line.
        String sShow = " " + memoTemp.MEMONAME;
        if (memoTemp.PRICE != 0) {
            sShow += "\n +" + ftTool.DoubleToString(memoTemp.PRICE) + ftData.sYuan;
        }
        tv.setText(sShow);
        // The tag is the MEMONO string, not the memo object, so handlers get a number and must
        // look the memo up if they need more.
        tv.setTag(memoTemp.MEMONO);
        return tv;
    }

}
