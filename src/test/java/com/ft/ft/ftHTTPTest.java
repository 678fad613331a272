/*
 * Calls ftHTTP directly against the local server to check that refusals come back as returned text
 * or as toasts, that a missing server gives 服务器连接失败 on every call, and that replies that cannot be
 * read never count as success.
 */
package com.ft.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.ft.AppTest;
import com.ft.c.classRoomStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** What the app makes of the server's refusals, and of no server at all. */
public class ftHTTPTest extends AppTest {
	@Test
	public void refusalsReachTheWaiter() throws Exception {
		menu();
		assertEquals("密码错误", ftHTTP.ClerkLogin("001", "9", false));
		assertEquals("员工编号不存在", ftHTTP.ClerkLogin("777", "", false));
		assertEquals("", ftData.sClerkNo);
		ftData.roomSelected = new classRoomStatus();
		ftData.billPos.IncreaseOrderNum(ftCommon.GetDD("0101"));
		// Opening a table that is not open is refused, and the unsent line is dropped.
		assertFalse(ftHTTP.OpenPosBill("", "A02", 0));
		assertEquals("该房台不是开台状态", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ftData.billPos.Orders.size());
		String billNo = openAndBook("A02", "0101");
		assertEquals("A02不是空闲状态，不能开台", ask("开台", "{\"RoomNo\":\"A02\",\"GuestNum\":1,\"WaiterNo\":\"\"}").getString("msg"));
		ftHTTP.OpenPosBill(billNo, "A02", 0);
		assertEquals("退单数量超出点单数量", ftHTTP.DoReturnOrder(ftData.billPos.Orders.get(0).ORDERNO, 2));
		// 0201 is set to one left, so ordering two is refused; fast pay owes only the 12 already
		// booked for 0101.
		assertEquals("", ftHTTP.DoSetDDSoldOut("0201", 1));
		ftData.billPos.IncreaseOrderNum(ftCommon.GetDD("0201"));
		ftData.billPos.IncreaseOrderNum(ftCommon.GetDD("0201"));
		assertEquals("宫保鸡丁只剩1.0", ftHTTP.DoSendOrder());
		assertEquals("付款金额不足，应付12.0", ftHTTP.DoFastPay(10));
	}

	@Test
	public void withoutServerEveryCallSaysSo() throws Exception {
		menu();
		server.stop();
		assertEquals("服务器连接失败", ftHTTP.ClerkLogin("001", "123", false));
		assertEquals("服务器连接失败", ftHTTP.DoSendOrder());
		assertFalse(ftHTTP.GetRoomStatusList());
		assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
		ftHTTP.GetServerInfo();
		assertFalse(ftData.CheckServer(ftData.contextMenu));
		assertEquals("未连接服务器", ShadowToast.getTextOfLatestToast());
		// The server is started again so later tests find it.
		server = pos.PosServer.start("127.0.0.1");
	}

	@Test
	public void repliesThatCannotBeReadAreNoSuccess() throws Exception {
		menu();
		// Even the scan-pay reply, whose code is 0, yields a message, and no QR file is written.
		serveInstead(request -> request.contains("扫码支付") ? "{\"code\":0,\"msg\":\"\",\"data\":\"{\\\"QR\\\":\\\"A\\\"}\"}" : "<html>busy</html>");
		for (String sMsg : new String[] { ftHTTP.DoSendOrder(), ftHTTP.DoFastPay(10), ftHTTP.DoReturnOrder("1", 1),
				ftHTTP.DoMoveRoom("A03"), ftHTTP.DoHurryOrder("1"), ftHTTP.DoRoomOp("呼叫服务"), ftHTTP.DoSetDDSoldOut("0201", 1),
				ftHTTP.DoSetDDSoldOutN("0201"), ftHTTP.DoScanPay() })
			assertNotEquals("", sMsg);
		assertFalse(ftTool.FileExists(ftData.sPayQRFile));
	}
}
