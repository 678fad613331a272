/*
 * Shows the payment QR image stored at ftData.sPayQRFile, and its single close button ends the
 * dialog with false.
 */
package com.ft.pop;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

public class popPayQR extends popModal implements View.OnClickListener
{
	public popPayQR(Context ctx)
	{
		super(ctx, R.layout.pop_payqr);

		Button btnCancel = (Button) vPop.findViewById(R.id.btn_billopen_cancel);// 借用btn_billopen_cancel
		btnCancel.setOnClickListener(this);
		
		ImageView ivImage = (ImageView) vPop.findViewById(R.id.iv_payqr);
		// If the file is absent, the ImageView keeps whatever the layout gives it.
		if (ftTool.FileExists(ftData.sPayQRFile))
			ivImage.setImageBitmap(ftTool.ReadBitMapFromFile(ftData.sPayQRFile));
	}

	// 处理点击事件
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_billopen_cancel:
				EndModal(false);
				break;
		}
	}
}
