/*
 * Gallery that moves exactly one item per fling: it ignores velocity and turns the swipe direction
 * into a left or right DPAD key press, which the Gallery handles as a single-item step.
 */
package com.ft.act;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class galleryDetail extends Gallery{
	public galleryDetail(Context context) {
		super(context);
	}
	
	public galleryDetail(Context context, AttributeSet attrs, int defStyle) {        
		super(context, attrs, defStyle);    
		} 
	
	public galleryDetail(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int kEvent;
		// A finger moving right sends the left key; any other fling, including equal x, sends the
		// right key.
		if (e2.getX() > e1.getX()) { // back
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}
}
