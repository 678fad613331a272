/*
 * Holds an AREANO and AREANAME pair as public strings, with no behavior.
 */
package com.ft.c;

public class classRoomArea
{
    public String AREANO;
    public String AREANAME;
}
