/*
 * A room picker. Tapping an area reloads the room grid through adtSelRoom.InitRoom. Tapping a room
 * looks up its status, and only rooms in status "开台" or "空闲" are accepted: the status goes into
 * ftData.roomSelected and the dialog closes with true. ShowModal first refreshes room statuses
 * over HTTP and shows nothing if that call returns false.
 */
package com.ft.pop;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.ft.adt.adtSelRoom;
import com.ft.adt.adtSelRoomArea;
import com.ft.c.classRoomStatus;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ftmenu.R;

public class popSelRoom extends popModal implements View.OnClickListener
{
	private ListView 		lvArea;
	private GridView		gvRoom;

	public popSelRoom(Context ctx)
	{
		super(ctx, R.layout.pop_selroom);

		lvArea = (ListView) vPop.findViewById(R.id.lv_selroom_area);
		lvArea.setAdapter(new adtSelRoomArea(context));
		lvArea.setOnItemClickListener(areaItemClick);

		gvRoom = (GridView) vPop.findViewById(R.id.gv_selroom_room);
		gvRoom.setAdapter(new adtSelRoom(context));
		gvRoom.setOnItemClickListener(roomItemClick);
		if (ftData.bSmallScreen)
			gvRoom.setNumColumns(6);

		Button btnClose = (Button) vPop.findViewById(R.id.btn_selroom_close);
		btnClose.setOnClickListener(this);
	}

	AdapterView.OnItemClickListener	areaItemClick	= new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(AdapterView<?> parent, View v, int position, long id)
														{
															String sAreaNo = (String) v.getTag();
															((adtSelRoom) gvRoom.getAdapter()).InitRoom(sAreaNo);
														}
													};

	AdapterView.OnItemClickListener	roomItemClick	= new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(AdapterView<?> parent, View v, int position, long id)
														{
															String sRoomNo = (String) v.getTag();
															classRoomStatus roomstatus = ftCommon.GetRoomStatus(sRoomNo);
															// Null means the room number has no local status
															// record. Rooms in any other status are ignored, and
															// the dialog stays open.
															if (roomstatus == null)
																Toast.makeText(context, "此房台不存在，请重新进行数据下载", Toast.LENGTH_SHORT).show();
															else if (roomstatus.ROOMSTATUS.equals("开台") || roomstatus.ROOMSTATUS.equals("空闲"))
															{
																ftData.roomSelected = roomstatus;
																EndModal(true);
															}
														}
													};

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_selroom_close:
				EndModal(false);
				break;
		}
	}

	@Override
	public boolean ShowModal(View view)
	{
		// Room statuses are fetched before showing, so the accept check in roomItemClick uses
		// fresh data. A false result skips the dialog and returns false.
		boolean bRet = ftHTTP.GetRoomStatusList();
		if (!bRet)
			return false;
		return super.ShowModal(view);
	}

}
