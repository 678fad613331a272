/*
 * A modal dialog that edits one order line in place. The constructor copies the record's fields
 * into the form, then decides which fields can be edited from TEMPORARY, EDITPRICE, ISDDSET and
 * ISDDMAKEUP. It shows either a grid for picking memo (做法) codes or, for set items, a list of
 * components with a grid of replacements. Memo codes build up in sPrintMemo, and each change
 * redraws the memo name and the price text. OK writes the form back into the record and passes it
 * to ftData.billPos.SetOrder. The +/- buttons and the salesperson button write to the record at
 * once, so Cancel does not undo those changes.
 */
package com.ft.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.adt.adtDDMakeup;
import com.ft.adt.adtDDMakeup1;
import com.ft.adt.adtDDMemo;
import com.ft.adt.adtDDMemoClass;
import com.ft.c.classBillOrderRecord;
import com.ft.c.classDDMakeup;
import com.ft.c.classDDMakeup1;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import java.util.ArrayList;

public class popOrderEdit extends popModal implements View.OnClickListener
{
	private Context			context;
	private EditText		etName;
	private EditText		etUnit;
	private EditText		etNum;
	private ImageButton		btnDecNum;
	private ImageButton		btnIncNum;
	private EditText		etPrice;
	private TextView		tvInfo;
	private EditText		etMemo;
	private Button			btnDelMemo;
	private CheckBox		cbTocall;
	private Button			btnSaler;
	private TextView		tvSaler;
	private ListView		lvMakeup;
	private GridView		gvMakeup1;
	private ListView 		lvMemoClass;
	private GridView		gvMemo;
	/**
	 * The record being edited. Its fields are changed in place, both by OK and by some buttons
	 * before OK.
	 */
	private classBillOrderRecord orderTemp;
	/**
	 * A working copy of PRINTMEMO. Memo edits change only this copy, and OK alone copies it back
	 * into the record.
	 */
	private String			sPrintMemo;
	/**
	 * True when the price field accepts typing. It decides whether OK parses etPrice and whether
	 * RefreshPrice may overwrite that field.
	 */
	private boolean			bEditPrice;

	/**
	 * The set item's component rows, shown through adtDDMakeup. Replacements picked in the dialog
	 * are applied to these rows, and the list is passed to SetOrder for set items.
	 */
	public ArrayList<classDDMakeup> makeupList;

	public popOrderEdit(Context ctx, classBillOrderRecord order, ArrayList<classDDMakeup> makeups)
	{
		// ftData.nOrderEditID is the layout id that popModal inflates into vPop.
		super(ctx, ftData.nOrderEditID);

		context = ctx;
		orderTemp = order;
		makeupList = makeups;
		
		// Copying PRINTMEMO here means memo changes reach the record only when OK is pressed.
		sPrintMemo = orderTemp.PRINTMEMO;

		etName = (EditText) vPop.findViewById(R.id.et_orderedit_name);
		etUnit = (EditText) vPop.findViewById(R.id.et_orderedit_unit);
		etNum = (EditText) vPop.findViewById(R.id.et_orderedit_num);
		btnDecNum = (ImageButton) vPop.findViewById(R.id.btn_orderedit_dec);
		btnIncNum = (ImageButton) vPop.findViewById(R.id.btn_orderedit_inc);
		etPrice = (EditText) vPop.findViewById(R.id.et_orderedit_price);
		tvInfo = (TextView) vPop.findViewById(R.id.tv_orderedit_info);
		etMemo = (EditText) vPop.findViewById(R.id.et_orderedit_memo);
		btnDelMemo = (Button) vPop.findViewById(R.id.btn_orderedit_delmemo);
		cbTocall = (CheckBox) vPop.findViewById(R.id.cb_orderedit_tocall);
		btnSaler = (Button) vPop.findViewById(R.id.btn_orderedit_saler);
		tvSaler = (TextView) vPop.findViewById(R.id.tv_orderedit_saler);

		LinearLayout llLayout = (LinearLayout) vPop.findViewById(R.id.ll_orderedit);
		llLayout.setBackgroundResource(R.drawable.bg);

		btnDecNum.setOnClickListener(this);
		btnIncNum.setOnClickListener(this);
		btnDelMemo.setOnClickListener(this);
		btnSaler.setOnClickListener(this);

		Button btnOK = (Button) vPop.findViewById(R.id.btn_orderedit_ok);
		btnOK.setOnClickListener(this);
		Button btnCancel = (Button) vPop.findViewById(R.id.btn_orderedit_cancel);
		btnCancel.setOnClickListener(this);

		etName.setText(orderTemp.DDNAME);

		// Only temporary items can be renamed; the caret is put after the current name.
		if (orderTemp.TEMPORARY)
		{
			etName.setFocusableInTouchMode(true);
			etName.setFocusable(true);
			etName.setSelection(orderTemp.DDNAME.length());
		}
		else
		{
			etName.setFocusableInTouchMode(false);
			etName.setFocusable(false);
			etName.setBackgroundColor(Color.parseColor("#00000000")); // 透明色，相当于setBackgroundResource(R.color.transparent));
		}

		etUnit.setText(orderTemp.DDUNIT);
		etUnit.setFocusableInTouchMode(false);
		etUnit.setFocusable(false);
		etUnit.setBackgroundColor(Color.parseColor("#00000000")); // 透明色，相当于setBackgroundResource(R.color.transparent));

		etNum.setText(ftTool.DoubleToString(orderTemp.DDNUM));
		etNum.setSelection(etNum.getText().length());

		etPrice.setText(ftTool.DoubleToString(orderTemp.DDPRICE));

		// The price can be typed only for temporary items or items flagged EDITPRICE. Otherwise
		// the field is display-only and RefreshPrice writes composed text into it.
		if (orderTemp.TEMPORARY || orderTemp.EDITPRICE)
		{
			bEditPrice = true;
			etPrice.setFocusableInTouchMode(true);
			etPrice.setFocusable(true);
			etPrice.setSelection(etPrice.getText().length());
		}
		else
		{
			bEditPrice = false;
			etPrice.setFocusableInTouchMode(false);
			etPrice.setFocusable(false);
			etPrice.setBackgroundColor(Color.parseColor("#00000000")); // 透明色，相当于setBackgroundResource(R.color.transparent));
		}

		etMemo.setText(ftCommon.MemoNoToMemoName(sPrintMemo));
		etMemo.setSelection(etMemo.length());
		// The memo box takes no typing. It changes only through the memo grid, manual entry and
		// the delete button.
		etMemo.setFocusableInTouchMode(false);
		etMemo.setFocusable(false);

		// The checkbox mirrors whether PASSMODE equals "叫起"; OK writes back "叫起" or an empty
		// string.
		if (orderTemp.PASSMODE.equals("叫起"))
		{
			cbTocall.setChecked(true);
		}
		else
		{
			cbTocall.setChecked(false);
		}

		// bNeedServer is checked before bNeedSaler. The server case relabels the button "技师" and
		// shows SERVERNAME, the salesperson case shows SALERNAME, and when neither flag is set
		// both views are hidden.
		if (orderTemp.bNeedServer)
		{
			btnSaler.setText("技师");
			btnSaler.setVisibility(View.VISIBLE);
			tvSaler.setText(orderTemp.SERVERNAME);
			tvSaler.setVisibility(View.VISIBLE);
		}
		else if (orderTemp.bNeedSaler)
		{
			btnSaler.setVisibility(View.VISIBLE);
			tvSaler.setText(orderTemp.SALERNAME);
			tvSaler.setVisibility(View.VISIBLE);
		}
		else
		{
			btnSaler.setVisibility(View.INVISIBLE);
			tvSaler.setVisibility(View.INVISIBLE);
		}

		LinearLayout llMemo = (LinearLayout) vPop.findViewById(R.id.ll_orderedit_memo);
		LinearLayout llDDSet = (LinearLayout) vPop.findViewById(R.id.ll_orderedit_makeup);

		// A set item swaps the memo area for the component list. The count in the header comes
		// from ftCommon.GetDDMakeupListByNo(DDNO), not from makeupList.
		if (orderTemp.ISDDSET)
		{
			int nCount = ftCommon.GetDDMakeupListByNo(orderTemp.DDNO).size();
			tvInfo.setText("一份套餐中包含以下" + String.valueOf(nCount) + "种项目明细(点击可替换)：");
			etMemo.setVisibility(View.GONE);
			btnDelMemo.setVisibility(View.GONE);
			llMemo.setVisibility(View.GONE);
			llDDSet.setVisibility(View.VISIBLE);

			// 绑定产品明细列表
			lvMakeup = (ListView) vPop.findViewById(R.id.lv_orderedit_makeup);
			// Tapping a component loads its replacements into gvMakeup1 (makeupItemClick). Tapping
			// a replacement then calls SetMakeup1 on this list's adapter (makeup1ItemClick).
			lvMakeup.setAdapter(new adtDDMakeup(ctx, makeupList));
			lvMakeup.setOnItemClickListener(makeupItemClick);

			// 绑定替换列表
			gvMakeup1 = (GridView) vPop.findViewById(R.id.gv_orderedit_makeup1);
			gvMakeup1.setAdapter(new adtDDMakeup1(ctx));
			gvMakeup1.setOnItemClickListener(makeup1ItemClick);

			if (ftData.bSmallScreen)
				gvMakeup1.setNumColumns(1);
		}
		else
		{
			tvInfo.setText("做法：");
			etMemo.setVisibility(View.VISIBLE);
			btnDelMemo.setVisibility(View.VISIBLE);
			llMemo.setVisibility(View.VISIBLE);
			llDDSet.setVisibility(View.GONE);

			// 列出分类数据
			lvMemoClass = (ListView) vPop.findViewById(R.id.lv_orderedit_memoclass);
			lvMemoClass.setAdapter(new adtDDMemoClass(ctx));
			lvMemoClass.setOnItemClickListener(classItemClick);

			// 列出做法
			gvMemo = (GridView) vPop.findViewById(R.id.gv_orderedit_memo);
			gvMemo.setAdapter(new adtDDMemo(ctx));
			gvMemo.setOnItemClickListener(memoItemClick);

			// For ISDDMAKEUP items, quantity and price are locked and the +/- buttons are hidden.
			// bEditPrice is cleared so that RefreshPrice shows "(套餐)" in place of a number.
			if (orderTemp.ISDDMAKEUP)
			{
				etNum.setFocusableInTouchMode(false);
				etNum.setFocusable(false);
				etNum.setBackgroundColor(Color.parseColor("#00000000")); // 透明色，相当于setBackgroundResource(R.color.transparent));
				btnDecNum.setVisibility(View.GONE);
				btnIncNum.setVisibility(View.GONE);

				etPrice.setFocusableInTouchMode(false);
				etPrice.setFocusable(false);
				etPrice.setBackgroundColor(Color.parseColor("#00000000")); // 透明色，相当于setBackgroundResource(R.color.transparent));
				bEditPrice = false;
			}

			if (ftData.bSmallScreen)
				gvMemo.setNumColumns(4);
		}

		// Called last because bEditPrice is only final at this point. For a locked price, it
		// replaces the plain price set above with the composed text.
		RefreshPrice();
	}

	// 分类项目点击事件
	AdapterView.OnItemClickListener	classItemClick	= new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(AdapterView<?> parent, View v, int position, long id)
														{
															// The tag "手工输入" marks the manual-entry row. Its
															// typed text is added as a memo code, and empty
															// input is ignored. Any other tag is a class number
															// that reloads the memo grid.
															String sMemoClassNo = (String) v.getTag();
															if (sMemoClassNo.equals("手工输入"))
															{
																String sMemoNo = ftTool.InputString((Activity) context, "手工输入做法");
																if (!sMemoNo.equals(""))
																	AddMemoNo(sMemoNo);
															}
															else
																((adtDDMemo) gvMemo.getAdapter()).InitMemo(sMemoClassNo);
														}
													};

	// 做法项目点击事件
	AdapterView.OnItemClickListener	memoItemClick	= new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(AdapterView<?> parent, View v, int position, long id)
														{
															// Each memo cell's tag holds its memo number.
															AddMemoNo((String) v.getTag());
														}
													};

	// 明细项目点击事件
	AdapterView.OnItemClickListener	makeupItemClick	= new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(AdapterView<?> parent, View v, int position, long id)
														{
															((adtDDMakeup1) gvMakeup1.getAdapter()).InitMakeup1((classDDMakeup) v.getTag());
														}
													};

	// 替换项目点击事件
	AdapterView.OnItemClickListener	makeup1ItemClick	= new AdapterView.OnItemClickListener()
														{
															@Override
															public void onItemClick(AdapterView<?> parent, View v, int position, long id)
															{
																((adtDDMakeup) lvMakeup.getAdapter()).SetMakeup1((classDDMakeup1) v.getTag());
															}
														};

	/**
	 * Runs only for a locked price, so it never overwrites what the user typed. The text is the
	 * base price, or "(套餐)", then "+" and the extra charge. Example: ADDPRICE 2 plus memo prices
	 * of 3 gives the base text followed by "+" and 5 formatted by ftTool.DoubleToString.
	 */
	public void RefreshPrice()
	{
		if (!bEditPrice)
		{
			String sPrice;
			if (orderTemp.ISDDMAKEUP)
				sPrice = "(套餐)";
			else
				sPrice = ftTool.DoubleToString(orderTemp.DDPRICE);
			// The extra charge is ADDPRICE plus the price of the memo codes. When the total is 0,
			// the "+" part is left out.
			double fAddPrice = orderTemp.ADDPRICE + ftCommon.MemoNoToMemoPrice(sPrintMemo);
			if (fAddPrice != 0)
				sPrice += "+" + ftTool.DoubleToString(fAddPrice);
			etPrice.setText(sPrice);
		}
	}

	// 增加做法
	public void AddMemoNo(String sMemoNo)
	{
		// ftCommon.AddMemoNo merges the new code into the working string. The displayed names and
		// the price then follow from the result.
		sPrintMemo = ftCommon.AddMemoNo(sPrintMemo, sMemoNo);
		etMemo.setText(ftCommon.MemoNoToMemoName(sPrintMemo));
		etMemo.setSelection(etMemo.length());
		RefreshPrice();
	}

	// 处理点击事件
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_orderedit_dec:
			case R.id.btn_orderedit_inc:
				try
				{
					// The typed quantity is rounded down before stepping, so "2.5" becomes 1 on
					// decrement and 3 on increment. Decrement stops at 0. The value goes into
					// orderTemp at once.
					orderTemp.DDNUM = Math.floor(Double.parseDouble(etNum.getText().toString()));
					if (view.getId() == R.id.btn_orderedit_dec)
					{
						orderTemp.DDNUM -= 1;
						if (orderTemp.DDNUM < 0)
							orderTemp.DDNUM = 0;
					}
					else
						orderTemp.DDNUM += 1;
				}
				catch (Exception ex)
				{
					// Text that cannot be parsed resets the quantity to 1, whichever button was
					// pressed.
					orderTemp.DDNUM = 1;
				}
				etNum.setText(ftTool.DoubleToString(orderTemp.DDNUM));
				break;

			case R.id.btn_orderedit_delmemo:
				// ftCommon.CutMemoNo takes a code off sPrintMemo. The memo names and the price
				// text are rebuilt from the result.
				sPrintMemo = ftCommon.CutMemoNo(sPrintMemo);
				etMemo.setText(ftCommon.MemoNoToMemoName(sPrintMemo));
				etMemo.setSelection(etMemo.length());
				RefreshPrice();
				break;

			case R.id.btn_orderedit_saler:
				// Empty input changes nothing. A non-empty reply from GetServerName or
				// GetSalerName is an error message: it is shown and the record is left as it was.
				// On success, the number is stored and the name is read from ftData.sServerName or
				// ftData.sSalerName.
				String sServerNo, sSalerNo, sMsg;
				if (orderTemp.bNeedServer) // 需要技师号
				{
					sServerNo = ftTool.InputString((Activity) context, "输入技师编号");
					if (!sServerNo.equals(""))
					{
						sMsg = ftHTTP.GetServerName(sServerNo, orderTemp.DDNO);
						if (!sMsg.equals(""))
						{
							ftTool.MyMessage((Activity) context, sMsg);
							break;
						}
						orderTemp.SERVERNO = sServerNo;
						orderTemp.SERVERNAME = ftData.sServerName;
						tvSaler.setText(orderTemp.SERVERNAME);
					}
				}
				else
				{
					sSalerNo = ftTool.InputString((Activity) context, "输入推销员编号");
					if (!sSalerNo.equals(""))
					{
						sMsg = ftHTTP.GetSalerName(sSalerNo);
						if (!sMsg.equals(""))
						{
							ftTool.MyMessage((Activity) context, sMsg);
							break;
						}
						orderTemp.SALERNO = sSalerNo;
						orderTemp.SALERNAME = ftData.sSalerName;
						tvSaler.setText(orderTemp.SALERNAME);
					}
				}
				break;
			case R.id.btn_orderedit_ok:
				try
				{
					// The sold-out check runs before anything is read, and it keeps the dialog
					// open.
					if (ftData.IsSoldOut(orderTemp.DDNO))
					{
						Toast.makeText(context, orderTemp.DDNAME + "已沽清", Toast.LENGTH_LONG).show();
						break; // 不结束订单窗口
					}

					// A blank name keeps the current DDNAME.
					String sDDName = etName.getText().toString().trim();
					if (!sDDName.equals(""))
						orderTemp.DDNAME = sDDName;
					// Locked quantity and price are not parsed. The price is parsed only when
					// bEditPrice is set, because composed text such as "(套餐)" or "a+b" would fail
					// to parse.
					if (!orderTemp.ISDDMAKEUP)
					{
						orderTemp.DDNUM = Double.parseDouble(etNum.getText().toString());
						if (bEditPrice) // 可以调价
							orderTemp.DDPRICE = Double.parseDouble(etPrice.getText().toString());
					}
					orderTemp.PRINTMEMO = sPrintMemo;
					if (cbTocall.isChecked())
						orderTemp.PASSMODE = "叫起";
					else
						orderTemp.PASSMODE = "";
				}
				catch (Exception ex)
				{
					// A quantity or price that cannot be read keeps the dialog open, with nothing
					// saved.
					Toast.makeText(context, "数量或价格输入有误", Toast.LENGTH_SHORT).show();
					break; // 不结束订单窗口
				}
				// A negative typed quantity keeps the dialog open; 0 is saved.
				if (orderTemp.DDNUM < 0)
				{
					Toast.makeText(context, "数量不能小于0", Toast.LENGTH_SHORT).show();
					break; // 不结束订单窗口
				}
				// Set items pass makeupList so that picked replacements are saved; all other items
				// pass null.
				if (orderTemp.ISDDSET)
					ftData.billPos.SetOrder(orderTemp, makeupList);
				else
					ftData.billPos.SetOrder(orderTemp, null);
				EndModal(true);
				break;
			case R.id.btn_orderedit_cancel:
				// Cancel closes with false, but quantity steps and salesperson choices already
				// written to orderTemp remain.
				EndModal(false);
				break;
		}
	}
}
