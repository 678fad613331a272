/*
 * Dialog that shows a message with an optional text field and either a single OK button or an
 * OK/Cancel pair, and can block its caller until it is closed. showDialog hides the unused rows,
 * shows the dialog and runs a nested Looper.loop. endDialog records the result and posts a message
 * whose handler throws, which unwinds that loop so showDialog can return. ShowInfo shows only the
 * text, with no buttons, and returns at once.
 */
package com.ft.pop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ft.ftmenu.R;

public class popMessageBox extends Dialog{
	
	Handler mHandler;
	/**
	 * 1 for OK, 0 for Cancel or the back key; showDialog reports true only for 1.
	 */
	int dialogResult = 0;
	String sInput;
	EditText etInput;
	
    public popMessageBox(Activity context) {
        super(context);
        setOwnerActivity(context);
        // The no-title feature is requested before onCreate sets the content view, because window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //去除标题栏
        
        onCreate();
	} 
    
    /**
     * This is not the framework onCreate(Bundle); it is called directly from the constructor, so
     * the views exist before any show method runs.
     */
    public void onCreate() {
        setContentView(R.layout.pop_messagebox);

        findViewById(R.id.btn_messagebox_cancel).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endDialog(0);
			}
		});
        findViewById(R.id.btn_messagebox_ok).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endDialog(1);
			}
		});
        findViewById(R.id.btn_messagebox_okok).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endDialog(1);
			}
		});

    }

    
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult;
		
		// The back key ends the dialog as a cancel, and it also closes a ShowInfo dialog, which
		// has no buttons.
		if(event.getAction() == KeyEvent.ACTION_DOWN &&event.getKeyCode() == KeyEvent.KEYCODE_BACK)  
		{
			endDialog(0); 
			bResult = true;
		}
		else{
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	public int getDialogResult() {
		return dialogResult;
	}

	public void setDialogResult(int dialogResult) {
		this.dialogResult = dialogResult;
	}

	/**
	 * The input is read before dismissal, and the result is set before the message is sent, so the
	 * nested loop in showDialog ends with the final result.
	 */
	public void endDialog(int result){
	
		/* 获取编辑框内输入的内容，并且去掉开头和结尾的空格：trim() */
		if (etInput != null) {
			sInput = etInput.getText().toString().trim();
		}
		dismiss();
		setDialogResult(result);
		// ShowInfo shows the dialog without a modal loop, so there may be no handler
		if (mHandler != null) {
			Message m = mHandler.obtainMessage(); 
			mHandler.sendMessage(m); 
		}
	}
	
	public boolean showDialog(String Msg, boolean bCancelBtn, boolean bInput){
	
        /* 变量初始化 */
        TextView tvInfo = (TextView)findViewById(R.id.tv_messagebox_info);
        tvInfo.setText(Msg);
        etInput = (EditText)findViewById(R.id.et_messagebox_input);
        
        if (!bInput) {//不输入
    		View tr;
    		tr = findViewById(R.id.tr_messagebox_input);
    		tr.setVisibility(View.GONE);
        }
        if (bCancelBtn){
        	//没有“确定”行
        	LinearLayout llOk = (LinearLayout)findViewById(R.id.ll_messagebox_ok);
        	llOk.setVisibility(View.GONE);
        }else{
        	//没有“确定－取消”行
        	LinearLayout llOkCancel = (LinearLayout)findViewById(R.id.ll_messagebox_okcancel);
        	llOkCancel.setVisibility(View.GONE);
        }

        // the handler breaks out of the nested loop below when the dialog ends
        mHandler = new Handler(){
			public void handleMessage(Message msg)
			{
				// The exception escapes Looper.loop and is caught below, which is how the blocked
				// showDialog call returns.
				throw new RuntimeException();
			}
		};
		super.show();
		try {
		   Looper.loop();
		} catch (RuntimeException e2) {
		}
		
		if(dialogResult == 1)
			return true;
		else
			return false;

	}
	
	public void ShowInfo(String Msg){
		
        TextView tvInfo = (TextView)findViewById(R.id.tv_messagebox_info);
        tvInfo.setText(Msg);
		
		View tr;
		tr = findViewById(R.id.tr_messagebox_input);
		tr.setVisibility(View.GONE);

    	LinearLayout llOk = (LinearLayout)findViewById(R.id.ll_messagebox_ok);
    	llOk.setVisibility(View.GONE);
    	LinearLayout llOkCancel = (LinearLayout)findViewById(R.id.ll_messagebox_okcancel);
    	llOkCancel.setVisibility(View.GONE);
	
    	super.show();
	}

	public boolean MyMessageBox(String Msg){
		return showDialog(Msg, true, false);
	}
	
	public void MyMessage(String Msg){
		showDialog(Msg, false, false);
	}
	
	public String InputString(String Msg){
		
		// Cancel or the back key gives an empty string, and OK gives the trimmed text; for
		// example, typing " 12 " returns "12".
		if (showDialog(Msg, true, true))
			return sInput;
		else 
			return "";
	}
}
