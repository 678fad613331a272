/*
 * Lists memo classes as buttons, with two extra entries pinned at the front: the all entry at
 * position 0 and manual entry at position 1. Each view's tag is the class number, which a click
 * handler can use to choose memos or to treat the two pinned entries specially.
 */
package com.ft.adt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ft.c.classDDMemoClass;
import com.ft.ft.ftCommon;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import java.util.ArrayList;

public class adtDDMemoClass extends BaseAdapter {
    private Context context;
    private ArrayList<classDDMemoClass> classList;

    public adtDDMemoClass(Context ctx) {
        context = ctx;
        classList = ftCommon.GetDDMemoClassList();

        // The all entry uses "*" as its class number, and the manual-entry row uses its label as
        // its number, so handlers must match on those exact strings. Both are inserted into the
        // list returned by ftCommon, pushing the loaded classes to position 2 onward.
        classDDMemoClass classTemp = new classDDMemoClass();
        classTemp.CLASSNO = "*";
        classTemp.CLASSNAME = "全部";
        classList.add(0, classTemp);
        classDDMemoClass classTemp1 = new classDDMemoClass();
        classTemp1.CLASSNO = "手工输入";
        classTemp1.CLASSNAME = "手工输入";
        classList.add(1, classTemp1);
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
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
            pl.width = ftTool.dip2px(100);
            pl.height = ftTool.dip2px(40);
            tv.setLayoutParams(pl);
            tv.setTextSize(15);
            tv.setPadding(0, 0, 0, 5);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv = (TextView) convertView;
        }
        // The tag carries CLASSNO rather than the name, so the two pinned rows report "*" and the
        // manual-entry string.
        tv.setText(classList.get(position).CLASSNAME);
        tv.setTag(classList.get(position).CLASSNO);
        return tv;
    }

}
