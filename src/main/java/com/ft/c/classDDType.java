/*
 * Holds TYPENO, TYPENAME, a GROUPNO string and a NEEDSERVER flag as public fields.
 */
package com.ft.c;

public class classDDType {
    public String TYPENO;
    public String TYPENAME;
    public String GROUPNO;
    public boolean NEEDSERVER;
}
