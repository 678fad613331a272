/*
 * Drives the ordering screen actMenu through its real views and checks what the user sees: dishes
 * by group and type, the paged gallery on wide screens, letter-pad search, quick adding, the
 * detail screen, clerk login, table choice, and the bill and exit buttons. Each test builds the
 * screen with menu(), or walks in from actMain, and then clicks or presses views so the screen's
 * own listeners run. Steps given to later(...) are set up before the action that opens the
 * dialogs, one step per dialog in the order the dialogs appear. Results are read back from the
 * views or from the shared ftData state, chiefly ftData.billPos.
 */
package com.ft.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ft.AppTest;
import com.ft.c.classDDType;
import com.ft.ft.ftData;
import com.ft.ftmenu.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {
	/**
	 * Joins the DDNAME of every dish in the screen's current ddList with single spaces, in list
	 * order, so a whole filtered list can be compared with one string; trim drops the trailing
	 * space, and an empty list gives the empty string.
	 */
	private static String names(actMenu menu) {
		StringBuilder names = new StringBuilder();
		menu.ddList.forEach(dd -> names.append(dd.DDNAME).append(' '));
		return names.toString().trim();
	}

	/**
	 * Builds the child row from the adapter and turns the group and child pair into a packed
	 * position and then a flat position, which is what performItemClick expects, so the screen's
	 * child-click handling sees exactly the group and child given here.
	 */
	private static void clickType(actMenu menu, int group, int child) {
		ExpandableListView list = menu.findViewById(R.id.lv_menu_ddtype);
		View view = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		list.performItemClick(view, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	@Test
	public void browseByGroupAndType() throws Exception {
		actMenu menu = menu();
		ExpandableListView list = menu.findViewById(R.id.lv_menu_ddtype);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Before any group is opened all twelve dishes are listed; expanding the first group, 推荐,
		// narrows the list to that group's dishes.
		assertEquals(12, menu.ddList.size());
		assertEquals("推荐", ((com.ft.c.classDDGroup) groups.getGroup(0)).GROUPNAME);
		list.expandGroup(0);
		assertEquals("拍黄瓜 宫保鸡丁 商务套餐", names(menu));
		// The first group's type names are joined with no separator, so the expected string is its
		// four types in adapter order; clickType(menu, 0, 1) picks the second of them and
		// clickType(menu, 0, 3) the fourth.
		StringBuilder types = new StringBuilder();
		for (int i = 0; i < groups.getChildrenCount(0); i++)
			types.append(((classDDType) groups.getChild(0, i)).TYPENAME);
		assertEquals("推荐常用套餐临时", types.toString());
		clickType(menu, 0, 1);
		assertEquals("夫妻肺片 宫保鸡丁 米饭 青岛啤酒", names(menu));
		clickType(menu, 0, 3);
		assertEquals("临时菜", names(menu));
		// Expanding the third group collapses the first, so only one group is open at a time, and
		// the list follows the newly opened group rather than the type picked before.
		list.expandGroup(2);
		assertFalse(list.isGroupExpanded(0));
		assertEquals("青岛啤酒 可乐", names(menu));
		// Reopening the first group shows its full list again, so a type picked earlier is not
		// kept once another group has been opened.
		list.expandGroup(0);
		assertEquals("拍黄瓜 宫保鸡丁 商务套餐", names(menu));
		clickType(menu, 0, 3);
		assertEquals("临时菜", names(menu));
		list.expandGroup(2);
		// The third group's first type holds the same two dishes as the group itself, so the list
		// is unchanged by this click.
		clickType(menu, 2, 0);
		assertEquals("青岛啤酒 可乐", names(menu));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void largeScreensPageThroughTheGallery() throws Exception {
		actMenu menu = menu();
		// Under the 1280x800dp landscape qualifier the gallery replaces the grid, and the page
		// counter starts at 1/2.
		assertEquals(View.VISIBLE, menu.gmGallery.getVisibility());
		assertEquals(View.GONE, menu.gvDD.getVisibility());
		assertEquals("1/2", text(menu, R.id.tv_menu_page));
		// Gallery positions cycle through the two pages: 6000 shows the first page (拍黄瓜 below),
		// while 6001, one step on, and 5997, three steps back, both show page 2 of 2. Delayed
		// UI-thread tasks are flushed before each check, so any update that the selection posts
		// has already run.
		menu.gmGallery.setSelection(6001);
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		assertEquals("2/2", text(menu, R.id.tv_menu_page));
		menu.gmGallery.setSelection(5997);
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		assertEquals("2/2", text(menu, R.id.tv_menu_page));
		// On page 2 the first slot holds 临时菜 and the first cell of the second row is hidden,
		// because no dish fills it.
		View page = menu.gmGallery.getAdapter().getView(5997, null, menu.gmGallery);
		assertEquals("临时菜", ((TextView) page.findViewById(R.id.tv_menugallery_name11)).getText().toString());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_menugallery_21).getVisibility());
		// Passing page back as the convert view for 5997 must not disturb the view already built
		// for 6000, which keeps its own name and a visible second row.
		View first = menu.gmGallery.getAdapter().getView(6000, null, menu.gmGallery);
		menu.gmGallery.getAdapter().getView(5997, page, menu.gmGallery);
		assertEquals("拍黄瓜", ((TextView) first.findViewById(R.id.tv_menugallery_name11)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_menugallery_21).getVisibility());
		press(page.findViewById(R.id.tv_menugallery_inc12));
		menu.gmGallery.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		assertEquals("青岛啤酒", ftData.billPos.Orders.get(0).DDNAME);
		// The same press and tap on the picture starts actDetail, whose gallery is then checked
		// for view reuse.
		press(page.findViewById(R.id.iv_menugallery_11));
		menu.gmGallery.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		galleryDetail gallery = started(menu, actDetail.class).findViewById(R.id.gd_detail_gallery);
		// The view built for item 1 is handed back as the convert view for item 2, and the
		// English-name field must still be visible afterwards.
		View reused = gallery.getAdapter().getView(1, null, gallery);
		gallery.getAdapter().getView(2, reused, gallery);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_detailgallery_ename).getVisibility());
		// The list-mode and menu-mode buttons swap which of the grid and the gallery is visible.
		menu.findViewById(R.id.rl_menu_listmode).performClick();
		assertEquals(View.VISIBLE, menu.gvDD.getVisibility());
		assertEquals(View.GONE, menu.gmGallery.getVisibility());
		menu.findViewById(R.id.rl_menu_menumode).performClick();
		assertEquals(View.VISIBLE, menu.gmGallery.getVisibility());
	}

	@Test
	public void searchWithTheLetterPad() throws Exception {
		actMenu menu = menu();
		EditText find = menu.findViewById(R.id.et_menu_find);
		find.setText("X");
		// The spell button empties the find field before the letter pad is used, so the earlier X
		// does not join the typed letters.
		menu.findViewById(R.id.btn_menu_spell).performClick();
		assertEquals("", find.getText().toString());
		// Letters from the pad match spelled initials: S then Z leaves only 水煮鱼.
		click(R.id.keys, R.id.keyz).run();
		assertEquals("SZ", find.getText().toString());
		assertEquals("水煮鱼", names(menu));
		// Backspace leaves S, which widens the match to the three dishes whose initials start with
		// it.
		click(R.id.keyback).run();
		assertEquals("水煮鱼 时价海鲜 商务套餐", names(menu));
		click(R.id.keyclose).run();
		// Typed text filters too: a character matches dish names that contain it, and digits match
		// dish numbers, so 03 finds 米饭 and the set 商务套餐.
		find.setText("鱼");
		assertEquals("鱼香肉丝 水煮鱼", names(menu));
		find.setText("03");
		assertEquals("米饭 商务套餐", names(menu));
		menu.findViewById(R.id.btn_menu_clearfind).performClick();
		assertEquals(12, menu.ddList.size());
		// With bShowDDSet off, set meals drop out of the results, so 030 still finds 米饭 but no
		// longer 商务套餐.
		ftData.bShowDDSet = false;
		find.setText("030");
		assertEquals("米饭", names(menu));
	}

	@Test
	public void quickAddCountsTheNewOrder() throws Exception {
		// The code given to menu is refused as sold out, as the 可乐已沽清 prompt below shows.
		actMenu menu = menu("0502");
		touchDish(menu, "0201", R.id.tv_dd_inc);
		touchDish(menu, "0201", R.id.tv_dd_inc);
		// Two taps on 0201 raise one line to 2, and the counter shows 2.
		assertEquals("2", text(menu, R.id.tv_menu_ordernum));
		// The prompt's answer is set up before the tap that raises it; the refused dish adds no
		// line, so the bill keeps its single line.
		later(answer("可乐已沽清", true));
		touchDish(menu, "0502", R.id.tv_dd_inc);
		assertEquals(1, ftData.billPos.Orders.size());
	}

	@Test
	public void detailShowsTheDishAndChangesTheOrder() throws Exception {
		actMenu menu = menu();
		// Touching the dish picture opens actDetail at that dish, with the price shown as 32元/份.
		touchDish(menu, "0201", R.id.iv_dd_image);
		actDetail detail = started(menu, actDetail.class);
		galleryDetail gallery = detail.findViewById(R.id.gd_detail_gallery);
		View page = gallery.getAdapter().getView(gallery.getSelectedItemPosition(), null, gallery);
		assertEquals("宫保鸡丁", ((TextView) page.findViewById(R.id.tv_detailgallery_name)).getText().toString());
		assertEquals("0201", ((TextView) page.findViewById(R.id.tv_detailgallery_no)).getText().toString());
		assertEquals("32元/份", ((TextView) page.findViewById(R.id.tv_detailgallery_price)).getText().toString());
		// Two increments and one decrement leave 1, and the count is read from a newly built view
		// rather than from the view that was clicked.
		page.findViewById(R.id.btn_detailgallery_inc).performClick();
		page.findViewById(R.id.btn_detailgallery_inc).performClick();
		page.findViewById(R.id.btn_detailgallery_dec).performClick();
		page = gallery.getAdapter().getView(gallery.getSelectedItemPosition(), null, gallery);
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_detailgallery_num)).getText().toString());
		// The add button opens the order-edit dialog, which is scripted to add one more and
		// confirm; the detail screen then finishes and the first line holds 2.
		later(click(R.id.btn_orderedit_inc, R.id.btn_orderedit_ok));
		page.findViewById(R.id.btn_detailgallery_add).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(2, ftData.billPos.Orders.get(0).DDNUM, 0);
		touchDish(menu, "0101", R.id.iv_dd_image);
		detail = started(menu, actDetail.class);
		gallery = detail.findViewById(R.id.gd_detail_gallery);
		// Cancel on the detail page closes the screen without changing the order.
		gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.btn_detailgallery_cancel).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void clerkLoginWithTheKeypad() throws Exception {
		actMenu menu = menu();
		later(() -> {
			assertEquals("员工登录", text(R.id.tv_clerklogin_title));
			// Each field is pressed before its digits are typed, so the keypad writes into the
			// field that was pressed; for the password, 2, 2, 1, back, 1 gives 221 because back
			// removes the last digit.
			press(pop().findViewById(R.id.et_clerklogin_clerkno));
			click(R.id.btn_clerklogin_0, R.id.btn_clerklogin_0, R.id.btn_clerklogin_2).run();
			press(pop().findViewById(R.id.et_clerklogin_password));
			click(R.id.btn_clerklogin_2, R.id.btn_clerklogin_2, R.id.btn_clerklogin_1, R.id.btn_clerklogin_back,
					R.id.btn_clerklogin_1, R.id.btn_clerklogin_ok).run();
			// A wrong password keeps the dialog open with both fields still filled; clear followed
			// by 222 is the entry that is accepted.
			assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
			assertEquals("002", text(R.id.et_clerklogin_clerkno));
			assertEquals("221", text(R.id.et_clerklogin_password));
			click(R.id.btn_clerklogin_clear, R.id.btn_clerklogin_2, R.id.btn_clerklogin_2, R.id.btn_clerklogin_2,
					R.id.btn_clerklogin_ok).run();
		});
		menu.findViewById(R.id.rl_menu_clerk1).performClick();
		// After login the clerk's name appears in two places, 可乐 is no longer listed, and the list
		// shrinks from twelve dishes to ten.
		assertEquals("李四", text(menu, R.id.tv_menu_clerk1));
		assertEquals("员工：李四", text(menu, R.id.tv_menu_clerk));
		assertFalse(names(menu).contains("可乐"));
		assertEquals(10, menu.ddList.size());
		// This time Back is sent to the dialog's window as a down and up pair, which closes it
		// without a new login, so the name shown stays the same.
		later(() -> {
			View window = pop().getRootView();
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		});
		menu.findViewById(R.id.rl_menu_clerk1).performClick();
		assertEquals("李四", text(menu, R.id.tv_menu_clerk1));
	}

	/**
	 * Reads text from the open popup for checks made inside dialog steps; text(menu, id) reads
	 * from an activity instead.
	 */
	private String text(int id) {
		return ((TextView) pop().findViewById(id)).getText().toString();
	}

	@Test
	public void choosingATableOpensIt() throws Exception {
		actMenu menu = menu();
		// Three dialogs follow in turn: a temporary login as 001 with password 123, the room
		// picker, and the bill-open dialog.
		later(() -> {
			assertEquals("临时登录", text(R.id.tv_clerklogin_title));
			click(R.id.btn_clerklogin_0, R.id.btn_clerklogin_0, R.id.btn_clerklogin_1).run();
			press(pop().findViewById(R.id.et_clerklogin_password));
			click(R.id.btn_clerklogin_1, R.id.btn_clerklogin_2, R.id.btn_clerklogin_3, R.id.btn_clerklogin_ok).run();
		}, () -> {
			GridView rooms = pop().findViewById(R.id.gv_selroom_room);
			// The picker shows three areas and six tables in all; the sixth table is drawn in
			// green and the third is labelled with a leading ×.
			assertEquals(3, ((AdapterView<?>) pop().findViewById(R.id.lv_selroom_area)).getAdapter().getCount());
			assertEquals(6, rooms.getAdapter().getCount());
			TextView b02 = (TextView) rooms.getAdapter().getView(5, null, rooms);
			assertEquals(menu.getResources().getColor(R.color.green), b02.getCurrentTextColor());
			assertEquals("×大厅3号", ((TextView) rooms.getAdapter().getView(2, null, rooms)).getText().toString());
			// The third area narrows the list to two tables; back in the first area, tapping the
			// ×-marked third table does not choose it, since the table taken is 大厅1号, the first
			// one.
			clickItem(R.id.lv_selroom_area, 2);
			assertEquals(2, rooms.getAdapter().getCount());
			clickItem(R.id.lv_selroom_area, 0);
			clickItem(R.id.gv_selroom_room, 2);
			clickItem(R.id.gv_selroom_room, 0);
		}, () -> {
			// Three increments and one decrement end at 2 guests, the number that GUESTNUM holds
			// afterwards.
			click(R.id.btn_billopen_inc, R.id.btn_billopen_inc, R.id.btn_billopen_inc, R.id.btn_billopen_dec).run();
			assertEquals("2", text(R.id.tv_billopen_guestnum));
			click(R.id.btn_billopen_ok).run();
		});
		menu.findViewById(R.id.rl_menu_room1).performClick();
		assertEquals("大厅1号", text(menu, R.id.tv_menu_room1));
		assertEquals(2, ftData.billPos.Room.GUESTNUM, 0);
		// The temporary login leaves no clerk number behind.
		assertEquals("", ftData.sClerkNo);
		// With a new, unsent line on 大厅1号, a change of table is refused with a prompt, and the
		// bill keeps A01.
		touchDish(menu, "0101", R.id.tv_dd_inc);
		later(answer("大厅1号有新增点单，请先发送下单", true));
		menu.findViewById(R.id.rl_menu_room1).performClick();
		assertEquals("A01", ftData.billPos.sRoomNo);
	}

	@Test
	public void aTableWithLinesOpensTheBill() throws Exception {
		setServer("127.0.0.1");
		actMain main = startMain();
		// B01 is opened on the server with two lines, so choosing it in the picker loads both
		// lines into the bill and starts actBill.
		openAndBook("B01", "0201", "0301");
		actMenu menu = enterMenu(main);
		later(() -> {
			click(R.id.btn_clerklogin_0, R.id.btn_clerklogin_0, R.id.btn_clerklogin_1).run();
			press(pop().findViewById(R.id.et_clerklogin_password));
			click(R.id.btn_clerklogin_1, R.id.btn_clerklogin_2, R.id.btn_clerklogin_3, R.id.btn_clerklogin_ok).run();
		}, () -> clickItem(R.id.gv_selroom_room, 4));
		menu.findViewById(R.id.ll_menu_room).performClick();
		assertEquals(2, ftData.billPos.Orders.size());
		started(menu, actBill.class);
	}

	@Test
	public void aFixedTableIsTakenOnStart() throws Exception {
		setServer("127.0.0.1");
		// With FixedRoomNo saved, entering the menu logs in as *A01 and shows the table's name
		// where the clerk's name normally goes.
		ftData.WriteString("FixedRoomNo", "A01");
		actMain main = startMain();
		actMenu menu = enterMenu(main);
		assertEquals("*A01", ftData.sClerkNo);
		assertEquals("大厅1号", text(menu, R.id.tv_menu_clerk1));
		assertEquals("A01：未开台", text(menu, R.id.tv_menu_room1));
		// Confirming the bill-open dialog turns 未开台 into 已开台 in both table labels.
		later(click(R.id.btn_billopen_ok));
		menu.findViewById(R.id.rl_menu_room1).performClick();
		assertEquals("A01：已开台", text(menu, R.id.tv_menu_room1));
		assertEquals("A01：已开台", text(menu, R.id.tv_menu_room));
		ftData.sFixedRoomNo = "A99"; // saved in the settings, and the server has no such table
		// For a fixed table that the server refuses, the bill screen's table button logs in as
		// 001, gets the A99无法开台 refusal, and leaves the status unchanged.
		menu = enterMenu(main);
		assertEquals("A99：未开台", text(menu, R.id.tv_menu_room1));
		menu.findViewById(R.id.rl_menu_bill).performClick();
		actBill bill = started(menu, actBill.class);
		later(clerk001(), answer("A99无法开台", true));
		bill.findViewById(R.id.ll_bill_room).performClick();
		assertEquals("A99：未开台", text(bill, R.id.tv_bill_room));
	}

	@Test
	public void billButtonAndExit() throws Exception {
		actMenu menu = menu();
		// The bill button starts actBill, and the exit button finishes the menu.
		menu.findViewById(R.id.rl_menu_bill).performClick();
		started(menu, actBill.class);
		menu.findViewById(R.id.rl_menu_exit).performClick();
		assertTrue(menu.isFinishing());
	}
}
