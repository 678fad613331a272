/*
 * Supplies the labels of the function menu as fixed-size text cells. The label list is built once
 * in the constructor and does not change afterwards. Each cell's tag is its label, so a click
 * handler can tell entries apart by their text rather than by position.
 */
package com.ft.adt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import java.util.ArrayList;

/**
 * FT子菜单项适配器
 */
public class adtFunctionItem extends BaseAdapter {
	private Context context;
	private ArrayList<String> itemList;

	/**
	 * 
	 * @param context
	 *            对象
	 */
	public adtFunctionItem(Context context) {
		this.context = context;

		itemList = new ArrayList<String>();
		itemList.add("整单叫起");
		// When sClerkNo equals "*" followed by sFixedRoomNo (for example "*8" with room "8"), two
		// labels are skipped. The list then has 7 entries instead of 9, and later positions shift.
		if(!ftData.sClerkNo.equals("*" + ftData.sFixedRoomNo)){
			itemList.add("整单催菜");
			itemList.add("转台");
		}
		itemList.add("现金结帐");
		itemList.add("请求结帐");
		itemList.add("呼叫服务");
		itemList.add("商品沽清");
		itemList.add("取消沽清");		
		itemList.add("退出");
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvItem;
		if (convertView == null) {
			tvItem = new TextView(context);
			tvItem.setBackgroundResource(R.drawable.key_bg);
			// The cell starts with zero-sized list layout params and is then resized to 150 by 60
			// dp, converted to pixels.
			tvItem.setLayoutParams(new AbsListView.LayoutParams(0, 0));
			tvItem.getLayoutParams().width = ftTool.dip2px(150);
			tvItem.getLayoutParams().height = ftTool.dip2px(60);

			tvItem.setGravity(Gravity.CENTER);
			tvItem.setTextColor(context.getResources().getColor(R.color.black));
		} else {
			tvItem = (TextView) convertView;
		}

		tvItem.setText(itemList.get(position));
		// The label doubles as the tag that identifies the clicked entry.
		tvItem.setTag(itemList.get(position));

		return tvItem;
	}
}
