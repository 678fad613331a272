/*
 * Plain data holder with only public mutable fields and no behavior: text identifiers, names and
 * codes, three PRICE and three CARDPRICE doubles, a PRIZESALER double, three boolean flags and an
 * int LISTNO.
 */
package com.ft.c;

public class classDD {
    public String DDNO;
    public String TYPENO;
    public String DDNAME;
    public String J_NAME;
    public String C_NAME;
    public String E_NAME;
    public String BARCODE;
    public String SELCODE;
    public double PRICE1;
    public double PRICE2;
    public double PRICE3;
    public double CARDPRICE1;
    public double CARDPRICE2;
    public double CARDPRICE3;
    public double PRIZESALER;
    public String ENAME;
    public String DDUNIT;
    public String DESCRIPTION;
    public boolean EDITPRICE;
    public boolean ISDDSET;
    public boolean TEMPORARY;
    public int LISTNO;
}
