/*
 * Feeds the area column beside the room grid with the areas from GetRoomAreaList, plus one extra
 * entry at index 0. Each row is a fixed-size TextView whose tag holds the area number, so a click
 * handler can read it.
 */
package com.ft.adt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ft.c.classRoomArea;
import com.ft.ft.ftCommon;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import java.util.ArrayList;

public class adtSelRoomArea extends BaseAdapter
{
    private Context context;
    private ArrayList<classRoomArea> areaList;
    
    public adtSelRoomArea(Context context)
    {
    	this.context=context;
    	areaList = ftCommon.GetRoomAreaList();
    	
    	// The extra entry uses AREANO "*" and the name 全部 at position 0, so getCount is the number
    	// of areas plus one.
    	classRoomArea areaAll = new classRoomArea();
    	areaAll.AREANO = "*";
    	areaAll.AREANAME = "全部";
    	areaList.add(0, areaAll);
    }

	@Override
	public int getCount() 
	{	
		return areaList.size();
	}

	@Override
	public Object getItem(int position) 
	{	
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		TextView tv;
		if(convertView==null)
        {
			tv = new TextView(context);
			tv.setBackgroundResource(R.drawable.mtable_tree_btn1);
    		AbsListView.LayoutParams param = new AbsListView.LayoutParams(0, 0);
    		// Row width is 120 dp, the same 120 that adtSelRoom subtracts from the screen width as
    		// the area list width.
    		param.width = ftTool.dip2px(120);
    		param.height = ftTool.dip2px(60);
			tv.setLayoutParams(param);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setPadding(0, 0, 0, 6);
			tv.setTextColor(context.getResources().getColor(R.color.white));
        }
        else
        {
        	tv=(TextView)convertView;        
        }
		
		// Text and tag are set on every call, since recycled rows keep the previous area.
		tv.setText(areaList.get(position).AREANAME);
		tv.setTag(areaList.get(position).AREANO);
		
		return tv;
	}

}
