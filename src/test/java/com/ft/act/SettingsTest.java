/*
 * Checks the settings screen actSetSystem reached from actMain: the password gate, the server
 * test, data and picture updates from the server, and saving the settings on exit, all at a
 * 1280x800dp landscape size. openSettings confirms the password dialog before the settings button
 * is clicked, and press types a server address into the screen before each button, so every server
 * action uses the address typed just before it.
 */
package com.ft.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ft.AppTest;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsTest extends AppTest {
	private actSetSystem openSettings(actMain main) {
		later(click(R.id.btn_setlogin_ok));
		main.findViewById(R.id.btn_main_set).performClick();
		return started(main, actSetSystem.class);
	}

	private void press(actSetSystem set, String serverIP, int button) {
		((EditText) set.findViewById(R.id.et_setsystem_serverip)).setText(serverIP);
		set.findViewById(button).performClick();
	}

	@Test
	public void theSettingsPasswordGuardsTheScreen() {
		actMain main = startMain();
		later(() -> {
			// Unless CheckSetPassword is set, the password field comes filled with 1188 and OK
			// lets the user in.
			assertEquals("1188", ((EditText) pop().findViewById(R.id.et_setlogin_password)).getText().toString());
			click(R.id.btn_setlogin_ok).run();
		});
		main.findViewById(R.id.btn_main_set).performClick();
		started(main, actSetSystem.class);
		ftData.WriteBoolean("CheckSetPassword", true);
		actMain checked = startMain();
		later(() -> {
			// With the check on, a new actMain asks for the password: 9 is refused, then back
			// clears it and 1188 is accepted.
			click(R.id.btn_setlogin_9, R.id.btn_setlogin_ok).run();
			assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
			click(R.id.btn_setlogin_back, R.id.btn_setlogin_1, R.id.btn_setlogin_1, R.id.btn_setlogin_8, R.id.btn_setlogin_8,
					R.id.btn_setlogin_ok).run();
		});
		checked.findViewById(R.id.btn_main_set).performClick();
		started(checked, actSetSystem.class);
		// Cancel leaves no activity started.
		later(click(R.id.btn_setlogin_cancel));
		checked.findViewById(R.id.btn_main_set).performClick();
		assertNull(shadowOf(checked).getNextStartedActivity());
	}

	@Test
	public void serverTestSavesTheAddress() {
		actSetSystem set = openSettings(startMain());
		later(answer("服务器连接成功", true));
		// The address is trimmed before it is saved as ServerIP.
		press(set, " 127.0.0.1 ", R.id.btn_setsystem_servertest);
		assertEquals("127.0.0.1", ftData.ReadString("ServerIP", ""));
		press(set, "127.0.0.2", R.id.btn_setsystem_servertest);
		assertEquals("服务器连接失败", text(set, R.id.tv_setsystem_info));
		assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDataReplacesTheProductDatabase() throws Exception {
		actSetSystem set = openSettings(startMain());
		later(answer("确定要更新数据吗？", true));
		press(set, "127.0.0.1", R.id.btn_setsystem_upddata);
		// The update finishes some time after the click, so the test waits for the success text
		// and reloads ftCommon before reading set 0302 from the new data.
		waitFor(() -> text(set, R.id.tv_setsystem_info).equals("数据更新成功"));
		ftCommon.InitCommon();
		assertEquals("商务套餐", ftCommon.GetDD("0302").DDNAME);
	}

	@Test
	public void updatePicturesWritesThemAndExits() throws Exception {
		actSetSystem set = openSettings(startMain());
		// An existing 0102 picture is removed by the update, while the cover and both sizes of the
		// 0201 pictures are written; the process is then killed, and a new actMain shows the cover
		// from sMainPicName.
		ftTool.StringToFile("old", ftData.sPicPath + "/0102.jpg");
		later(answer("确定要更新图片吗？", true), answer("图片更新完成", true));
		press(set, "127.0.0.1", R.id.btn_setsystem_updpic);
		waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(ftTool.FileExists(ftData.sMainPicName));
		assertTrue(ftTool.FileExists(ftData.sPicPath + "/0201.jpg"));
		assertTrue(ftTool.FileExists(ftData.sPicPath + "/0201small.jpg"));
		assertFalse(ftTool.FileExists(ftData.sPicPath + "/0102.jpg"));
		ImageView cover = startMain().findViewById(R.id.iv_main_image);
		assertEquals(ftData.sMainPicName, shadowOf(((BitmapDrawable) cover.getDrawable()).getBitmap()).getCreatedFromPath());
	}

	@Test
	public void anOldServerGetsNoPicturesAndBadDataIsRefused() throws Exception {
		actSetSystem set = openSettings(startMain());
		// A server that reports version 5.20 gets the upgrade prompt instead of a picture update,
		// and empty replies make the data update end in 数据更新失败.
		serveInstead(request -> request.contains("系统信息") ? "{\"code\":0,\"Version\":\"5.20\",\"OEMName\":\"\",\"ShopName\":\"老店\",\"SoldOutDD\":\"\"}" : "");
		later(answer("服务器程序请升级为5.21以上版本", true));
		press(set, "127.0.0.1", R.id.btn_setsystem_updpic);
		later(answer("确定要更新数据吗？", true));
		press(set, "127.0.0.1", R.id.btn_setsystem_upddata);
		waitFor(() -> text(set, R.id.tv_setsystem_info).equals("数据更新失败"));
	}

	@Test
	public void aPictureThatCannotBeReadEndsTheUpdate() throws Exception {
		menu();
		actSetSystem set = openSettings(startMain());
		// A cover reply of A is no picture, so the update fails and no cover file remains.
		serveInstead(request -> request.contains("系统信息") ? "{\"code\":0,\"Version\":\"5.21\",\"OEMName\":\"\",\"ShopName\":\"新店\",\"SoldOutDD\":\"\"}"
				: request.contains("封面背景") ? "A" : "");
		later(answer("确定要更新图片吗？", true));
		press(set, "127.0.0.1", R.id.btn_setsystem_updpic);
		waitFor(() -> text(set, R.id.tv_setsystem_info).equals("图片更新失败"));
		assertFalse(ftTool.FileExists(ftData.sMainPicName));
	}

	@Test
	public void exitSavesTheSettingsForTheNextStart() {
		actSetSystem set = openSettings(startMain());
		((EditText) set.findViewById(R.id.et_setsystem_fixedroomno)).setText("A01 ");
		((CheckBox) set.findViewById(R.id.cb_setsystem_checkpassword)).setChecked(true);
		((Spinner) set.findViewById(R.id.sp_setsystem_cover)).setSelection(3);
		// Exit saves the fixed table trimmed to A01, the password flag and cover 3, and a new
		// actMain reads all three back.
		press(set, "127.0.0.1", R.id.btn_setsystem_exit);
		assertTrue(set.isFinishing());
		actMain main = startMain();
		assertEquals("A01", ftData.sFixedRoomNo);
		assertTrue(ftData.bCheckSetPassword);
		assertEquals(R.drawable.cover3, shadowOf(((ImageView) main.findViewById(R.id.iv_main_image)).getDrawable()).getCreatedFromResId());
	}
}
