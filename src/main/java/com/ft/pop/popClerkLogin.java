/*
 * Clerk login popup driven by an on-screen numeric keypad. Touching a field makes it the keypad's
 * target, tracked in bClerkNo, and the digit, backspace and clear buttons then edit only that
 * field. OK sends the trimmed clerk number and password to ftHTTP.ClerkLogin with the
 * temporary-login flag. An empty reply closes the popup with true, and any other reply is shown as
 * a toast. The title text switches on the same flag.
 */
package com.ft.pop;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.ft.ftHTTP;
import com.ft.ftmenu.R;

public class popClerkLogin  extends popModal implements View.OnClickListener {

	/**
	 * True while the clerk-number field is the keypad target and false once the password field is
	 * touched; input starts on the clerk number.
	 */
	private boolean bClerkNo = true;
	private boolean bTempLogin = false;
	
	private EditText et_ClerkNo;
	private EditText et_Password;
	
	private TextView tv_Title	= (TextView)vPop.findViewById(R.id.tv_clerklogin_title);
	
	public popClerkLogin(Context context, boolean bTemp) {
		super(context, R.layout.pop_clerklogin);
		
		bTempLogin = bTemp;
		if (bTempLogin){
			tv_Title.setText("临时登录");
		} else {
			tv_Title.setText("员工登录");
		}
		et_ClerkNo	= (EditText)vPop.findViewById(R.id.et_clerklogin_clerkno);
		et_ClerkNo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bClerkNo = true;
				// TYPE_NULL keeps the field from taking system keyboard input, so text arrives
				// only through the keypad buttons. Returning false below still lets the EditText
				// handle the touch itself.
				et_ClerkNo.setInputType(InputType.TYPE_NULL);
				v.performClick();
				return false;
			}
		});
		
		et_Password	= (EditText)vPop.findViewById(R.id.et_clerklogin_password);
		et_Password.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bClerkNo = false;
				et_Password.setInputType(InputType.TYPE_NULL);
				// setInputType can replace the field's transformation method, so password masking
				// is applied again after it to keep the digits hidden.
				et_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				v.performClick();
				return false;
			}
		});
		
		vPop.findViewById(R.id.btn_clerklogin_1).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_2).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_3).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_4).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_5).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_6).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_7).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_8).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_9).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_0).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_back).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_clear).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_ok).setOnClickListener(this);
		vPop.findViewById(R.id.btn_clerklogin_cancel).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btn_clerklogin_back){
			if (bClerkNo) {
				// A single down event of KEYCODE_DEL removes one
				// character before the cursor in the active field.
				et_ClerkNo.dispatchKeyEvent(new KeyEvent(0, 0,KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
			}else{
				et_Password.dispatchKeyEvent(new KeyEvent(0, 0,KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
			}
		}else if (v.getId() == R.id.btn_clerklogin_clear){
			if (bClerkNo) {
				et_ClerkNo.setText("");
			}else{
				et_Password.setText("");
			}
		}else if (v.getId() == R.id.btn_clerklogin_cancel){
			EndModal(false);
		}else if (v.getId() == R.id.btn_clerklogin_ok){
			String sClerkNo = et_ClerkNo.getText().toString().trim();
			String sPassword = et_Password.getText().toString().trim();
			
			// A blank clerk number, including one of only spaces, does nothing and the popup stays
			// open without a message.
			if (!sClerkNo.equals("")){
				String sMsg;
				// An empty string from ClerkLogin means success; any other text is shown to the
				// user and the popup stays open for another try.
				sMsg = ftHTTP.ClerkLogin(sClerkNo,  sPassword,  bTempLogin);
				if (!sMsg.equals("")){
					Toast.makeText(context, sMsg, Toast.LENGTH_SHORT).show();
				}else{
					EndModal(true);
				}
			}
		}else{
			// All remaining registered buttons are the digit keys. Each one's tag supplies the
			// character appended to the active field, so every digit button needs a tag in the
			// layout.
			if (bClerkNo){
				et_ClerkNo.append(v.getTag().toString());
			}else{
				et_Password.append(v.getTag().toString());
			}
		}
	}

}
