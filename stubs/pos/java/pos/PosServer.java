/*
 * Stand-in for the shop's POS server, which can't be had here. It speaks the app's protocol
 * (ftHTTP.HttpGetString: GET /REQUEST?{json}, URL-encoded, on port 9898, a UTF-8 reply) and
 * answers from its own data: the product database built from data/schema.sql and
 * data/product.sql, which it also serves to the app, and its own tables (data/shop.sql) for
 * clerks, salers, technicians, rooms, bills, booked lines and sold-out dishes. Its software is
 * unregistered, and payment by QR is a billing service: it never marks a bill paid that way.
 */
package pos;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosServer {
	private static final int PORT = 9898;
	private final HttpServer http;
	private final Connection product; // the product database it serves
	private final Connection shop; // its own tables
	private final File productFile;
	private final String dataTime;

	/** Builds fresh data in a new temporary folder and listens on address:9898. */
	public static PosServer start(String address) throws Exception {
		return new PosServer(address);
	}

	private PosServer(String address) throws Exception {
		Class.forName("org.sqlite.JDBC");
		File dir = Files.createTempDirectory("posserver").toFile();
		productFile = new File(dir, "ftmenu.db");
		product = DriverManager.getConnection("jdbc:sqlite:" + productFile);
		script(product, "schema.sql");
		script(product, "product.sql");
		shop = DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "shop.db"));
		script(shop, "shop.sql");
		dataTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		http = HttpServer.create(new InetSocketAddress(address, PORT), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
		try {
			product.close();
			shop.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static byte[] resource(String name) throws Exception {
		try (InputStream in = PosServer.class.getResourceAsStream("/pos/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static void script(Connection db, String name) throws Exception {
		try (Statement st = db.createStatement()) {
			for (String sql : new String(resource(name), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";\\s*\n"))
				if (!sql.isBlank())
					st.execute(sql);
		}
	}

	// ____________________ HTTP ____________________
	private void handle(HttpExchange exchange) {
		String reply;
		try {
			String raw = exchange.getRequestURI().getRawPath();
			if (exchange.getRequestURI().getRawQuery() != null)
				raw += "?" + exchange.getRequestURI().getRawQuery();
			String request = URLDecoder.decode(raw.substring(1), "UTF-8");
			reply = answer(new JSONObject(request.substring(request.indexOf('?') + 1)));
		} catch (Exception e) {
			reply = fail(String.valueOf(e.getMessage())).toString();
		}
		try {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	synchronized String answer(JSONObject request) throws Exception {
		String topic = request.getString("topic");
		String event = request.getString("event");
		String data = request.optString("data");
		String clerkNo = request.optString("clerkno");
		if (topic.equals("查询")) {
			switch (event) {
			case "系统信息":
				return ok().put("Version", "5.21").put("OEMName", "").put("ShopName", "请注册登记本软件")
						.put("SoldOutDD", soldOutList()).toString();
			case "商品数据更新时间":
				return dataTime;
			case "商品数据":
			case "更新数据":
				return Base64.getEncoder().encodeToString(Files.readAllBytes(productFile.toPath()));
			case "房台状态":
				return ok().put("RoomStatus", roomStatus()).toString();
			case "开台帐单":
				return openBill(new JSONObject(data)).toString();
			case "封面背景":
				return picture("cover.jpg");
			case "商品图片编号":
				StringBuilder list = new StringBuilder(",");
				for (Map<String, Object> dd : rows(product, "select DDNO from dd order by LISTNO"))
					if (resource("pic/" + dd.get("DDNO") + ".jpg") != null)
						list.append(dd.get("DDNO")).append(',');
				return list.toString();
			case "商品图片":
				return picture(data + ".jpg");
			case "商品小图":
				return picture(data + "small.jpg");
			}
		} else if (topic.equals("操作")) {
			JSONObject param = new JSONObject(data);
			switch (event) {
			case "员工登录":
				return clerkLogin(param).toString();
			case "推销员姓名":
				Map<String, Object> saler = row(shop, "select SALERNAME from saler where SALERNO=?", param.getString("SalerNo"));
				return saler == null ? fail("推销员编号不存在").toString()
						: ok().put("data", new JSONObject().put("SalerName", saler.get("SALERNAME"))).toString();
			case "技师姓名":
				Map<String, Object> server = row(shop, "select SERVERNAME from technician where SERVERNO=?", param.getString("ServerNo"));
				return server == null ? fail("技师编号不存在").toString()
						: ok().put("data", new JSONObject().put("ServerName", server.get("SERVERNAME"))).toString();
			case "开台":
				return openRoom(param, clerkNo).toString();
			case "下单":
				return book(param, clerkNo).toString();
			case "催菜":
				return hurry(param).toString();
			case "退单":
				return returnOrder(param).toString();
			case "整单催菜":
			case "请求结帐":
			case "呼叫服务":
				return roomOp(event, param).toString();
			case "转台":
				return moveRoom(param).toString();
			case "商品沽清":
				return setSoldOut(param.getString("DDNo"), param.getDouble("SoldOutNum")).toString();
			case "取消沽清":
				update("delete from soldout where DDNO=?", param.getString("DDNo"));
				return ok().put("SoldOutDD", soldOutList()).toString();
			case "现金结帐":
				return cashPay(param).toString();
			case "扫码支付":
				return scanPay(param).toString();
			}
		}
		return fail("不支持的请求：" + topic + "/" + event).toString();
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("code", 0).put("msg", "").put("data", new JSONObject());
	}

	private static JSONObject fail(String msg) {
		try {
			return new JSONObject().put("code", 1).put("msg", msg).put("data", new JSONObject());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String picture(String name) throws Exception {
		byte[] bytes = resource("pic/" + name);
		return bytes == null ? "" : Base64.getEncoder().encodeToString(bytes);
	}

	// ____________________ SQL ____________________
	private static List<Map<String, Object>> rows(Connection db, String sql, Object... values) throws SQLException {
		List<Map<String, Object>> result = new ArrayList<>();
		try (PreparedStatement st = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			try (ResultSet rs = st.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new HashMap<>();
					for (int c = 1; c <= meta.getColumnCount(); c++)
						row.put(meta.getColumnLabel(c).toUpperCase(), rs.getObject(c));
					result.add(row);
				}
			}
		}
		return result;
	}

	private static Map<String, Object> row(Connection db, String sql, Object... values) throws SQLException {
		List<Map<String, Object>> result = rows(db, sql, values);
		return result.isEmpty() ? null : result.get(0);
	}

	private void update(String sql, Object... values) throws SQLException {
		try (PreparedStatement st = shop.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			st.executeUpdate();
		}
	}

	private static double num(Map<String, Object> row, String column) {
		Object value = row.get(column);
		return value == null ? 0 : ((Number) value).doubleValue();
	}

	private static String text(Map<String, Object> row, String column) {
		Object value = row.get(column);
		return value == null ? "" : value.toString();
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// ____________________ rooms and bills ____________________
	private String status(String roomNo) throws SQLException {
		Map<String, Object> room = row(product, "select DISABLED from room where ROOMNO=?", roomNo);
		if (room != null && num(room, "DISABLED") == 1)
			return "禁用";
		Map<String, Object> status = row(shop, "select STATUS from roomstatus where ROOMNO=?", roomNo);
		return status == null ? "空闲" : text(status, "STATUS");
	}

	private String billOf(String roomNo) throws SQLException {
		Map<String, Object> status = row(shop, "select BILLNO from roomstatus where ROOMNO=?", roomNo);
		return status == null ? "" : text(status, "BILLNO");
	}

	private void setStatus(String roomNo, String status, String billNo) throws SQLException {
		update("insert or replace into roomstatus (ROOMNO, STATUS, BILLNO) values (?, ?, ?)", roomNo, status, billNo);
	}

	private JSONArray roomStatus() throws Exception {
		JSONArray list = new JSONArray();
		for (Map<String, Object> room : rows(product, "select ROOMNO, ROOMNAME from room order by LISTNO")) {
			String roomNo = text(room, "ROOMNO");
			list.put(new JSONObject().put("ROOMNO", roomNo).put("SUBNO", 0).put("BILLNO", billOf(roomNo))
					.put("ROOMNAME", room.get("ROOMNAME")).put("ROOMSTATUS", status(roomNo)));
		}
		return list;
	}

	/** The unpaid bill of the room, or null: a room that is 开台 or 结帐 has one. */
	private Map<String, Object> billOfRoom(String roomNo) throws SQLException {
		return row(shop, "select * from bill where BILLNO=? and ROOMNO=? and PAID=0", billOf(roomNo), roomNo);
	}

	/** The open bill that an operation names by BillNo and RoomNo, or null. */
	private Map<String, Object> namedBill(JSONObject param) throws Exception {
		Map<String, Object> bill = billOfRoom(param.getString("RoomNo"));
		return bill != null && text(bill, "BILLNO").equals(param.getString("BillNo")) ? bill : null;
	}

	private String clerkName(String clerkNo) throws SQLException {
		Map<String, Object> clerk = row(shop, "select CLERKNAME from clerk where CLERKNO=?", clerkNo);
		if (clerk != null)
			return text(clerk, "CLERKNAME");
		// a table's own tablet books as "*" + its room number
		Map<String, Object> room = clerkNo.startsWith("*") ? row(product, "select ROOMNAME from room where ROOMNO=?", clerkNo.substring(1)) : null;
		return room == null ? "" : text(room, "ROOMNAME");
	}

	private JSONObject clerkLogin(JSONObject param) throws Exception {
		Map<String, Object> clerk = row(shop, "select * from clerk where CLERKNO=?", param.getString("ClerkNo"));
		if (clerk == null)
			return fail("员工编号不存在");
		if (!text(clerk, "PASSWORD").equals(param.getString("Password")))
			return fail("密码错误");
		return ok().put("data", new JSONObject().put("ClerkName", clerk.get("CLERKNAME"))
				.put("ClerkDisabledRoomArea", text(clerk, "DISABLEDROOMAREA"))
				.put("ClerkDisabledDDType", text(clerk, "DISABLEDDDTYPE")));
	}

	private JSONObject openRoom(JSONObject param, String clerkNo) throws Exception {
		String roomNo = param.getString("RoomNo");
		if (row(product, "select ROOMNO from room where ROOMNO=?", roomNo) == null)
			return fail("房台不存在");
		if (!status(roomNo).equals("空闲"))
			return fail(roomNo + "不是空闲状态，不能开台");
		String day = now("yyyyMMdd");
		int seq = rows(shop, "select BILLNO from bill where BILLNO like ?", day + "%").size() + 1;
		String billNo = day + String.format("%04d", seq);
		String waiterNo = param.optString("WaiterNo");
		update("insert into bill (BILLNO, ROOMNO, SUBNO, GUESTNUM, OPENTIME, CLERKNO, CLERKNAME, WAITERNO, WAITERNAME) values (?, ?, 0, ?, ?, ?, ?, ?, ?)",
				billNo, roomNo, param.getInt("GuestNum"), now("yyyy-MM-dd HH:mm:ss"), clerkNo, clerkName(clerkNo), waiterNo, clerkName(waiterNo));
		setStatus(roomNo, "开台", billNo);
		return ok().put("data", new JSONObject().put("BILLNO", billNo));
	}

	private JSONObject openBill(JSONObject param) throws Exception {
		String roomNo = param.getString("RoomNo");
		Map<String, Object> bill = billOfRoom(roomNo);
		if (bill == null)
			return fail("该房台不是开台状态");
		String billNo = text(bill, "BILLNO");
		Map<String, Object> setting = row(shop, "select * from roomsetting where ROOMNO=?", roomNo);
		String disabled = setting == null ? "" : text(setting, "DISABLEDDDTYPE");
		if (setting != null && num(setting, "BARMODE") == 1)
			disabled += "[酒吧模式]";
		JSONObject billRoom = new JSONObject().put("GUESTNAME", "").put("GUESTNUM", num(bill, "GUESTNUM"))
				.put("OPENTIME", text(bill, "OPENTIME")).put("CLERKNO", text(bill, "CLERKNO"))
				.put("CLERKNAME", text(bill, "CLERKNAME")).put("WAITERNO", text(bill, "WAITERNO"))
				.put("WAITERNAME", text(bill, "WAITERNAME")).put("MEMO", text(bill, "MEMO"));
		JSONArray orders = new JSONArray();
		for (Map<String, Object> line : rows(shop, "select * from billorder where BILLNO=? order by ID", billNo)) {
			double count = num(line, "DDNUM") - num(line, "RETURNNUM");
			JSONObject order = new JSONObject();
			for (String column : new String[] { "ORDERNO", "DDNO", "DDNAME", "DDUNIT", "DDSETNO", "PRINTMEMO", "PASSMODE",
					"ORDERTIME", "CLERKNO", "CLERKNAME", "SALERNO", "SALERNAME", "SERVERNO", "SERVERNAME" })
				order.put(column, text(line, column));
			for (String column : new String[] { "DDPRICE", "ORGPRICE", "ADDPRICE", "DDNUM", "RETURNNUM" })
				order.put(column, num(line, column));
			orders.put(order.put("BILLNO", billNo).put("ROOMNO", roomNo).put("SUBNO", 0).put("PRICETYPE", "1")
					.put("COUNTNUM", count).put("DISCRATE", 100).put("ISDDSET", num(line, "ISDDSET") == 1)
					.put("ISDDMAKEUP", num(line, "ISDDMAKEUP") == 1).put("ISGIFT", false)
					.put("FEEORDER", count * (num(line, "DDPRICE") + num(line, "ADDPRICE")))
					.put("GIFTCLERKNO", "").put("GIFTCLERKNAME", ""));
		}
		return ok().put("data", new JSONObject().put("Bill", new JSONObject().put("BILLNO", billNo))
				.put("RoomDisabledDDType", disabled).put("SoldOutDD", soldOutList())
				.put("BillRoom", billRoom).put("BillOrder", orders));
	}

	private JSONObject book(JSONObject param, String clerkNo) throws Exception {
		Map<String, Object> bill = namedBill(param);
		if (bill == null)
			return fail("账单不存在或已结帐");
		JSONArray orders = param.getJSONArray("Orders");
		Map<String, Double> wanted = new HashMap<>();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			String ddNo = order.getString("DDNO");
			if (row(product, "select DDNO from dd where DDNO=?", ddNo) == null)
				return fail(ddNo + "商品编号不存在");
			wanted.merge(ddNo, order.getDouble("DDNUM"), Double::sum);
		}
		for (Map.Entry<String, Double> entry : wanted.entrySet()) {
			Map<String, Object> left = row(shop, "select LEFTNUM from soldout where DDNO=?", entry.getKey());
			String name = text(row(product, "select DDNAME from dd where DDNO=?", entry.getKey()), "DDNAME");
			if (left != null && num(left, "LEFTNUM") <= 0)
				return fail(name + "已沽清");
			if (left != null && entry.getValue() > num(left, "LEFTNUM"))
				return fail(name + "只剩" + num(left, "LEFTNUM"));
		}
		String billNo = text(bill, "BILLNO");
		int orderNo = rows(shop, "select ID from billorder where BILLNO=?", billNo).size();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			Map<String, Object> dd = row(product, "select * from dd where DDNO=?", order.getString("DDNO"));
			double price = order.getDouble("DDPRICE") == -1 ? num(dd, "PRICE1") : order.getDouble("DDPRICE");
			double addPrice = order.optDouble("ADDPRICE", 0) + memoPrice(order.optString("PRINTMEMO"));
			String name = order.optString("DDNAME").isEmpty() ? text(dd, "DDNAME") : order.getString("DDNAME");
			String setNo = order.optString("DDSETNO");
			boolean makeup = !setNo.isEmpty() && !setNo.equals(order.getString("DDNO"));
			update("insert into billorder (BILLNO, ROOMNO, SUBNO, ORDERNO, FLOWNO, DDNO, DDNAME, DDUNIT, DDPRICE, ORGPRICE, ADDPRICE, DDNUM, "
					+ "ISDDSET, ISDDMAKEUP, DDSETNO, PRINTMEMO, PASSMODE, ORDERTIME, CLERKNO, CLERKNAME, SALERNO, SALERNAME, SERVERNO, SERVERNAME) "
					+ "values (?, ?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					billNo, text(bill, "ROOMNO"), billNo + "-" + (++orderNo), param.optString("FlowNo"), order.getString("DDNO"), name,
					text(dd, "DDUNIT"), price, num(dd, "PRICE1"), addPrice, order.getDouble("DDNUM"), num(dd, "ISDDSET") == 1 ? 1 : 0,
					makeup ? 1 : 0, setNo, order.optString("PRINTMEMO"), order.optString("PASSMODE"), now("HH:mm:ss"), clerkNo,
					clerkName(clerkNo), order.optString("SALERNO"), order.optString("SALERNAME"), order.optString("SERVERNO"),
					order.optString("SERVERNAME"));
		}
		for (Map.Entry<String, Double> entry : wanted.entrySet())
			update("update soldout set LEFTNUM=LEFTNUM-? where DDNO=?", entry.getValue(), entry.getKey());
		return ok();
	}

	/** Memo surcharges of a ";"-separated memo list; hand-written memos cost nothing. */
	private double memoPrice(String memos) throws SQLException {
		double price = 0;
		for (String memoNo : memos.split(";")) {
			Map<String, Object> memo = row(product, "select PRICE from ddmemo where MEMONO=?", memoNo);
			if (memo != null)
				price += num(memo, "PRICE");
		}
		return price;
	}

	private Map<String, Object> line(JSONObject param) throws Exception {
		Map<String, Object> bill = namedBill(param);
		return bill == null ? null : row(shop, "select * from billorder where BILLNO=? and ORDERNO=?", bill.get("BILLNO"), param.getString("OrderNo"));
	}

	private JSONObject hurry(JSONObject param) throws Exception {
		Map<String, Object> line = line(param);
		if (line == null)
			return fail("该点单不存在");
		update("update billorder set HURRY=HURRY+1 where ID=?", line.get("ID"));
		return ok();
	}

	private JSONObject returnOrder(JSONObject param) throws Exception {
		Map<String, Object> line = line(param);
		if (line == null)
			return fail("该点单不存在");
		double returnNum = param.getDouble("ReturnNum");
		if (returnNum <= 0 || returnNum > num(line, "DDNUM") - num(line, "RETURNNUM"))
			return fail("退单数量超出点单数量");
		update("update billorder set RETURNNUM=RETURNNUM+? where ID=?", returnNum, line.get("ID"));
		return ok();
	}

	private JSONObject roomOp(String event, JSONObject param) throws Exception {
		Map<String, Object> bill = namedBill(param);
		if (bill == null)
			return fail("账单不存在或已结帐");
		if (event.equals("请求结帐"))
			setStatus(text(bill, "ROOMNO"), "结帐", text(bill, "BILLNO"));
		else if (event.equals("整单催菜"))
			update("update bill set HURRY=HURRY+1 where BILLNO=?", bill.get("BILLNO"));
		else
			update("update bill set CALLS=CALLS+1 where BILLNO=?", bill.get("BILLNO"));
		return ok();
	}

	private JSONObject moveRoom(JSONObject param) throws Exception {
		Map<String, Object> bill = namedBill(param);
		if (bill == null)
			return fail("账单不存在或已结帐");
		String target = param.getString("RoomNo2");
		if (row(product, "select ROOMNO from room where ROOMNO=?", target) == null)
			return fail("房台不存在");
		if (!status(target).equals("空闲"))
			return fail(target + "不是空闲状态，不能转台");
		String billNo = text(bill, "BILLNO");
		setStatus(target, status(text(bill, "ROOMNO")), billNo);
		setStatus(text(bill, "ROOMNO"), "空闲", "");
		update("update bill set ROOMNO=? where BILLNO=?", target, billNo);
		update("update billorder set ROOMNO=? where BILLNO=?", target, billNo);
		return ok().put("data", new JSONObject().put("BILLNO", billNo).put("ROOMNO", target).put("SUBNO", 0));
	}

	private double amountDue(String billNo) throws SQLException {
		double due = 0;
		for (Map<String, Object> line : rows(shop, "select * from billorder where BILLNO=?", billNo))
			due += (num(line, "DDNUM") - num(line, "RETURNNUM")) * (num(line, "DDPRICE") + num(line, "ADDPRICE"));
		return due;
	}

	private JSONObject cashPay(JSONObject param) throws Exception {
		Map<String, Object> bill = namedBill(param);
		if (bill == null)
			return fail("账单不存在或已结帐");
		double due = amountDue(text(bill, "BILLNO"));
		if (param.getDouble("PayFee") < due - 0.005)
			return fail("付款金额不足，应付" + due);
		update("update bill set PAID=1, PAYFEE=? where BILLNO=?", param.getDouble("PayFee"), bill.get("BILLNO"));
		setStatus(text(bill, "ROOMNO"), "空闲", "");
		return ok();
	}

	private JSONObject scanPay(JSONObject param) throws Exception {
		Map<String, Object> bill = namedBill(param);
		if (bill == null)
			return fail("账单不存在或已结帐");
		String content = "BILLNO=" + bill.get("BILLNO") + "&FEE=" + String.format("%.2f", amountDue(text(bill, "BILLNO")));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		MatrixToImageWriter.writeToStream(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300), "png", png);
		return ok().put("data", new JSONObject().put("QR", Base64.getEncoder().encodeToString(png.toByteArray())));
	}

	// ____________________ sold out ____________________
	private JSONObject setSoldOut(String ddNo, double left) throws Exception {
		if (row(product, "select DDNO from dd where DDNO=?", ddNo) == null)
			return fail(ddNo + "商品编号不存在").put("SoldOutDD", soldOutList());
		update("insert or replace into soldout (DDNO, LEFTNUM) values (?, ?)", ddNo, left);
		return ok().put("SoldOutDD", soldOutList());
	}

	/** ";DDNO;DDNO;" for the dishes with none left, "" when there are none. */
	private String soldOutList() throws SQLException {
		StringBuilder list = new StringBuilder();
		for (Map<String, Object> dd : rows(shop, "select DDNO from soldout where LEFTNUM<=0 order by DDNO"))
			list.append(';').append(dd.get("DDNO"));
		return list.length() == 0 ? "" : list.append(';').toString();
	}
}
