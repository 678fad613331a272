/*
 * Holds a room's bill-level values as public fields; of these, classBill reads only GUESTNUM, in
 * its info strings.
 */
package com.ft.c;

public class classBillRoomRecord {
	public String ROOMNO;
	public String BILLNO;
	public String ROOMNAME;
	public String AREANO;
	public String AREANAME;
	public int SUBNO;
	public String OPENNO;
	public String OPENTIME;
	public String OPENDATE;
	public Double FEEADDROOM;
	public Double FEEADDLEAST;
	public Double FEEROOM;
	public Double FEECHARGE;
	public Double FEEGIFT;
	public Double FEEDISC;
	public Double FEELEAST;
	public Double FEELEASTED;
	public Double FEENOTLEASTED;
	public Double FEEALL;
	public Double DEPOSIT;
	public int CHARGERATE;
	public String CLASSNO;
	public String CLASSNAME;
	public String MODENO;
	public String MODENAME;
	public String MODEPRICE;
	public String STARTTIME;
	public String ENDTIME;
	public String GUESTNAME;
	/**
	 * A boxed Double, so classBill's GUESTNUM > 0 checks unbox it and need it set; counts print
	 * floored to whole numbers.
	 */
	public Double GUESTNUM;
	public String WAITERNO;
	public String WAITERNAME;
	public String MARKETERNO;
	public String MARKETERNAME;
	public String CLERKNO;
	public String CLERKNAME;
	public String MEMO;
	public String SHIFTNAME;
	public String MANNO;
	public String ISFAST;
}
