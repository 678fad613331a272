/*
 * Shows the bundled raw readme text in a scrollable TextView. Tapping the text itself closes the
 * dialog with true.
 */
package com.ft.pop;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

public class popReadme extends popModal implements View.OnClickListener
{
	public popReadme(Context ctx)
	{
		super(ctx, R.layout.pop_readme);

		TextView tvMemo = (TextView) vPop.findViewById(R.id.tv_readme_memo);
		tvMemo.setText(ftTool.RawToString(R.raw.readme));
		// ScrollingMovementMethod lets long text scroll inside the TextView. Because the same view
		// is the close target, a tap closes the dialog.
		tvMemo.setMovementMethod(new ScrollingMovementMethod());
		tvMemo.setOnClickListener(this);
		if (ftData.bSmallScreen)
			tvMemo.setTextSize(14);
	}

	// 处理点击事件
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_readme_memo:
				EndModal(true);
				break;
		}
	}
}
