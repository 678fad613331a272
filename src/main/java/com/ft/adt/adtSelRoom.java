/*
 * Feeds a grid of room tiles, one TextView per room, coloured by each room's current status. The
 * list starts with all rooms, and InitRoom replaces it with one area's rooms. Tile size is
 * computed once in the constructor from the screen size in dp. Each tile carries its room number
 * as a tag for whoever handles clicks.
 */
package com.ft.adt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ft.c.classRoom;
import com.ft.c.classRoomStatus;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import java.util.ArrayList;

public class adtSelRoom extends BaseAdapter
{
    private Context context;  
    private int nItemWidth;
    private int nItemHeight;
    private ArrayList<classRoom> roomList;
    
    public adtSelRoom(Context context)
    {
    	this.context=context;
    	roomList = ftCommon.GetRoomList();
    	if(ftData.bSmallScreen)
    	{
    		// Integer division; for example, a small screen 800 dp wide gives (800-12-120-14-50)/6
    		// = 604/6 = 100, and one 480 dp high gives 407/4 = 101.
    		nItemWidth=(ftData.nScreenWidthDP-12-120-14-50)/6;	//120为区域列表宽，按6列自适应宽度
    		nItemHeight=(ftData.nScreenHeightDP-12-35-14-12)/4;	//按4行自适应高度
    	}
    	else
    	{
    		nItemWidth=(ftData.nScreenWidthDP-12-120-14-70)/8;  //120为区域列表宽，按8列自适应宽度
    		nItemHeight=(ftData.nScreenHeightDP-12-35-14-12)/6;	//按6行自适应高度
    	}
    }
    
    /**
     * Replaces the room list with the rooms of sAreaNo and redraws the grid.
     */
    public void InitRoom(String sAreaNo)
    {
    	roomList = ftCommon.GetRoomListByArea(sAreaNo);
    	notifyDataSetChanged();
    }    

	@Override
	public int getCount()
	{	
		return roomList.size();
	}
	
	@Override
	public Object getItem(int position) 
	{		
		return roomList.get(position);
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
			tv.setBackgroundResource(R.drawable.mtable0);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(0, 0);
			// Tile size is kept in dp and converted to pixels here.
			param.width = ftTool.dip2px(nItemWidth);
			param.height = ftTool.dip2px(nItemHeight);
			tv.setLayoutParams(param);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(context.getResources().getColor(R.color.black));
        }
        else
        {
        	tv=(TextView)convertView;        
        }
				
		String sRoomNo = roomList.get(position).ROOMNO;
		String sRoomName = roomList.get(position).ROOMNAME;
		// The leading space pads the name.
		tv.setText(" "+sRoomName);
		tv.setTag(sRoomNo);

		classRoomStatus roomstatus = ftCommon.GetRoomStatus(sRoomNo);
		// A room with no status record is treated as 空闲 and drawn in black.
		String sStatus = "空闲";
		if(roomstatus!=null) sStatus = roomstatus.ROOMSTATUS;
		
		// Colour is set in every branch because a recycled tile keeps its old colour: 开台 is red,
		// 结帐 blue, 预订 green, and anything else black, with 禁用 also prefixed by ×.
		if(sStatus.equals("开台"))
		{
			tv.setTextColor(context.getResources().getColor(R.color.red));
		}
		else if(sStatus.equals("结帐"))
		{
			tv.setTextColor(context.getResources().getColor(R.color.blue));
		}
		else if(sStatus.equals("预订"))
		{
			tv.setTextColor(context.getResources().getColor(R.color.green));
		}
		else
		{
			tv.setTextColor(context.getResources().getColor(R.color.black));
			if(sStatus.equals("禁用")) tv.setText("×"+sRoomName);
		}

		return tv;
	}
}
