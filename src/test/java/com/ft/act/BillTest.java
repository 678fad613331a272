package com.ft.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ft.AppTest;
import com.ft.c.classRoomStatus;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ft.ftSunmi;
import com.ft.ftmenu.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public class BillTest extends AppTest {
	private static View row(actBill bill, int position) {
		ListView list = bill.findViewById(R.id.lv_bill_orderlist);
		return list.getAdapter().getView(position, null, list);
	}

	private static String cell(actBill bill, int position, int id) {
		return ((TextView) row(bill, position).findViewById(id)).getText().toString();
	}

	private static actMenu menuOf() {
		return (actMenu) ftData.contextMenu;
	}

	/** Back on the menu: the dishes are added there, then the bill button opens a new bill screen. */
	private actBill addThenOpenBill(Runnable... orders) {
		actMenu menu = menuOf();
		for (Runnable order : orders)
			order.run();
		menu.findViewById(R.id.rl_menu_bill).performClick();
		return started(menu, actBill.class);
	}

	private void function(actBill bill, int position, Runnable... then) {
		Runnable[] steps = new Runnable[then.length + 1];
		steps[0] = () -> clickItem(R.id.gv_function_item, position);
		System.arraycopy(then, 0, steps, 1, then.length);
		later(steps);
		bill.findViewById(R.id.ll_bill_function).performClick();
	}

	private String status(String roomNo) {
		ftHTTP.GetRoomStatusList();
		classRoomStatus status = ftCommon.GetRoomStatus(roomNo);
		return status.ROOMSTATUS;
	}

	@Test
	public void sendShowsTheLinesAsTheServerBookedThem() throws Exception {
		bill("A01", 0).finish();
		actBill bill = addThenOpenBill(() -> {
			later(() -> {
				clickItem(R.id.lv_orderedit_memoclass, 3);
				clickItem(R.id.gv_orderedit_memo, 0);
				((CheckBox) pop().findViewById(R.id.cb_orderedit_tocall)).setChecked(true);
				click(R.id.btn_orderedit_ok).run();
			});
			touchDish(menuOf(), "0201", R.id.tv_dd_name);
			later(() -> {
				later(input("输入推销员编号", "01"));
				click(R.id.btn_orderedit_saler, R.id.btn_orderedit_ok).run();
			});
			touchDish(menuOf(), "0501", R.id.tv_dd_name);
			touchDish(menuOf(), "0101", R.id.tv_dd_inc);
		});
		assertEquals("+", cell(bill, 0, R.id.tv_orderlist_index));
		assertEquals("(叫起)宫保鸡丁", cell(bill, 0, R.id.tv_orderlist_name));
		assertEquals("32+3", cell(bill, 0, R.id.tv_orderlist_price));
		assertEquals("加蛋", cell(bill, 0, R.id.tv_orderlist_memo));
		assertEquals("未下单", cell(bill, 0, R.id.tv_orderlist_status));
		assertEquals("[王推销] ", cell(bill, 1, R.id.tv_orderlist_memo));
		String totals = "总数：3    总额：57    台号：A01    名称：大厅1号    人数：2";
		assertEquals(totals, text(bill, R.id.tv_bill_billinfo));
		later(answer("确定要发送下单吗？", true), answer("下单成功", true));
		bill.findViewById(R.id.ll_bill_send).performClick();
		waitFor(() -> ftData.billPos.GetConfirmedOrderCount() == 3);
		assertEquals("1", cell(bill, 0, R.id.tv_orderlist_index));
		assertEquals("已下单", cell(bill, 0, R.id.tv_orderlist_status));
		assertEquals("32+3", cell(bill, 0, R.id.tv_orderlist_price));
		assertEquals(5, cell(bill, 0, R.id.tv_orderlist_time).length());
		assertEquals("催菜", ((TextView) row(bill, 0).findViewById(R.id.btn_orderlist_edit)).getText().toString());
		assertEquals(totals, text(bill, R.id.tv_bill_billinfo));
		bill.findViewById(R.id.ll_bill_send).performClick();
		assertEquals("没有新增点单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void largeScreensShowTheTableAboveTheLines() throws Exception {
		actBill bill = bill("A01", 0);
		assertEquals("台号：A01        人数：2\n单号：" + ftData.billPos.sBillNo, text(bill, R.id.tv_bill_roominfo));
		assertEquals("总数：0    总额：0", text(bill, R.id.tv_bill_billinfo));
	}

	@Test
	public void sendNeedsATableAndABarAsksForTheClerkEachTime() throws Exception {
		actMenu menu = menu();
		touchDish(menu, "0101", R.id.tv_dd_inc);
		menu.findViewById(R.id.rl_menu_bill).performClick();
		actBill bill = started(menu, actBill.class);
		later(answer("请先选择房台", true));
		bill.findViewById(R.id.ll_bill_send).performClick();
		bill.finish();
		ftData.billPos.ClearNewOrder();
		later(clerk001());
		menu.findViewById(R.id.rl_menu_clerk1).performClick();
		later(() -> clickItem(R.id.gv_selroom_room, 3), click(R.id.btn_billopen_ok));
		menu.findViewById(R.id.rl_menu_room1).performClick();
		assertTrue(ftData.bBarMode);
		bill = addThenOpenBill(() -> touchDish(menuOf(), "0501", R.id.tv_dd_inc));
		later(() -> {
			assertEquals("临时登录", ((TextView) pop().findViewById(R.id.tv_clerklogin_title)).getText().toString());
			clerk001().run();
		}, answer("确定要发送下单吗？", true), answer("下单成功", true));
		bill.findViewById(R.id.ll_bill_send).performClick();
		waitFor(() -> ftData.billPos.GetConfirmedOrderCount() == 1);
		assertEquals("张三", ftData.billPos.Orders.get(0).CLERKNAME);
	}

	@Test
	public void newLinesAreEditedDeletedOrCleared() throws Exception {
		bill("A01", 0).finish();
		actBill bill = addThenOpenBill(() -> {
			touchDish(menuOf(), "0101", R.id.tv_dd_inc);
			touchDish(menuOf(), "0201", R.id.tv_dd_inc);
			touchDish(menuOf(), "0302", R.id.tv_dd_inc);
		});
		assertEquals(5, ftData.billPos.Orders.size());
		later(click(R.id.btn_orderedit_inc, R.id.btn_orderedit_inc, R.id.btn_orderedit_ok));
		row(bill, 0).findViewById(R.id.btn_orderlist_edit).performClick();
		assertEquals("3", cell(bill, 0, R.id.tv_orderlist_num));
		assertEquals("总数：8    总额：113    台号：A01    名称：大厅1号    人数：2", text(bill, R.id.tv_bill_billinfo));
		row(bill, 2).findViewById(R.id.btn_orderlist_delete).performClick();
		assertEquals(2, ftData.billPos.Orders.size());
		later(answer("确定要删除所有新增点单吗？", false));
		bill.findViewById(R.id.ll_bill_clear).performClick();
		assertEquals(2, ftData.billPos.Orders.size());
		later(answer("确定要删除所有新增点单吗？", true));
		bill.findViewById(R.id.ll_bill_clear).performClick();
		assertEquals(0, ftData.billPos.Orders.size());
	}

	@Test
	public void sentLinesAreHurriedAndReturned() throws Exception {
		actBill bill = bill("A01", 0, "0201", "0301");
		later(answer("宫保鸡丁确定要催菜吗？", true), answer("宫保鸡丁催菜成功", true));
		row(bill, 0).findViewById(R.id.btn_orderlist_edit).performClick();
		later(() -> {
			assertEquals("1", ((TextView) pop().findViewById(R.id.tv_orderreturn_num)).getText().toString());
			click(R.id.btn_orderreturn_inc, R.id.btn_orderreturn_dec, R.id.btn_orderreturn_ok).run();
			assertEquals("退单数量不能为0", ShadowToast.getTextOfLatestToast());
			click(R.id.btn_orderreturn_inc, R.id.btn_orderreturn_ok).run();
		});
		row(bill, 1).findViewById(R.id.btn_orderlist_delete).performClick();
		assertEquals("0", cell(bill, 1, R.id.tv_orderlist_num));
		assertEquals(1, ftData.billPos.Orders.get(1).RETURNNUM, 0);
		assertEquals("总数：1    总额：32    台号：A01    名称：大厅1号    人数：2", text(bill, R.id.tv_bill_billinfo));
	}

	@Test
	public void payShowsTheServersQrAndLeavesTheBillOpen() throws Exception {
		actBill bill = bill("A01", 0, "0201");
		later(answer("确定要付款吗？", true), () -> {
			assertNotNull(((ImageView) pop().findViewById(R.id.iv_payqr)).getDrawable());
			click(R.id.btn_billopen_cancel).run();
		});
		bill.findViewById(R.id.ll_bill_pay).performClick();
		assertEquals("开台", status("A01"));
		bill = addThenOpenBill(() -> touchDish(menuOf(), "0101", R.id.tv_dd_inc));
		bill.findViewById(R.id.ll_bill_pay).performClick();
		assertEquals("有新增点单，请先下单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void functionsForTheWholeBill() throws Exception {
		actBill bill = bill("A01", 0, "0201");
		bill = addThenOpenBill(() -> {
			touchDish(menuOf(), "0101", R.id.tv_dd_inc);
			touchDish(menuOf(), "0301", R.id.tv_dd_inc);
		});
		function(bill, 0, answer("确定要把所有新增点单都设为叫起吗？", true));
		assertEquals("(叫起)拍黄瓜", cell(bill, 1, R.id.tv_orderlist_name));
		assertEquals("宫保鸡丁", cell(bill, 0, R.id.tv_orderlist_name));
		ftData.billPos.ClearNewOrder();
		function(bill, 1, answer("确定要对所有已下单菜品进行催菜吗？", true), answer("整单催菜成功", true));
		function(bill, 4, answer("大厅1号确定要请求结帐吗？", true), answer("已向收银台发出结帐请求", true));
		assertEquals("结帐", status("A01"));
		function(bill, 5, answer("确定要呼叫服务员吗？", true), answer("已向收银台发出呼叫请求", true));
		function(bill, 3, answer("总额32元，确定以现金结帐吗？", true), answer("现金结帐成功", true));
		assertTrue(bill.isFinishing());
		assertEquals("空闲", status("A01"));
	}

	@Test
	public void moveToAnIdleTable() throws Exception {
		actBill bill = bill("A01", 0, "0201");
		openAndBook("B01");
		function(bill, 2, () -> clickItem(R.id.gv_selroom_room, 4), answer("牡丹厅非空闲状态", true));
		function(bill, 2, () -> clickItem(R.id.gv_selroom_room, 1), answer("确定要转台到大厅2号吗？", true), answer("转台成功", true));
		assertEquals("A02", ftData.billPos.sRoomNo);
		assertEquals("选台：大厅2号", text(bill, R.id.tv_bill_room));
		assertEquals("宫保鸡丁", cell(bill, 0, R.id.tv_orderlist_name));
		assertEquals("空闲", status("A01"));
	}

	@Test
	public void soldOutIsSetAndLifted() throws Exception {
		actBill bill = bill("A01", 0);
		function(bill, 6, input("沽清商品编号", "9999"), answer("9999商品编号不存在", true));
		function(bill, 6, input("沽清商品编号", "0101"), input("拍黄瓜沽清数量", "0"),
				answer("拍黄瓜，沽清数量为0，确定吗？", true), answer("拍黄瓜沽清成功", true));
		assertEquals(";0101;", ftData.sSoldOutDD);
		actMenu menu = menuOf();
		menu.InitDD("", "", "");
		View cell = menu.gvDD.getAdapter().getView(0, null, menu.gvDD);
		assertEquals("(沽清)拍黄瓜", ((TextView) cell.findViewById(R.id.tv_dd_name)).getText().toString());
		later(answer("拍黄瓜已沽清", true));
		touchDish(menu, "0101", R.id.tv_dd_inc);
		function(bill, 7, input("取消沽清商品编号", "0101"), answer("拍黄瓜确定要取消沽清吗？", true), answer("拍黄瓜取消沽清成功", true));
		assertEquals("", ftData.sSoldOutDD);
	}

	@Test
	public void aFixedTablesClerkGetsFewerFunctions() throws Exception {
		setServer("127.0.0.1");
		ftData.WriteString("FixedRoomNo", "A01");
		actMain main = startMain();
		openAndBook("A01", "0201");
		actMenu menu = enterMenu(main);
		menu.findViewById(R.id.rl_menu_bill).performClick();
		actBill bill = started(menu, actBill.class);
		later(() -> {
			android.widget.AdapterView<?> items = pop().findViewById(R.id.gv_function_item);
			assertEquals(7, items.getAdapter().getCount());
			assertEquals("现金结帐", items.getAdapter().getItem(1));
			click(R.id.btn_function_close).run();
		});
		bill.findViewById(R.id.ll_bill_function).performClick();
	}

	@Test
	public void tableAndClerkButtonsAndExit() throws Exception {
		actMenu menu = menu();
		menu.findViewById(R.id.rl_menu_bill).performClick();
		actBill bill = started(menu, actBill.class);
		assertEquals("选台", text(bill, R.id.tv_bill_room));
		later(clerk001());
		bill.findViewById(R.id.ll_bill_clerk).performClick();
		assertEquals("员工：张三", text(bill, R.id.tv_bill_clerk));
		later(() -> clickItem(R.id.gv_selroom_room, 1), click(R.id.btn_billopen_inc, R.id.btn_billopen_ok));
		bill.findViewById(R.id.ll_bill_room).performClick();
		assertEquals("选台：大厅2号", text(bill, R.id.tv_bill_room));
		assertEquals(";06;", ftData.sRoomDisabledDDType);
		assertEquals(11, menu.ddList.size());
		bill.findViewById(R.id.ll_bill_exit).performClick();
		assertTrue(bill.isFinishing());
	}

	@Test
	public void aSunmiPrintsTheKitchenTicketOnItsBuiltInPrinter() throws Exception {
		actBill bill = bill("A01", 0);
		bill = addThenOpenBill(() -> touchDish(menuOf(), "0201", R.id.tv_dd_inc));
		ftData.bSunmi = true;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		later(answer("确定要发送下单吗？", true), answer("下单成功 未找到内置打印机", true));
		bill.findViewById(R.id.ll_bill_send).performClick();
		waitFor(() -> ftData.billPos.GetConfirmedOrderCount() == 1);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance(ftSunmi.PRINTER_ADDRESS);
		shadowOf(adapter).setBondedDevices(Set.of(printer));
		PipedInputStream paper = shadowOf(printer.createRfcommSocketToServiceRecord(ftSunmi.SPP_UUID)).getOutputStreamSink();
		bill = addThenOpenBill(() -> touchDish(menuOf(), "0201", R.id.tv_dd_inc));
		later(answer("确定要发送下单吗？", true), answer("下单成功", true));
		bill.findViewById(R.id.ll_bill_send).performClick();
		waitFor(() -> ftData.billPos.GetConfirmedOrderCount() == 2);
		byte[] bytes = new byte[paper.available()];
		paper.read(bytes);
		String ticket = new String(bytes, "GB2312");
		assertTrue(ticket, ticket.startsWith("\u001Ba\u0001\u001BE\u0001\u001D!\u0011请注册登记本软件\u001D!\u0000\u001BE\u0000\u001Ba\u0000\n\n"));
		assertTrue(ticket, ticket.contains("房台：大厅1号\n单号：" + ftData.billPos.sBillNo + "\n员工：张三\n"));
		assertTrue(ticket, ticket.contains("\n宫保鸡丁               1      32\n"));
		assertTrue(ticket, ticket.endsWith("合计：32.0\n\n\n\n\n\n\n\u001DVB\u0000"));
	}
}
