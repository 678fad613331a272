/*
 * Popup for opening the selected room's bill. It shows the room number and name and the clerk name
 * from ftData, and lets the user step a guest count up and down. On OK it calls ftHTTP.DoOpenRoom
 * and closes with a true result only when that call succeeds.
 */
package com.ft.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ftmenu.R;

public class popBillOpen extends popModal implements View.OnClickListener {
	private int nGuestNum = 0;
	
	/**
	 * Field initializers run after the popModal constructor has inflated vPop, so this lookup
	 * already has a view to search.
	 */
	private TextView tvRoomNo		= (TextView) vPop.findViewById(R.id.tv_billopen_roomno);
	private TextView tvRoomName;
	private TextView tvGuestNum;
	private TextView tvClerkName;
	
	public popBillOpen(Context context) {
		super(context, R.layout.pop_billopen);
		
		tvRoomNo.setText(ftData.roomSelected.ROOMNO);
		tvRoomName	= (TextView) vPop.findViewById(R.id.tv_billopen_roomname);
		tvRoomName.setText(ftData.roomSelected.ROOMNAME);
		tvGuestNum	= (TextView) vPop.findViewById(R.id.tv_billopen_guestnum);
		tvGuestNum.setText("");
		tvClerkName	= (TextView) vPop.findViewById(R.id.tv_billopen_clerkname);
		tvClerkName.setText(ftData.sClerkName);
		
		vPop.findViewById(R.id.btn_billopen_inc).setOnClickListener(this);
		vPop.findViewById(R.id.btn_billopen_dec).setOnClickListener(this);
		vPop.findViewById(R.id.btn_billopen_ok).setOnClickListener(this);
		vPop.findViewById(R.id.btn_billopen_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_billopen_inc:
			nGuestNum++;
			tvGuestNum.setText(String.valueOf(nGuestNum));
			break;
		case R.id.btn_billopen_dec:
			nGuestNum--;
			// Decrementing from 0 gives -1, which is clamped back to 0, and a count of 0 is shown
			// as blank text.
			if (nGuestNum <= 0) {
				nGuestNum = 0;
				tvGuestNum.setText("");
			} else {
				tvGuestNum.setText(String.valueOf(nGuestNum));
			}
			break;
		case R.id.btn_billopen_cancel:
			EndModal(false);
			break;
		case R.id.btn_billopen_ok:
			// When DoOpenRoom returns false nothing is shown here, and the popup stays open with
			// the count unchanged.
			if (ftHTTP.DoOpenRoom(ftData.roomSelected.ROOMNO, nGuestNum, "")){
		   	   	Toast.makeText(context, "开台成功", Toast.LENGTH_LONG).show();
		   	   	EndModal(true);
			}
			break;
		}
	}

}
