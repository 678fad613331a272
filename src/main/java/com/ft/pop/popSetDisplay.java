/*
 * Modal dialog for display settings. The constructor builds the view through popModal, seeds the
 * show-mode checkbox from ftData.bShowMode and sends the defined-item checkbox and the OK, Default
 * and Cancel buttons to onClick. Only OK copies the checkbox back into ftData and writes it under
 * the key "ShowMode" before closing with true. Cancel closes with false and leaves ftData
 * unchanged.
 */
package com.ft.pop;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ft.ft.ftData;
import com.ft.ftmenu.R;

public class popSetDisplay extends popModal implements View.OnClickListener
{
	private CheckBox cbShowMode;
	private CheckBox cbDefinedMenuItem;
	private EditText etMenuItemWidth;
	private EditText etMenuItemHeight;
	private EditText etMenuTextWidth;
	private EditText etMenuTextHeight;

	public popSetDisplay(Context context)
	{
		super(context, R.layout.pop_setdisplay);

		cbShowMode = (CheckBox)vPop.findViewById(R.id.cb_setdisplay_showmode);
		cbShowMode.setChecked(ftData.bShowMode);

		cbDefinedMenuItem = (CheckBox)vPop.findViewById(R.id.cb_setdisplay_definedmenuitem);
		cbDefinedMenuItem.setOnClickListener(this);

		etMenuItemWidth = (EditText)vPop.findViewById(R.id.et_setdisplay_menuitemwidth);
		etMenuItemHeight = (EditText)vPop.findViewById(R.id.et_setdisplay_menuitemheight);
		etMenuTextWidth = (EditText)vPop.findViewById(R.id.et_setdisplay_menutextwidth);
		etMenuTextHeight = (EditText)vPop.findViewById(R.id.et_setdisplay_menutextheight);

		vPop.findViewById(R.id.btn_setdisplay_ok).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setdisplay_default).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setdisplay_cancel).setOnClickListener(this);

		SetDefinedSize();
		// Runs once at construction so the size panel matches the checkbox's initial state before
		// any click.
		ShowDefinedSize();
	}

	private void SetDefinedSize()
	{
	}

	private void ShowDefinedSize()
	{
		// GONE rather than INVISIBLE, so the hidden size panel takes no layout space.
		if (cbDefinedMenuItem.isChecked())
			vPop.findViewById(R.id.ll_setdisplay_menuitem).setVisibility(View.VISIBLE);
		else
			vPop.findViewById(R.id.ll_setdisplay_menuitem).setVisibility(View.GONE);
	}

	/**
	 * Dispatches on the clicked view's id. Toggling the defined-item checkbox only refreshes the
	 * size panel's visibility.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.cb_setdisplay_definedmenuitem:
			ShowDefinedSize();
			break;

		case R.id.btn_setdisplay_ok:
			// The shared flag is set first, so the value handed to WriteBoolean is the one just
			// read from the checkbox.
			ftData.bShowMode = cbShowMode.isChecked();
			ftData.WriteBoolean("ShowMode", ftData.bShowMode);

			EndModal(true);
			break;

		case R.id.btn_setdisplay_default:
			SetDefinedSize();
			break;

		case R.id.btn_setdisplay_cancel:
			EndModal(false);
			break;
		}
	}
}
