/*
 * Holds a CLASSNO and CLASSNAME pair as public strings, with no behavior.
 */
package com.ft.c;

public class classRoomClass {
    public String CLASSNO;
    public String CLASSNAME;
}
