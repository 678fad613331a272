/*
 * Supplies the function menu's category list as fixed-size text cells. The list holds a single
 * label, so the view always shows one cell. The label is also stored as the cell's tag.
 */
package com.ft.adt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import java.util.ArrayList;

/**
 * FT子菜单分类适配器
 */
public class adtFunctionType extends BaseAdapter {
	private Context context;
	private ArrayList<String> typeList;

	/**
	 * 
	 * @param context
	 *            对象
	 */
	public adtFunctionType(Context context) {
		this.context = context;

		typeList = new ArrayList<String>();
		// This is the only category, so getCount returns 1.
		typeList.add("功能");
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvType;
		if (convertView == null) {
			tvType = new TextView(context);
			tvType.setBackgroundResource(R.drawable.mtable_tree_btn1);

			// The cell starts with zero-sized list layout params and is then sized to 150 by 60
			// dp, converted to pixels.
			tvType.setLayoutParams(new AbsListView.LayoutParams(0, 0));
			tvType.getLayoutParams().width = ftTool.dip2px(150);
			tvType.getLayoutParams().height = ftTool.dip2px(60);
			
			tvType.setGravity(Gravity.CENTER);
			
			tvType.setTextSize(18);
			// The 6-pixel bottom padding lifts the text slightly above centre on the button
			// background.
			tvType.setPadding(0, 0, 0, 6);
			
			tvType.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			tvType = (TextView) convertView;
		}

		tvType.setText(typeList.get(position));
		tvType.setTag(typeList.get(position));

		return tvType;
	}
}
