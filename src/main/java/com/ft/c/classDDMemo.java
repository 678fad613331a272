/*
 * Holds SELCODE, MEMONO, MEMONAME, PRICE, TYPENO and CLASSNO as public fields.
 */
package com.ft.c;

public class classDDMemo {
    public String SELCODE;
    public String MEMONO;
    public String MEMONAME;
    public double PRICE;
    public String TYPENO;
    public String CLASSNO;
}
