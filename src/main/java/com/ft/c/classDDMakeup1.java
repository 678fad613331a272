/*
 * Public-field record with the same field names as classDDMakeup except MAKEUPNUM and CHANGE, and
 * no clone().
 */
package com.ft.c;

public class classDDMakeup1 {
    public String DDNO;
    public String MAKEUPNO;
    public String MAKEUPNO1;
    public double MAKEUPNUM1;
    public double PRICE;

}
