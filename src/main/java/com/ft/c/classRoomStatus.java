/*
 * Holds a room's number, name, ROOMSTATUS text, BILLNO and booking fields as public values;
 * BOOKGUESTNUM is stored as a double.
 */
package com.ft.c;

public class classRoomStatus {
    public String ROOMNO;
    public String ROOMNAME;
    public String ROOMSTATUS;
    public String BILLNO;
    public String BOOKGUESTNAME;
    public String BOOKTEL;
    public double BOOKDEPOSIT;
    public String ROOMBOOKNO;
    public double BOOKGUESTNUM;
    public int SUBNO;

}
