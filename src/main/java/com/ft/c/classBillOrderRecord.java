/*
 * Holds one order row of a bill as public fields that classBill reads and rewrites directly. A row
 * built from a menu dish starts pending with quantity 1, the dish's first price, and empty memo,
 * pass mode and staff fields, and clone gives classBill's editor a shallow copy to change before
 * it is stored.
 */
package com.ft.c;

import com.ft.ft.ftCommon;

public class classBillOrderRecord implements Cloneable {
	public String BILLNO;
	public String ORDERNO;
	public String ROOMNO;
	public String DDNO;
	public String DDNAME;
	public int SUBNO;
	public String DDUNIT;
	public double DDPRICE;
	public double ADDPRICE;
	public double DDNUM;
	public double RETURNNUM;
	public double FEEORDER;
	public String ORDERTIME;
	public String CLERKNO;
	public String CLERKNAME;
	public String SERVERNO;
	public String SERVERNAME;
	public String SALERNO;
	public String SALERNAME;
	public String DDSETNO;
	public String PRINTMEMO;
	public String PASSMODE;
	public double COUNTNUM;
	public String PRICETYPE;
	public String GIFTCLERKNO;
	public String GIFTCLERKNAME;
	public boolean ISDDSET;
	public boolean ISDDMAKEUP;
	public boolean ISGIFT;
	public double ORGPRICE;
	public int DISCRATE;

	// ==================================================
	public boolean TEMPORARY;
	public boolean EDITPRICE;
	/**
	 * Pending until confirmed; classBill filters on this for new-order totals, export and
	 * printing.
	 */
	public boolean bNew;
	public boolean bNeedSaler;
	public boolean bNeedServer;
	public String sStatus;
	public int nIndex;
	public String sIndex;

	// ==================================================
	public classBillOrderRecord() {
	}

	// ==================================================
	public classBillOrderRecord(classDD ddTemp) {
		bNew = true;
		sIndex = "+";
		sStatus = "未下单";
		DDNO = ddTemp.DDNO;
		DDNAME = ddTemp.DDNAME;
		DDUNIT = ddTemp.DDUNIT;
		DDPRICE = ddTemp.PRICE1;
		TEMPORARY = ddTemp.TEMPORARY;
		EDITPRICE = ddTemp.EDITPRICE;
		ISDDSET = ddTemp.ISDDSET;
		// A saler is needed when the dish has a positive PRIZESALER; the need for a server comes
		// from the dish type.
		bNeedSaler = ddTemp.PRIZESALER > 0;
		bNeedServer = ftCommon.GetDDType(ddTemp.TYPENO).NEEDSERVER;
		DDNUM = 1;
		PRINTMEMO = "";
		PASSMODE = "";
		ORDERTIME = "";
		CLERKNO = "";
		CLERKNAME = "";
		SALERNO = "";
		SALERNAME = "";
		SERVERNO = "";
		SERVERNAME = "";
	}

	@Override
	public classBillOrderRecord clone() {
		classBillOrderRecord orderClone = null;
		try {
			// The class implements Cloneable, so super.clone returns a field-by-field copy and the
			// catch is not reached.
			orderClone = (classBillOrderRecord) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return orderClone;
	}

}
