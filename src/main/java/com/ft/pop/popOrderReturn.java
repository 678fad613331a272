/*
 * A modal dialog for returning part of an ordered line. It starts at the amount that can still be
 * returned, DDNUM minus RETURNNUM. The +/- buttons keep the amount between 0 and that maximum. OK
 * sends ORDERNO and the amount through ftHTTP.DoReturnOrder, where an empty reply means success.
 */
package com.ft.pop;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.c.classBillOrderRecord;
import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

public class popOrderReturn extends popModal implements View.OnClickListener
{
	private TextView tvDDNo;
	private TextView tvDDName;
	private TextView tvNum;
	private TextView tvClerkName;
	private classBillOrderRecord orderTemp;
	/**
	 * The amount to return, kept within 0 and DDNUM - RETURNNUM by the buttons.
	 */
	private double fNum = 0;

	public popOrderReturn(Context ctx, classBillOrderRecord order)
	{
		super(ctx, R.layout.pop_orderreturn);
		
		orderTemp = order;
		// Example: DDNUM 5 with RETURNNUM 2 starts the amount at 3, which is also the upper limit.
		fNum = orderTemp.DDNUM - orderTemp.RETURNNUM;

		tvDDNo = (TextView) vPop.findViewById(R.id.tv_orderreturn_ddno);
		tvDDNo.setText(orderTemp.DDNO);
		tvDDName = (TextView) vPop.findViewById(R.id.tv_orderreturn_ddname);
		tvDDName.setText(orderTemp.DDNAME);
		tvNum = (TextView) vPop.findViewById(R.id.tv_orderreturn_num);
		tvNum.setText(ftTool.DoubleToString(fNum));
		tvClerkName = (TextView) vPop.findViewById(R.id.tv_orderreturn_clerkname);
		tvClerkName.setText(ftData.sClerkName);

		ImageButton ibInc = (ImageButton) vPop.findViewById(R.id.btn_orderreturn_inc);
		ibInc.setOnClickListener(this);
		ImageButton ibDec = (ImageButton) vPop.findViewById(R.id.btn_orderreturn_dec);
		ibDec.setOnClickListener(this);
		Button btnOK = (Button) vPop.findViewById(R.id.btn_orderreturn_ok);
		btnOK.setOnClickListener(this);
		Button btnCancel = (Button) vPop.findViewById(R.id.btn_orderreturn_cancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_orderreturn_dec:
				fNum -= 1;
				if (fNum <= 0)
					fNum = 0;
				tvNum.setText(ftTool.DoubleToString(fNum));
				break;
			case R.id.btn_orderreturn_inc:
				fNum += 1;
				// Increment is capped at the remaining amount, so at 3 of 3 it stays 3.
				if (fNum > orderTemp.DDNUM - orderTemp.RETURNNUM)
					fNum = orderTemp.DDNUM - orderTemp.RETURNNUM;
				tvNum.setText(ftTool.DoubleToString(fNum));
				break;
			case R.id.btn_orderreturn_ok:
				// A zero amount shows a message and keeps the dialog open.
				if (fNum == 0)
				{
					Toast.makeText(context, "退单数量不能为0", Toast.LENGTH_LONG).show();
					break;
				}
				// Any non-empty reply is shown and closes the dialog with false; it is not kept
				// open for a retry.
				String sMsg = ftHTTP.DoReturnOrder(orderTemp.ORDERNO, fNum);
				if (sMsg.equals(""))
				{
					Toast.makeText(context, "退单成功", Toast.LENGTH_LONG).show();
					EndModal(true);
				}
				else
				{
					Toast.makeText(context, sMsg, Toast.LENGTH_LONG).show();
					EndModal(false);
				}
				break;
			case R.id.btn_orderreturn_cancel:
				EndModal(false);
				break;
		}
	}
}
