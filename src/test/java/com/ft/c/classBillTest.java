/*
 * Tests classBill's rules directly on ftData.billPos once menu() has loaded the product data: how
 * a set meal expands into item lines that scale with the number of sets, how totals and counts
 * treat memos, returns, and sent and new lines, how new lines are written out for sending, and how
 * a saved bill is reloaded.
 */
package com.ft.c;

import static org.junit.Assert.assertEquals;

import com.ft.AppTest;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The bill's rules, on the stand-in's product data as the app loads it. */
public class classBillTest extends AppTest {
	private classBill bill;

	@Before
	public void loadMenu() throws Exception {
		menu();
		bill = ftData.billPos;
	}

	@Test
	public void aSetKeepsItsItemsBehindItAndInProportion() throws Exception {
		// Two of set 0302 after dish 0101 give four lines: 0101, the set, 0201 at 2 and 0301 at 4,
		// because each set carries one 0201 and two 0301.
		bill.IncreaseOrderNum(ftCommon.GetDD("0101"));
		bill.IncreaseOrderNum(ftCommon.GetDD("0302"));
		bill.IncreaseOrderNum(ftCommon.GetDD("0302"));
		assertEquals(4, bill.Orders.size());
		assertEquals("0201", bill.Orders.get(2).DDNO);
		assertEquals(2, bill.Orders.get(2).DDNUM, 0);
		assertEquals(4, bill.Orders.get(3).DDNUM, 0);
		assertEquals("0302", bill.Orders.get(3).DDSETNO);
		assertEquals(1, bill.GetMakeupListToEdit(ftCommon.GetDD("0302")).get(0).MAKEUPNUM1, 0);
		// One decrement halves 0301 to 2; a second removes the set with its items, and deleting
		// the last dish clears sFlowNo.
		bill.DecreaseOrderNum(ftCommon.GetDD("0302"));
		assertEquals(2, bill.Orders.get(3).DDNUM, 0);
		bill.DecreaseOrderNum(ftCommon.GetDD("0302"));
		assertEquals(1, bill.Orders.size());
		bill.DeleteOrder("0101");
		assertEquals("", bill.sFlowNo);
	}

	@Test
	public void totalsCountMemoSurchargesOnceAndLeaveReturnsOut() throws Exception {
		// Sent line: 3 ordered − 1 returned = 2, at 32 + 3 = 35 each, with ADDPRICE and memo 11,
		// both worth 3, counted once. Temporary line: 2 at 50 + 3 = 53 each, the typed memo free.
		// Dish 0101 adds 12. All lines: 70 + 106 + 12 = 188; new lines: 118.
		classBillOrderRecord sent = new classBillOrderRecord(ftCommon.GetDD("0201"));
		sent.bNew = false;
		sent.CLERKNO = "001";
		sent.PRINTMEMO = "11";
		sent.ADDPRICE = 3;
		sent.DDNUM = 3;
		sent.RETURNNUM = 1;
		bill.AddOrder(-1, sent);
		classBillOrderRecord temporary = new classBillOrderRecord(ftCommon.GetDD("0401"));
		temporary.DDNAME = "清蒸鲈鱼";
		temporary.DDPRICE = 50;
		temporary.PRINTMEMO = "11;不要香菜";
		temporary.DDNUM = 2;
		bill.SetOrder(temporary, null);
		bill.IncreaseOrderNum(ftCommon.GetDD("0101"));
		assertEquals(2 * 35 + 2 * 53 + 12, bill.GetAllOrderFee(), 0);
		assertEquals(2 * 53 + 12, bill.GetNewOrderFee(), 0);
		assertEquals(5, bill.GetAllOrderNum());
		assertEquals(3, bill.GetNewOrderNum());
		// Only the two new lines are written out; the temporary line keeps its name and price,
		// while the menu dish goes out with an empty name and a price of -1.
		JSONArray lines = new JSONObject(bill.GetNewOrderJSONString()).getJSONArray("Orders");
		assertEquals(2, lines.length());
		assertEquals("清蒸鲈鱼", lines.getJSONObject(0).getString("DDNAME"));
		assertEquals(50, lines.getJSONObject(0).getDouble("DDPRICE"), 0);
		assertEquals("", lines.getJSONObject(1).getString("DDNAME"));
		assertEquals(-1, lines.getJSONObject(1).getDouble("DDPRICE"), 0);
		// ClearNewOrder keeps only the sent line, and ClearConfirmedOrder then removes it.
		bill.ClearNewOrder();
		assertEquals(1, bill.Orders.size());
		bill.ClearConfirmedOrder();
		assertEquals(0, bill.Orders.size());
	}

	@Test
	public void aSavedBillComesBackWithTheMenusNamesAndPrices() throws Exception {
		bill.IncreaseOrderNum(ftCommon.GetDD("0201"));
		bill.SaveToFile();
		bill.LoadFromFile();
		assertEquals("宫保鸡丁", bill.Orders.get(0).DDNAME);
		assertEquals(32, bill.GetNewOrderFee(), 0);
	}

	@Test
	public void memoListsTurnIntoNamesAndPrices() throws Exception {
		// Codes are turned into names, and text that is no code is kept as typed; memo 11 costs 3,
		// so 11 + 12 = 11 means memo 12 costs 8.
		assertEquals("加蛋;不要香菜;少辣", ftCommon.MemoNoToMemoName("11;不要香菜;01"));
		assertEquals(11, ftCommon.MemoNoToMemoPrice("11;12;不要香菜"), 0);
		assertEquals("01", ftCommon.AddMemoNo("", "01"));
		assertEquals("01;11", ftCommon.AddMemoNo("01", "11"));
		assertEquals("01", ftCommon.CutMemoNo("01;11"));
		assertEquals("", ftCommon.CutMemoNo("01"));
	}
}
