/*
 * Public-field record whose only behavior is copying itself through clone().
 */
package com.ft.c;

public class classDDMakeup implements Cloneable {
    public String DDNO;
    public String MAKEUPNO;
    public double MAKEUPNUM;
    public String MAKEUPNO1;
    public double MAKEUPNUM1;
    public double PRICE;
    public boolean CHANGE;

    @Override
    public classDDMakeup clone(){
        classDDMakeup makeup = null;
        try{
            makeup = (classDDMakeup)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return makeup;
    }

}
