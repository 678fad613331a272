/*
 * Checks the main screen: its status line and cover, the first tap that loads the database and
 * opens the menu with or without a server, the trial countdown, a database that cannot be read,
 * and leaving with Back.
 */
package com.ft.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ImageView;

import com.ft.AppTest;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainScreenTest extends AppTest {
	@Test
	public void startShowsTheServerStateAndTheCover() {
		actMain main = startMain();
		assertEquals("电子菜谱：尚未设置服务器IP地址", text(main, R.id.tv_main_info));
		assertEquals(R.drawable.cover0, shadowOf(((ImageView) main.findViewById(R.id.iv_main_image)).getDrawable()).getCreatedFromResId());
		setServer("127.0.0.2");
		assertEquals("电子菜谱：无法连接服务器127.0.0.2", text(startMain(), R.id.tv_main_info));
		setServer("127.0.0.1");
		// Cover number 5 in the settings selects drawable cover5 at the next start.
		ftData.WriteInt("DefaultCover", 5);
		main = startMain();
		assertEquals("电子菜谱：请注册登记本软件", text(main, R.id.tv_main_info));
		assertEquals(R.drawable.cover5, shadowOf(((ImageView) main.findViewById(R.id.iv_main_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapOpensTheMenuWithTheServersDishes() throws Exception {
		setServer("127.0.0.1");
		actMain main = startMain();
		// The database file is created only once the menu is entered.
		assertFalse(ftTool.FileExists(ftData.sDBFileName));
		actMenu menu = enterMenu(main);
		assertTrue(ftTool.FileExists(ftData.sDBFileName));
		assertEquals("宫保鸡丁", ftCommon.GetDD("0201").DDNAME);
		assertEquals(12, menu.ddList.size());
		assertEquals("请注册登记本软件", text(menu, R.id.tv_menu_shopname));
		assertEquals(59, ftData.nDayLeft);
	}

	@Test
	public void withoutServerTheBundledDatabaseIsCopied() throws Exception {
		actMenu menu = enterMenu(startMain());
		assertTrue(ftTool.FileExists(ftData.sDBFileName));
		assertEquals(0, menu.ddList.size());
		assertEquals("未连接服务器", text(menu, R.id.tv_menu_shopname));
	}

	@Test
	public void theTrialCountsDaysAndEnds() throws Exception {
		actMain main = startMain();
		// The trial file is rewritten after a first start and read by the next one: 55 days used
		// leaves 4, which the tap reports before the menu opens.
		ftTool.StringToFile("{\"UseDays\":55,\"StartDate\":\"2000/01/01\",\"LastDate\":\"2000/01/01\"}", ftData.sIniFileName);
		main = startMain();
		assertEquals(4, ftData.nDayLeft);
		later(answer("电子菜谱剩余使用天数：4", true));
		enterMenu(main);
		// 60 days used ends the trial, so the tap shows only the expiry message.
		ftTool.StringToFile("{\"UseDays\":60,\"StartDate\":\"2000/01/01\",\"LastDate\":\"2000/01/01\"}", ftData.sIniFileName);
		main = startMain();
		later(answer("电子菜谱已过期，请与软件销售商联系", true));
		main.findViewById(R.id.rl_main_layout).performClick();
		// Gives a start from a background thread time to happen before the test checks that no
		// activity was started.
		Thread.sleep(200);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aDatabaseThatCannotBeReadEndsTheStartWithAMessage() {
		actMain main = startMain();
		ftTool.StringToFile("not a database", ftData.sDBFileName);
		later(answer("数据初始化失败，请更新数据", true));
		main.findViewById(R.id.rl_main_layout).performClick();
		// Waits until a message box other than ftTool.mbInfo has opened and been closed by the
		// queued answer.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != ftTool.mbInfo && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ftTool.mbInfo.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeLeaving() {
		actMain main = startMain();
		later(answer("确定要退出电子菜谱吗？", false));
		// Down and up are both sent, as a key press arrives; cancelling keeps both the process and
		// the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(main.isFinishing());
		later(answer("确定要退出电子菜谱吗？", true));
		// onKeyDown is called directly here, and confirming kills the app's process.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
