/*
 * Holds CLASSNO, CLASSNAME and an int LISTNO as public fields.
 */
package com.ft.c;

public class classDDMemoClass {
    public String CLASSNO;
    public String CLASSNAME;
    public int LISTNO;
}
