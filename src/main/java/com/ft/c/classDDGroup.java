/*
 * Holds a GROUPNO and GROUPNAME pair as public strings, with no behavior.
 */
package com.ft.c;

public class classDDGroup {
    public String GROUPNO;
    public String GROUPNAME;
}
