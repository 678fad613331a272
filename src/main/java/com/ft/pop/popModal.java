package com.ft.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class popModal {
	protected PopupWindow	popup;
	protected View 			vPop;
	protected Context		context;
	private Handler mHandler;
	private boolean bResultOk;
	
	public popModal(Context cx, int popResource) {
		context = cx;
        vPop = View.inflate(cx, popResource, null);
        // The full-screen size keeps the popup covering the whole window.
        popup = new PopupWindow(vPop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);		
	}
	
	/**
	 * This may only be called after ShowModal has run. The result is stored before the popup is
	 * dismissed, and the dismissal releases the loop.
	 */
	public void EndModal(boolean bOk){
		bResultOk = bOk;
		popup.dismiss();
	}
	
	/**
	 * This blocks until EndModal runs, then returns the value EndModal was given.
	 */
	public boolean ShowModal(View anchor){
		// the handler breaks out of the nested loop below when EndModal is called
		mHandler = new Handler(){
			public void handleMessage(Message msg)
			{
				throw new RuntimeException();
			}
		};
		// However the popup closes, by EndModal or by the back key, the loop below is released.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				Message m = mHandler.obtainMessage(); 
				mHandler.sendMessage(m); 
			}
		});
		popup.showAtLocation(anchor, Gravity.CENTER_VERTICAL, 0, 0);
		popup.update();
		try {
			   Looper.loop();
		} catch (RuntimeException e2) {
		}

		return bResultOk;
	}
}
