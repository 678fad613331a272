/*
 * Holds only a bill number; classBill keeps one as Bill.
 */
package com.ft.c;

public class classBillRecord {
	public String BILLNO;
}
