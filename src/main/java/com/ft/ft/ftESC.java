/*
 * Builds ESC/POS command bytes for bold, character size, alignment, line feeds and a partial cut;
 * each method returns a new array, and bytelistMerger joins such arrays, in list order, into the
 * one array sent as a print job.
 */
package com.ft.ft;

import java.util.ArrayList;

/**
 * ESC/POS command bytes for the receipt printer, joined by bytelistMerger into one print job.
 */
public class ftESC {
	public static final byte ESC = 0x1B;
	public static final byte GS = 0x1D;
	public static final byte LF = 0x0A;

	public static byte[] boldOn() { //ESC E 1 加粗
		return new byte[] { ESC, 0x45, 0x01 };
	}
	public static byte[] boldOff() { //ESC E 0 取消加粗
		return new byte[] { ESC, 0x45, 0x00 };
	}
	/**
	 * GS ! n: nNum (1..8) times the normal width and height, so 2 prints double size.
	 */
	public static byte[] fontSizeSetBig(int nNum) {
		// Clamps to 1..8 and puts n-1 in both nibbles, width high and height low: 2 gives 0x11, 0
		// is raised to 1 and gives 0x00, 12 is cut to 8 and gives 0x77.
		int n = Math.max(1, Math.min(8, nNum)) - 1;
		return new byte[] { GS, 0x21, (byte) ((n << 4) | n) };
	}
	/**
	 * Ends a fontSizeSetBig(nNum): GS ! 0 brings back the normal size.
	 */
	public static byte[] fontSizeSetSmall(int nNum) {
		return new byte[] { GS, 0x21, 0x00 };
	}
	public static byte[] nextLine(int nLines) { //换行
		byte[] result = new byte[nLines];
		for (int i = 0; i < nLines; i++)
			result[i] = LF;
		return result;
	}
	public static byte[] alignLeft() { //ESC a 0 左对齐
		return new byte[] { ESC, 0x61, 0x00 };
	}
	public static byte[] alignCenter() { //ESC a 1 居中
		return new byte[] { ESC, 0x61, 0x01 };
	}
	public static byte[] feedPaperCutPartial() { //GS V 66 0 走纸并半切
		return new byte[] { GS, 0x56, 0x42, 0x00 };
	}
	public static byte[] bytelistMerger(ArrayList<byte[]> bytelist) { //合并为一个打印任务
		// Lengths are summed first so the result is allocated once; an empty list yields an empty
		// array.
		int nLength = 0;
		for (byte[] bytes : bytelist)
			nLength += bytes.length;
		byte[] result = new byte[nLength];
		int nPos = 0;
		for (byte[] bytes : bytelist) {
			System.arraycopy(bytes, 0, result, nPos, bytes.length);
			nPos += bytes.length;
		}
		return result;
	}
}
