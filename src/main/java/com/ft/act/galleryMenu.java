/*
 * Gallery that moves exactly one item per fling by turning the swipe direction into a DPAD key
 * press. On each single tap it also posts an empty message to the hosting actMenu's handler, then
 * keeps the normal Gallery tap handling.
 */
package com.ft.act;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class galleryMenu extends Gallery{
	/**
	 * This context is cast to actMenu on every tap, so the gallery must be created inside an
	 * actMenu.
	 */
	private Context context;
	
	public galleryMenu(Context context) {
		super(context);
    	this.context = context;
	}

	public galleryMenu(Context context, AttributeSet attrSet) {
		super(context, attrSet);
    	this.context = context;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int kEvent;
		if (e2.getX() > e1.getX()) { // back
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}

    @Override
	public boolean onSingleTapUp (MotionEvent event) {
    	// notify the menu activity of the tap
    	((actMenu)context).handler.sendMessage(((actMenu)context).handler.obtainMessage());
		return super.onSingleTapUp(event);
    }
}
