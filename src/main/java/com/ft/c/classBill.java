/*
 * Keeps one bill's order rows for a room and edits, totals, exports, prints and reloads them. Rows
 * with bNew set are pending and drive the new-order counts, the JSON text, the receipt and saving,
 * while rows without it count as confirmed. SetOrder places a set dish's makeup rows directly
 * after the set row, and quantity scaling, deletion and GetMakeupListToEdit find them again by
 * that position. sFlowNo is stamped with the time when a row is added while it is empty, and is
 * cleared when no pending rows remain.
 */
package com.ft.c;

import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftESC;
import com.ft.ft.ftTool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class classBill {
	public classBillRecord Bill = new classBillRecord();
	public classBillRoomRecord Room = new classBillRoomRecord();
	public ArrayList<classBillOrderRecord> Orders = new ArrayList<classBillOrderRecord>();
	public String sBillNo = "";
	public String sRoomNo = "";
	/**
	 * Written to and read back from the saved JSON as SubNo.
	 */
	public int nSubNo = 0;
	/**
	 * Empty while the bill has no pending rows; AddOrder sets it from ftTool.GetTimeString() and
	 * RemoveOrder and ClearNewOrder reset it.
	 */
	public String sFlowNo = "";
	public String sRoomName;

	// ==================================================
	public String GetRoomInfoString() {
		String sRoomInfo = "";
		// An empty sRoomNo yields an empty string, so neither the room line nor the bill line is
		// shown.
		if (!sRoomNo.equals("")) {
			sRoomInfo += "台号：" + sRoomNo;
			if (ftData.bBarMode)
				sRoomInfo += "(酒吧模式)";
			// Math.floor drops any fraction, so a guest count of 3.5 shows as 3.
			if (Room.GUESTNUM > 0)
				sRoomInfo += "        人数：" + String.valueOf((int) Math.floor(Room.GUESTNUM));
			sRoomInfo += "\n" + "单号：" + sBillNo;
		}
		return sRoomInfo;
	}

	public String GetBillInfoString() {
		String sBillInfo = "";
		// Count and amount cover every row, pending and confirmed, net of returns.
		sBillInfo += "总数：" + String.valueOf(GetAllOrderNum());
		sBillInfo += "    总额：" + ftTool.DoubleToString(GetAllOrderFee());
		return sBillInfo;
	}

	public String GetBillAndRoomInfoString() {
		String sBillInfo = "";
		sBillInfo += "总数：" + String.valueOf(GetAllOrderNum());
		sBillInfo += "    总额：" + ftTool.DoubleToString(GetAllOrderFee());
		if (!sRoomNo.equals("")) {
			sBillInfo += "    台号：" + sRoomNo;
			sBillInfo += "    名称：" + sRoomName;
			if (Room.GUESTNUM > 0)
				sBillInfo += "    人数：" + String.valueOf((int) Math.floor(Room.GUESTNUM));
		}
		return sBillInfo;
	}

	// ==================================================
	public int FindNewOrderIndex(String sDDNo) {
		// Returns the first pending non-makeup row with this dish number, or -1, so edits never
		// touch a confirmed row that shares the number.
		for (int i = 0; i < Orders.size(); i++) {
			classBillOrderRecord orderTemp = Orders.get(i);
			if (orderTemp.bNew && (!orderTemp.ISDDMAKEUP) && (orderTemp.DDNO.equals(sDDNo)))
				return i;
		}
		return -1;
	}

	public int FindNewMakeupOrderIndex(String sDDNo) {
		// Same search limited to makeup rows, so a dish used both alone and inside a set is told
		// apart.
		for (int i = 0; i < Orders.size(); i++) {
			classBillOrderRecord orderTemp = Orders.get(i);
			if (orderTemp.bNew && (orderTemp.ISDDMAKEUP) && (orderTemp.DDNO.equals(sDDNo)))
				return i;
		}
		return -1;
	}

	// ==================================================
	public int GetNewOrderCount() {
		int nCount = 0;
		for (int i = 0; i < Orders.size(); i++) {
			classBillOrderRecord orderTemp = Orders.get(i);
			if (orderTemp.bNew)
				nCount++;
		}
		return nCount;
	}

	public int GetNewOrderNum() {
		int nNum = 0;
		for (int i = 0; i < Orders.size(); i++) {
			classBillOrderRecord orderTemp = Orders.get(i);
			if (orderTemp.bNew) {
				// The (int) cast truncates each row, so a pending row of 1.5 adds 1.
				nNum += (int) orderTemp.DDNUM;
			}
		}
		return nNum;
	}

	public double GetNewOrderNumByNo(String sDDNo) {
		double fNum = 0;
		for (int i = 0; i < Orders.size(); i++) {
			classBillOrderRecord orderTemp = Orders.get(i);
			// Unlike GetNewOrderNum this keeps fractions and ignores returns.
			if (orderTemp.bNew && orderTemp.DDNO.equals(sDDNo))
				fNum += orderTemp.DDNUM;
		}
		return fNum;
	}

	public int GetConfirmedOrderCount() {
		int nCount = 0;
		for (int i = 0; i < Orders.size(); i++) {
			classBillOrderRecord orderTemp = Orders.get(i);
			if (!orderTemp.bNew)
				nCount++;
		}
		return nCount;
	}

	public int GetAllOrderNum() {
		int nNum = 0;
		for (int i = 0; i < Orders.size(); i++) {
			classBillOrderRecord orderTemp = Orders.get(i);
			// Returns are subtracted before truncation: DDNUM 3.5 with RETURNNUM 1 adds 2.
			nNum += (int) (orderTemp.DDNUM - orderTemp.RETURNNUM);
		}
		return nNum;
	}

	public double GetAllOrderFee() {
		double fTotal = 0;
		for (int i = 0; i < Orders.size(); i++) {
			classBillOrderRecord orderTemp = Orders.get(i);
			// The PRINTMEMO surcharge applies only to rows with an empty CLERKNO. Example: price
			// 10, add-on 2, memo 1, ordered 3, returned 1 gives (3 - 1) * 13 = 26.
			double fPrice = orderTemp.DDPRICE + orderTemp.ADDPRICE;
			if (orderTemp.CLERKNO.equals(""))
				fPrice += ftCommon.MemoNoToMemoPrice(orderTemp.PRINTMEMO);
			fTotal += (orderTemp.DDNUM - orderTemp.RETURNNUM) * fPrice;
		}
		return fTotal;
	}

	public double GetNewOrderFee() {
		double fTotal = 0;
		for (int i = 0; i < Orders.size(); i++) {
			classBillOrderRecord orderTemp = Orders.get(i);
			// Same pricing as GetAllOrderFee restricted to pending rows; the receipt footer prints
			// this value.
			if (orderTemp.bNew) {
				double fPrice = orderTemp.DDPRICE + orderTemp.ADDPRICE;
				if (orderTemp.CLERKNO.equals(""))
					fPrice += ftCommon.MemoNoToMemoPrice(orderTemp.PRINTMEMO);
				fTotal += (orderTemp.DDNUM - orderTemp.RETURNNUM) * fPrice;
			}
		}
		return fTotal;
	}

	// ==================================================
	public void SetAllOrderToCall() {
		for (int i = 0; i < Orders.size(); i++) {
			classBillOrderRecord orderTemp = Orders.get(i);
			// Only pending rows are switched; confirmed rows keep their pass mode.
			if (orderTemp.bNew)
				orderTemp.PASSMODE = "叫起";
		}
	}

	// ==================================================
	public void AddOrder(int nIndex, classBillOrderRecord orderTemp) {
		// A negative index appends; any other index must lie within 0..size or List.add throws.
		if (nIndex < 0)
			Orders.add(orderTemp);
		else
			Orders.add(nIndex, orderTemp);
		if (sFlowNo.equals(""))
			sFlowNo = ftTool.GetTimeString();
	}

	public void RemoveOrder(int nIndex) {
		Orders.remove(nIndex);
		// Once no pending row is left the flow number is cleared, so the next AddOrder stamps a
		// new one.
		if (GetNewOrderCount() == 0)
			sFlowNo = "";
	}

	public void DeleteOrderByIndex(int nIndex) {
		RemoveOrder(nIndex);
		// After the removal the next row shifts into nIndex, so the loop keeps deleting while that
		// row is a makeup row, taking a set's components with it, and stops at the list end.
		while ((nIndex < Orders.size()) && (Orders.get(nIndex).ISDDMAKEUP)) {
			RemoveOrder(nIndex);
		}
	}

	public void DeleteOrder(String sDDNo) {
		// An unknown dish number, or one with only confirmed rows, leaves the list unchanged.
		int nIndex = FindNewOrderIndex(sDDNo);
		if (nIndex >= 0)
			DeleteOrderByIndex(nIndex);
	}

	// ==================================================
	public void SetOrderNumByIndex(int nIndex, double fNewNum) {
		double fOldNum = Orders.get(nIndex).DDNUM;
		Orders.get(nIndex).DDNUM = fNewNum;
		// Makeup rows right after a set are rescaled by the same ratio: going from 2 sets to 3
		// turns a makeup quantity of 4 into 4 * 3 / 2 = 6. The scan stops at the first row that is
		// not a makeup row.
		if (Orders.get(nIndex).ISDDSET) {
			for (int i = nIndex + 1; i < Orders.size(); i++) {
				if (Orders.get(i).ISDDMAKEUP) {
					Orders.get(i).DDNUM = Orders.get(i).DDNUM * fNewNum / fOldNum;
				} else
					break;
			}
		}
	}

	public void IncreaseOrderNum(classDD ddTemp) {
		int nIndex = FindNewOrderIndex(ddTemp.DDNO);
		if (nIndex >= 0) {
			// Growing by one through SetOrderNumByIndex also rescales a set's makeup rows.
			SetOrderNumByIndex(nIndex, Orders.get(nIndex).DDNUM + 1);
		} else {
			classBillOrderRecord orderTemp = new classBillOrderRecord(ddTemp);
			// A new set goes through SetOrder so the menu's makeup rows are added behind it; other
			// dishes are appended with quantity 1.
			if (ddTemp.ISDDSET)
				SetOrder(orderTemp, ftCommon.GetDDMakeupListByNo(ddTemp.DDNO));
			else
				AddOrder(-1, orderTemp);
		}
	}

	public void DecreaseOrderNum(classDD ddTemp) {
		int nIndex = FindNewOrderIndex(ddTemp.DDNO);
		if (nIndex >= 0) {
			// A quantity of 1 or less removes the row with its makeup rows instead of reaching 0.
			if (Orders.get(nIndex).DDNUM <= 1)
				DeleteOrderByIndex(nIndex);
			else
				SetOrderNumByIndex(nIndex, Orders.get(nIndex).DDNUM - 1);
		}
	}

	// ==================================================
	public void SetOrder(classBillOrderRecord orderTemp, ArrayList<classDDMakeup> makeupList) {
		// A makeup record replaces the first pending makeup row with the same dish number in
		// place; if none exists nothing is added.
		if (orderTemp.ISDDMAKEUP) {
			int nIndex = FindNewMakeupOrderIndex(orderTemp.DDNO);
			if (nIndex >= 0) {
				Orders.set(nIndex, orderTemp);
			}
		} else {
			int nIndex = FindNewOrderIndex(orderTemp.DDNO);
			// The old pending row and its makeup rows go first, so the replacement can be inserted
			// at the same index.
			if (nIndex >= 0)
				DeleteOrderByIndex(nIndex);
			// A quantity of 0 leaves the dish deleted, so SetOrder also serves to remove a dish.
			if (orderTemp.DDNUM != 0) {
				if (nIndex >= 0)
					AddOrder(nIndex, orderTemp);
				else
					AddOrder(-1, orderTemp);
				if (orderTemp.ISDDSET) {
					if (makeupList != null) {
						for (int i = 0; i < makeupList.size(); i++) {
							classDDMakeup makeupTemp = makeupList.get(i);
							classBillOrderRecord orderMakeup = new classBillOrderRecord(
									ftCommon.GetDD(makeupTemp.MAKEUPNO1));
							orderMakeup.DDPRICE = 0;
							// Each component is priced only by its makeup price in ADDPRICE and
							// scaled by the set count, e.g. 2 sets with 3 per set gives 6.
							orderMakeup.DDNUM = orderTemp.DDNUM * makeupTemp.MAKEUPNUM1;
							orderMakeup.ISDDMAKEUP = true;
							orderMakeup.DDSETNO = orderTemp.DDNO;
							orderMakeup.PASSMODE = orderTemp.PASSMODE;
							orderMakeup.ADDPRICE = makeupTemp.PRICE;
							// Inserting at nIndex + i + 1 keeps the components in list order
							// directly behind the set row.
							if (nIndex >= 0)
								AddOrder(nIndex + i + 1, orderMakeup);
							else
								AddOrder(-1, orderMakeup);
						}
					}
				}
			}
		}
	}

	// ==================================================
	public classBillOrderRecord GetOrderToEdit(classDD ddTemp) {
		classBillOrderRecord order;
		int nIndex = FindNewOrderIndex(ddTemp.DDNO);
		// A copy keeps edits out of Orders until it is passed back to SetOrder.
		if (nIndex >= 0)
			order = Orders.get(nIndex).clone();
		else
			order = new classBillOrderRecord(ddTemp);
		return order;
	}

	public ArrayList<classDDMakeup> GetMakeupListToEdit(classDD ddTemp) {
		ArrayList<classDDMakeup> makeupList;
		if (!ddTemp.ISDDSET) {
			makeupList = null;
		} else {
			// Starts from the menu's makeup list and, when the set is already pending, overwrites
			// each entry from the row at the same offset after the set row.
			makeupList = ftCommon.GetDDMakeupListByNo(ddTemp.DDNO);
			int nIndex = FindNewOrderIndex(ddTemp.DDNO);
			if (nIndex >= 0) {
				// makeup orders directly follow their set order
				for (int i = 0; i < makeupList.size(); i++) {
					makeupList.get(i).MAKEUPNO1 = Orders.get(nIndex + i + 1).DDNO;
					// Per-set quantity is recovered by dividing by the set count: a makeup row of
					// 6 under 2 sets gives 3.
					makeupList.get(i).MAKEUPNUM1 = Orders.get(nIndex + i + 1).DDNUM / Orders.get(nIndex).DDNUM;
					makeupList.get(i).PRICE = Orders.get(nIndex + i + 1).ADDPRICE;
				}
			}
		}
		return makeupList;
	}

	// ==================================================
	public void ClearConfirmedOrder() {
		int nIndex = 0;
		while (nIndex < Orders.size()) {
			if (nIndex >= Orders.size())
				break;
			// After a removal nIndex is stepped back so the following increment revisits the same
			// index, which now holds the next row.
			if (!Orders.get(nIndex).bNew) {
				Orders.remove(nIndex);
				nIndex--;
			}
			nIndex++;
		}
	}

	public void ClearNewOrder() {
		int nIndex = 0;
		while (nIndex < Orders.size()) {
			if (nIndex >= Orders.size())
				break;
			if (Orders.get(nIndex).bNew) {
				Orders.remove(nIndex);
				nIndex--;
			}
			nIndex++;
		}
		sFlowNo = "";
	}

	// ==================================================
	public String GetNewOrderJSONString() {
		try {
			JSONObject joBill = new JSONObject();
			joBill.put("BillNo", sBillNo);
			joBill.put("RoomNo", sRoomNo);
			joBill.put("SubNo", nSubNo);
			joBill.put("FlowNo", sFlowNo);
			JSONArray jaOrders = new JSONArray();
			for (int i = 0; i < Orders.size(); i++) {
				classBillOrderRecord orderTemp = Orders.get(i);
				if (orderTemp.bNew) {
					JSONObject joOrder = new JSONObject();
					joOrder.put("DDNO", orderTemp.DDNO);
					// A name is sent only for temporary dishes; LoadFromFile keeps the menu name
					// when it reads an empty one.
					if (orderTemp.TEMPORARY)
						joOrder.put("DDNAME", orderTemp.DDNAME);
					else
						joOrder.put("DDNAME", "");
					joOrder.put("DDUNIT", orderTemp.DDUNIT);
					// -1 stands for the menu price, as LoadFromFile reads it; only temporary or
					// price-editable dishes send their own price.
					if (!orderTemp.TEMPORARY && !orderTemp.EDITPRICE)
						joOrder.put("DDPRICE", -1);
					else
						joOrder.put("DDPRICE", orderTemp.DDPRICE);
					joOrder.put("ADDPRICE", orderTemp.ADDPRICE);
					joOrder.put("DDNUM", orderTemp.DDNUM);
					// A set row names itself as DDSETNO, and a makeup row names the set it belongs
					// to.
					if (orderTemp.ISDDSET)
						joOrder.put("DDSETNO", orderTemp.DDNO);
					else
						joOrder.put("DDSETNO", orderTemp.DDSETNO);

					joOrder.put("PRINTMEMO", orderTemp.PRINTMEMO);
					joOrder.put("PASSMODE", orderTemp.PASSMODE);
					joOrder.put("SALERNO", orderTemp.SALERNO);
					joOrder.put("SALERNAME", orderTemp.SALERNAME);
					joOrder.put("SERVERNO", orderTemp.SERVERNO);
					joOrder.put("SERVERNAME", orderTemp.SERVERNAME);
					jaOrders.put(joOrder);
				}
			}
			joBill.put("Orders", jaOrders);
			return joBill.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// ==================================================
	public byte[] GetNewOrderPrintBytes() {
		try {
			byte[] boldOn = ftESC.boldOn();
			byte[] boldOff = ftESC.boldOff();
			byte[] fontSize1Big = ftESC.fontSizeSetBig(2);
			byte[] fontSize1Small = ftESC.fontSizeSetSmall(2);
			byte[] nextLine = ftESC.nextLine(1);
			byte[] center = ftESC.alignCenter();
			byte[] left = ftESC.alignLeft();
			byte[] breakPartial = ftESC.feedPaperCutPartial();

			ArrayList<byte[]> bytelist = new ArrayList<byte[]>();
			String sLine;

			// title
			bytelist.add(center);
			bytelist.add(boldOn);
			bytelist.add(fontSize1Big);
			sLine = ftData.sShopName;
			// Every text line is encoded as GB2312 between the ESC commands built above.
			bytelist.add(sLine.getBytes("gb2312"));
			bytelist.add(fontSize1Small);
			bytelist.add(boldOff);
			bytelist.add(left);

			// msg
			bytelist.add(nextLine);
			bytelist.add(nextLine);
			// Header fields come from ftData's selected room, not from this bill's sRoomNo and
			// sBillNo.
			sLine = "房台：" + ftData.roomSelected.ROOMNAME;
			bytelist.add(sLine.getBytes("gb2312"));
			bytelist.add(nextLine);
			sLine = "单号：" + ftData.roomSelected.BILLNO;
			bytelist.add(sLine.getBytes("gb2312"));
			bytelist.add(nextLine);

			// Falls back to the temporary clerk name when no clerk name is set.
			if (!"".equals(ftData.sClerkName))
				sLine = "员工：" + ftData.sClerkName;
			else
				sLine = "员工：" + ftData.sTempClerkName;
			bytelist.add(sLine.getBytes("gb2312"));
			bytelist.add(nextLine);

			sLine = "时间：" + ftTool.GetTimeString();
			bytelist.add(sLine.getBytes("gb2312"));
			bytelist.add(nextLine);

			// list
			bytelist.add(nextLine);
			sLine = "--------------------------------";
			bytelist.add(sLine.getBytes("gb2312"));
			bytelist.add(nextLine);
			for (int i = 0; i < Orders.size(); i++) {
				classBillOrderRecord orderTemp = Orders.get(i);
				if (orderTemp.bNew) {
					double fPrice = orderTemp.DDPRICE + orderTemp.ADDPRICE;
					if (orderTemp.CLERKNO.equals(""))
						fPrice += ftCommon.MemoNoToMemoPrice(orderTemp.PRINTMEMO);
					// A line total is price times the ordered quantity.
					double fTotal = fPrice * orderTemp.DDNUM;
					String sDDName = ftTool.HZStringByLen(orderTemp.DDNAME, 18);
					String sDDNum = ftTool.DoubleToString(orderTemp.DDNUM);
					String sTotal = ftTool.DoubleToString(fTotal);
					// The name is whatever ftTool.HZStringByLen returns for 18, followed by
					// quantity right-aligned in 6 characters and total in 8.
					sLine = String.format("%s%6s%8s", sDDName, sDDNum, sTotal);
					bytelist.add(sLine.getBytes("gb2312"));
					bytelist.add(nextLine);
				}
			}

			// total
			sLine = "--------------------------------";
			bytelist.add(sLine.getBytes("gb2312"));
			bytelist.add(nextLine);
			sLine = "合计：" + Double.toString(GetNewOrderFee());
			bytelist.add(sLine.getBytes("gb2312"));
			bytelist.add(nextLine);

			// end
			bytelist.add(nextLine);
			bytelist.add(nextLine);
			bytelist.add(nextLine);
			bytelist.add(nextLine);
			bytelist.add(nextLine);
			bytelist.add(nextLine);

			bytelist.add(breakPartial);
			return ftESC.bytelistMerger(bytelist);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void SaveToFile() {
		// Only pending rows are saved, as GetNewOrderJSONString builds them; its empty string on
		// failure is passed on as is.
		ftTool.StringToFile(GetNewOrderJSONString(), ftData.sBillFileName);
	}

	public void LoadFromFile() {
		try {
			// Each row starts from its menu dish. Only number, name, unit, price and quantity are
			// read back, and every row comes back as new; a name saved as "" and a price saved as
			// -1 keep the menu's. A failure partway leaves the fields and rows read so far in place.
			JSONObject joBill = new JSONObject(ftTool.FileToString(ftData.sBillFileName));
			// FlowNo is not read back; if sFlowNo is empty, the first AddOrder below stamps a
			// fresh one.
			sBillNo = joBill.getString("BillNo");
			sRoomNo = joBill.getString("RoomNo");
			nSubNo = joBill.getInt("SubNo");
			// Confirmed rows are dropped too, so the file replaces the whole list.
			Orders.clear();
			JSONArray jaOrders = joBill.getJSONArray("Orders");
			for (int i = 0; i < jaOrders.length(); i++) {
				JSONObject joOrder = jaOrders.getJSONObject(i);
				classBillOrderRecord orderTemp = new classBillOrderRecord(ftCommon.GetDD(joOrder.getString("DDNO")));
				orderTemp.bNew = true;
				orderTemp.DDNO = joOrder.getString("DDNO");
				if (!joOrder.getString("DDNAME").equals(""))
					orderTemp.DDNAME = joOrder.getString("DDNAME");
				orderTemp.DDUNIT = joOrder.getString("DDUNIT");
				if (joOrder.getDouble("DDPRICE") != -1)
					orderTemp.DDPRICE = joOrder.getDouble("DDPRICE");
				orderTemp.DDNUM = joOrder.getDouble("DDNUM");
				AddOrder(-1, orderTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
