/*
 * Shows a letter keypad at the bottom of the target field's window and edits that field directly,
 * one key press at a time, until the close key dismisses it.
 */
package com.ft.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.ft.ftmenu.R;

/**
 * Letter keypad for the search field: each letter key appends its tag, keyback deletes the last
 * character and keyclose closes the pad. The field's own listeners react to every change.
 */
public class popLetterPad extends popModal implements View.OnClickListener
{
	private EditText etText;

	public popLetterPad(Context context, EditText etTarget)
	{
		super(context, R.layout.pop_letterpad);
		etText = etTarget;

		int[] keys = { R.id.keya, R.id.keyb, R.id.keyc, R.id.keyd, R.id.keye, R.id.keyf, R.id.keyg,
				R.id.keyh, R.id.keyi, R.id.keyj, R.id.keyk, R.id.keyl, R.id.keym, R.id.keyn, R.id.keyo,
				R.id.keyp, R.id.keyq, R.id.keyr, R.id.keys, R.id.keyt, R.id.keyu, R.id.keyv, R.id.keyw,
				R.id.keyx, R.id.keyy, R.id.keyz, R.id.keyback, R.id.keyclose };
		for (int id : keys)
			vPop.findViewById(id).setOnClickListener(this);
		popup.showAtLocation(etTarget, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.keyclose)
			popup.dismiss();
		else if (v.getId() == R.id.keyback)
		{
			String sText = etText.getText().toString();
			// Back on an empty field does nothing; otherwise the text is replaced by all but its
			// last character, wherever the cursor is.
			if (sText.length() > 0)
				etText.setText(sText.substring(0, sText.length() - 1));
		}
		else
			etText.append(v.getTag().toString());
	}
}
