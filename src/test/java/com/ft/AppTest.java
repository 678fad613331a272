package com.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ft.act.actBill;
import com.ft.act.actMain;
import com.ft.act.actMenu;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ftmenu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.Scheduler;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import pos.PosServer;

/**
 * A tablet as the app finds it when it is started anew, with an SD card, and the POS stand-in
 * listening on this machine. Modal pops are answered by steps posted before they open.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public abstract class AppTest {
	/**
	 * Static so it outlives each test instance: it keeps the value each field had the first time a
	 * test started, before any test changed it.
	 */
	private static final Map<Field, Object> firstValues = new HashMap<>();
	protected PosServer server;
	private HttpServer other;
	private int nSteps;

	@Before
	public void freshTablet() throws Exception {
		for (Class<?> c : new Class<?>[] { ftData.class, ftCommon.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					// Recorded only once, so a value that an earlier test left behind is never
					// taken as the starting value.
					if (!firstValues.containsKey(f))
						firstValues.put(f, f.get(null));
					f.set(null, firstValues.get(f));
				}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As on a device, a message runs only when the main thread comes back to its loop, never
		// inside another one (Robolectric's legacy looper would run them inside addView).
		ShadowLooper.pauseMainLooper();
		server = PosServer.start("127.0.0.1");
	}

	@After
	public void stopServer() {
		server.stop();
		if (other != null)
			other.stop(0);
	}

	/** In place of the stand-in, a server that gives each request (its decoded text) this reply. */
	protected void serveInstead(UnaryOperator<String> reply) throws Exception {
		// Stopped first so that only the replacement answers the app's requests.
		server.stop();
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 9898), 0);
		other.createContext("/", exchange -> {
			// The raw path is URL-decoded as UTF-8 before reply sees it, and the reply goes back
			// as UTF-8 with status 200 and its exact byte length.
			byte[] body = reply.apply(URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8")).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
	}

	private static Scheduler scheduler() {
		return ShadowLooper.getShadowMainLooper().getScheduler();
	}

	/** The steps run one after another on the main thread, each when the app next waits. */
	protected void later(Runnable... steps) {
		// nSteps keeps growing through the whole test, so later(a, b) followed by later(c) posts
		// delays 1, 2 and 3 and runs a, b, c in that order whenever a modal loop or waitFor
		// advances the paused looper.
		for (Runnable step : steps)
			scheduler().postDelayed(step, ++nSteps);
	}

	/**
	 * A step that waits for the message box with this text, then presses its OK or its cancel.
	 * Waiting lets a step stand for a box that a background thread's message opens.
	 */
	protected Runnable answer(String text, boolean ok) {
		// The deadline is fixed when the step is made, not when it runs, so the 20 seconds also
		// cover the time spent waiting in the queue.
		long deadline = System.currentTimeMillis() + 20000;
		return new Runnable() {
			public void run() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				TextView info = dialog == null ? null : dialog.findViewById(R.id.tv_messagebox_info);
				// Until the newest dialog is showing this text, the step posts itself again one
				// tick later, which leaves room for other queued steps and for a message that a
				// background thread has still to post.
				if ((info == null || !dialog.isShowing() || !info.getText().toString().equals(text))
						&& System.currentTimeMillis() < deadline) {
					scheduler().postDelayed(this, 1);
					return;
				}
				assertEquals(text, info.getText().toString());
				// A box showing only its single-button bar is closed with that button, whatever ok
				// says.
				if (dialog.findViewById(R.id.ll_messagebox_ok).getVisibility() == View.VISIBLE)
					dialog.findViewById(R.id.btn_messagebox_okok).performClick();
				else
					dialog.findViewById(ok ? R.id.btn_messagebox_ok : R.id.btn_messagebox_cancel).performClick();
			}
		};
	}

	/** A step that types into the input box and presses OK. */
	protected Runnable input(String text, String value) {
		return () -> {
			((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_messagebox_input)).setText(value);
			answer(text, true).run();
		};
	}

	/** The content of the pop that is open now. */
	protected View pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	protected Runnable click(int... ids) {
		return () -> {
			// The pop is looked up once, so every id must belong to the pop that is open when the
			// step starts.
			View pop = pop();
			for (int id : ids)
				pop.findViewById(id).performClick();
		};
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs what the main thread is sent until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		// At most 2000 rounds, about 20 seconds of sleeping; each round first runs every due
		// main-thread task, delayed ones included.
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected actMain startMain() {
		return Robolectric.buildActivity(actMain.class).setup().get();
	}

	protected void setServer(String address) {
		startMain();
		ftData.WriteString("ServerIP", address);
	}

	/** Taps the main screen and opens the menu that it starts. */
	protected actMenu enterMenu(actMain main) {
		main.findViewById(R.id.rl_main_layout).performClick();
		// The menu may be started by work that finishes after the click returns, so the main
		// looper is pumped until an intent is queued.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return (actMenu) started(main, actMenu.class);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the app with the stand-in as its server and opens the menu; these dishes are sold out. */
	protected actMenu menu(String... soldOut) throws Exception {
		setServer("127.0.0.1");
		actMain main = startMain();
		for (String ddNo : soldOut)
			ask("商品沽清", "{\"DDNo\":\"" + ddNo + "\",\"SoldOutNum\":0}");
		return enterMenu(main);
	}

	/** Touches a part of the dish's cell in the menu's list, and the menu handles the touch. */
	protected void touchDish(actMenu menu, String ddNo, int part) {
		int position = 0;
		while (!menu.ddList.get(position).DDNO.equals(ddNo))
			position++;
		View cell = menu.gvDD.getAdapter().getView(position, null, menu.gvDD);
		press(cell.findViewById(part));
		// With the main looper paused, this runs only the next queued task, not the ones posted
		// after it.
		scheduler().advanceToNextPostedRunnable();
	}

	/** A finger put down on the view. */
	protected static void press(View view) {
		// Only ACTION_DOWN at 0,0 is sent, with no matching up event, so only handlers that react
		// to touch-down fire.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Clicks the item of a list or grid in the open pop, through its adapter's own view. */
	protected void clickItem(int listId, int position) {
		AdapterView<?> list = pop().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens the room on the stand-in and books the dishes there, as another tablet would. */
	protected String openAndBook(String roomNo, String... ddNos) throws Exception {
		// Opens the room for two guests with no waiter and keeps the BILLNO from the reply; each
		// dish becomes a line of quantity 1, built from one template with its DDNO set.
		String billNo = ask("开台", "{\"RoomNo\":\"" + roomNo + "\",\"GuestNum\":2,\"WaiterNo\":\"\"}").getJSONObject("data").getString("BILLNO");
		JSONArray orders = new JSONArray();
		for (String ddNo : ddNos)
			orders.put(new JSONObject("{\"DDNAME\":\"\",\"DDUNIT\":\"份\",\"DDPRICE\":-1,\"ADDPRICE\":0,\"DDNUM\":1,\"DDSETNO\":\"\","
					+ "\"PRINTMEMO\":\"\",\"PASSMODE\":\"\",\"SALERNO\":\"\",\"SALERNAME\":\"\",\"SERVERNO\":\"\",\"SERVERNAME\":\"\"}").put("DDNO", ddNo));
		ask("下单", new JSONObject().put("BillNo", billNo).put("RoomNo", roomNo).put("SubNo", 0).put("FlowNo", "").put("Orders", orders).toString());
		return billNo;
	}

	/** Asks the stand-in directly, as another tablet of the shop would. */
	protected JSONObject ask(String event, String data) throws Exception {
		return new JSONObject(ftHTTP.HttpGetString("操作", event, data));
	}

	/** A step that logs clerk 001 in with the keypad of the login pop. */
	protected Runnable clerk001() {
		return () -> {
			// Keys 0, 0, 1 type the clerk number; pressing the password field moves the input
			// there before 1, 2, 3 and OK.
			click(R.id.btn_clerklogin_0, R.id.btn_clerklogin_0, R.id.btn_clerklogin_1).run();
			press(pop().findViewById(R.id.et_clerklogin_password));
			click(R.id.btn_clerklogin_1, R.id.btn_clerklogin_2, R.id.btn_clerklogin_3, R.id.btn_clerklogin_ok).run();
		};
	}

	/**
	 * From the app's start: clerk 001 logs in on the menu, takes the room (the roomIndex-th of the
	 * room pop, opened for two guests when idle) and opens the bill screen.
	 */
	protected actBill bill(String roomNo, int roomIndex, String... booked) throws Exception {
		setServer("127.0.0.1");
		actMain main = startMain();
		if (booked.length > 0)
			openAndBook(roomNo, booked);
		actMenu menu = enterMenu(main);
		// Each step is queued before the click that opens its pop: clerk login, then the room
		// choice, then, for an idle room only, the open-bill pop with the guest count raised twice
		// before OK.
		later(clerk001());
		menu.findViewById(R.id.rl_menu_clerk1).performClick();
		later(() -> clickItem(R.id.gv_selroom_room, roomIndex));
		if (booked.length == 0)
			later(click(R.id.btn_billopen_inc, R.id.btn_billopen_inc, R.id.btn_billopen_ok));
		menu.findViewById(R.id.rl_menu_room1).performClick();
		assertEquals(roomNo, ftData.billPos.sRoomNo);
		// Only for an idle room is the bill button pressed; in both cases the next started
		// activity must be the bill screen.
		if (booked.length == 0)
			menu.findViewById(R.id.rl_menu_bill).performClick();
		return started(menu, actBill.class);
	}
}
