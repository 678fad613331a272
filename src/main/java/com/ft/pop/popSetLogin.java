/*
 * Modal password prompt driven by an on-screen numeric keypad. The constructor prefills the field
 * with ftData.SETPASSWORD unless ftData.bCheckSetPassword is set, and sends the fourteen keypad
 * and action buttons to onClick. onClick edits the field for the digit, back and clear buttons and
 * closes with false on Cancel. On OK it compares the trimmed entry with SETPASSWORD and closes
 * with true on a match; otherwise it shows a toast and stays open.
 */
package com.ft.pop;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ft.ft.ftData;
import com.ft.ftmenu.R;

public class popSetLogin extends popModal implements View.OnClickListener
{
	private EditText et_Password;

	public popSetLogin(Context context)
	{
		super(context, R.layout.pop_setlogin);

		et_Password = (EditText)vPop.findViewById(R.id.et_setlogin_password);

		if (!ftData.bCheckSetPassword)
		{
			et_Password.setText(ftData.SETPASSWORD);
			// Places the cursor after the prefilled text, so the back button deletes from its end.
			et_Password.setSelection(ftData.SETPASSWORD.length());
		}
		else
			et_Password.setText("");

		// Keep the system keyboard away; digits come from the on-screen keypad
		et_Password.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				et_Password.setInputType(InputType.TYPE_NULL);
				v.performClick();
				// Returning false leaves the touch unconsumed, so the field still takes focus and
				// places its cursor as usual.
				return false;
			}
		});

		vPop.findViewById(R.id.btn_setlogin_1).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_2).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_3).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_4).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_5).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_6).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_7).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_8).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_9).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_0).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_back).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_clear).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_ok).setOnClickListener(this);
		vPop.findViewById(R.id.btn_setlogin_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Sends only a DEL key-down to the field, which removes the character before the cursor
		// like a keyboard backspace.
		if (v.getId() == R.id.btn_setlogin_back)
			et_Password.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
		else if (v.getId() == R.id.btn_setlogin_clear)
			et_Password.setText("");
		else if (v.getId() == R.id.btn_setlogin_cancel)
			EndModal(false);
		else if (v.getId() == R.id.btn_setlogin_ok)
		{
			// With SETPASSWORD as 1234, an entry of 1234 closes with true, while 123 shows the
			// toast and keeps the dialog open for another try.
			if (et_Password.getText().toString().trim().equals(ftData.SETPASSWORD))
				EndModal(true);
			else
				Toast.makeText(context, "密码错误！", Toast.LENGTH_SHORT).show();
		}
		else
			// Digit buttons carry their digit in the tag
			et_Password.append(v.getTag().toString());
	}
}
