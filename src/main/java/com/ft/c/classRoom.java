/*
 * Public-field room record; DISABLED and ISFAST are boxed Booleans, so they start null, not false.
 */
package com.ft.c;

public class classRoom {
    public String ROOMNO;
    public String ROOMNAME;
    public String CLASSNO;
    public String AREANO;
    public int PEOPLENUM;
    public String LISTNO;
    public Boolean DISABLED;
    public Boolean ISFAST;
}
