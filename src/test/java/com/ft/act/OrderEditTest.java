/*
 * Exercises the order-edit dialog that opens when a dish in the menu is touched: quantity, memos
 * and their surcharges, call-later, temporary and editable-price dishes, set-meal substitutions,
 * saler and technician lookups, and refusal of sold-out dishes and bad input. Each test scripts
 * the dialog with later(...) before the touch that opens it, then checks the lines written to
 * ftData.billPos.
 */
package com.ft.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ft.AppTest;
import com.ft.c.classBillOrderRecord;
import com.ft.ft.ftData;
import com.ft.ftmenu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

public class OrderEditTest extends AppTest {
	private String field(int id) {
		return ((TextView) pop().findViewById(id)).getText().toString();
	}

	/**
	 * Expects each row of the list to be a single TextView.
	 */
	private String item(int listId, int position) {
		AdapterView<?> list = pop().findViewById(listId);
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	private classBillOrderRecord line(int index) {
		return ftData.billPos.Orders.get(index);
	}

	@Test
	public void quantityMemosAndCallGoIntoTheLine() throws Exception {
		actMenu menu = menu();
		later(() -> {
			assertEquals("32", field(R.id.et_orderedit_price));
			click(R.id.btn_orderedit_inc, R.id.btn_orderedit_inc, R.id.btn_orderedit_dec).run();
			assertEquals("2", field(R.id.et_orderedit_num));
			// Memo class 3 shows 加肉 at +8 in its second cell, but its first cell is the one taken;
			// that memo adds 3, so the price reads 32+3.
			clickItem(R.id.lv_orderedit_memoclass, 3);
			assertEquals(" 加肉\n +8元", item(R.id.gv_orderedit_memo, 1));
			clickItem(R.id.gv_orderedit_memo, 0);
			assertEquals("32+3", field(R.id.et_orderedit_price));
			// Memo class 1 asks for typed text, which is appended after a semicolon; delmemo then
			// drops the last entry and leaves 加蛋, stored in PRINTMEMO as code 11.
			later(input("手工输入做法", "不要香菜"));
			clickItem(R.id.lv_orderedit_memoclass, 1);
			assertEquals("加蛋;不要香菜", field(R.id.et_orderedit_memo));
			click(R.id.btn_orderedit_delmemo).run();
			assertEquals("加蛋", field(R.id.et_orderedit_memo));
			((CheckBox) pop().findViewById(R.id.cb_orderedit_tocall)).setChecked(true);
			click(R.id.btn_orderedit_ok).run();
		});
		touchDish(menu, "0201", R.id.tv_dd_name);
		// Inc, inc, dec gives 2, and the checked call box is saved as the PASSMODE 叫起.
		assertEquals(2, line(0).DDNUM, 0);
		assertEquals("11", line(0).PRINTMEMO);
		assertEquals("叫起", line(0).PASSMODE);
		assertEquals("2", text(menu, R.id.tv_menu_ordernum));
	}

	@Test
	public void temporaryAndEditablePriceDishes() throws Exception {
		actMenu menu = menu();
		later(() -> {
			// Dish 0401 opens with a focusable name field, so the typed name and price are kept on
			// the line.
			EditText name = pop().findViewById(R.id.et_orderedit_name);
			assertTrue(name.isFocusable());
			name.setText("清蒸鲈鱼");
			((EditText) pop().findViewById(R.id.et_orderedit_price)).setText("66");
			click(R.id.btn_orderedit_ok).run();
		});
		touchDish(menu, "0401", R.id.tv_dd_price);
		later(() -> {
			// Dish 0204's name cannot be edited, but its price still takes 90.5.
			assertFalse(pop().findViewById(R.id.et_orderedit_name).isFocusable());
			((EditText) pop().findViewById(R.id.et_orderedit_price)).setText("90.5");
			click(R.id.btn_orderedit_ok).run();
		});
		touchDish(menu, "0204", R.id.tv_dd_name);
		assertEquals("清蒸鲈鱼", line(0).DDNAME);
		assertEquals(66, line(0).DDPRICE, 0);
		assertEquals(90.5, line(1).DDPRICE, 0);
	}

	@Test
	public void aSetMealTakesAnAlternativeItem() throws Exception {
		actMenu menu = menu();
		later(() -> {
			assertEquals("一份套餐中包含以下2种项目明细(点击可替换)：", field(R.id.tv_orderedit_info));
			// The set's first item can be swapped; choosing 水煮鱼 from the alternatives adds 8.
			assertEquals("    1份    宫保鸡丁(可替换)", item(R.id.lv_orderedit_makeup, 0));
			clickItem(R.id.lv_orderedit_makeup, 0);
			assertEquals("水煮鱼\n1份  +8元", item(R.id.gv_orderedit_makeup1, 2));
			clickItem(R.id.gv_orderedit_makeup1, 2);
			assertEquals("    1份    水煮鱼(可替换)  +8元", item(R.id.lv_orderedit_makeup, 0));
			click(R.id.btn_orderedit_ok).run();
		});
		touchDish(menu, "0302", R.id.tv_dd_name);
		// Opening the same set again shows the swap kept, and its increment makes two sets.
		later(() -> {
			assertEquals("    1份    水煮鱼(可替换)  +8元", item(R.id.lv_orderedit_makeup, 0));
			click(R.id.btn_orderedit_inc, R.id.btn_orderedit_ok).run();
		});
		touchDish(menu, "0302", R.id.tv_dd_name);
		// The set line comes first, then its items: 0203 twice with the surcharge of 8, and 0301
		// four times, two per set, for a total of 2 × 45 + 2 × 8 = 106.
		assertEquals(3, ftData.billPos.Orders.size());
		assertEquals("0302", line(0).DDNO);
		assertEquals("0203", line(1).DDNO);
		assertEquals(2, line(1).DDNUM, 0);
		assertEquals(8, line(1).ADDPRICE, 0);
		assertEquals("0301", line(2).DDNO);
		assertEquals(4, line(2).DDNUM, 0);
		assertEquals(2 * 45 + 2 * 8, ftData.billPos.GetAllOrderFee(), 0);
	}

	@Test
	public void salerAndTechnicianNumbersAreLookedUp() throws Exception {
		actMenu menu = menu();
		later(() -> {
			assertEquals("推销员", field(R.id.btn_orderedit_saler));
			// The unknown number 99 is refused, and the button is pressed again for a second try
			// with 01, which shows the saler's name.
			later(input("输入推销员编号", "99"), answer("推销员编号不存在", true));
			click(R.id.btn_orderedit_saler).run();
			later(input("输入推销员编号", "01"));
			click(R.id.btn_orderedit_saler).run();
			assertEquals("王推销", field(R.id.tv_orderedit_saler));
			click(R.id.btn_orderedit_ok).run();
		});
		touchDish(menu, "0501", R.id.tv_dd_name);
		later(() -> {
			// For 0601 the same button reads 技师, and the name found for 8 goes into SERVERNAME.
			assertEquals("技师", field(R.id.btn_orderedit_saler));
			later(input("输入技师编号", "8"));
			click(R.id.btn_orderedit_saler).run();
			click(R.id.btn_orderedit_ok).run();
		});
		touchDish(menu, "0601", R.id.tv_dd_name);
		later(() -> {
			// Dish 0502 hides the button, and its dialog is cancelled, so only two lines exist at
			// the end.
			assertEquals(View.INVISIBLE, pop().findViewById(R.id.btn_orderedit_saler).getVisibility());
			click(R.id.btn_orderedit_cancel).run();
		});
		touchDish(menu, "0502", R.id.tv_dd_name);
		assertEquals("01", line(0).SALERNO);
		assertEquals("王推销", line(0).SALERNAME);
		assertEquals("小红", line(1).SERVERNAME);
		assertEquals(2, ftData.billPos.Orders.size());
	}

	@Test
	public void soldOutDishesAndBadQuantitiesOrPricesAreRefused() throws Exception {
		actMenu menu = menu("0101");
		later(() -> {
			// Confirming a sold-out dish shows a toast and leaves the popup open.
			click(R.id.btn_orderedit_ok).run();
			assertEquals("拍黄瓜已沽清", ShadowToast.getTextOfLatestToast());
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			click(R.id.btn_orderedit_cancel).run();
		});
		touchDish(menu, "0101", R.id.tv_dd_name);
		later(() -> {
			((EditText) pop().findViewById(R.id.et_orderedit_num)).setText("-1");
			click(R.id.btn_orderedit_ok).run();
			assertEquals("数量不能小于0", ShadowToast.getTextOfLatestToast());
			click(R.id.btn_orderedit_cancel).run();
		});
		touchDish(menu, "0201", R.id.tv_dd_name);
		later(() -> {
			((EditText) pop().findViewById(R.id.et_orderedit_price)).setText("");
			click(R.id.btn_orderedit_ok).run();
			assertEquals("数量或价格输入有误", ShadowToast.getTextOfLatestToast());
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			click(R.id.btn_orderedit_cancel).run();
		});
		touchDish(menu, "0204", R.id.tv_dd_name);
		assertEquals(0, ftData.billPos.Orders.size());
	}
}
