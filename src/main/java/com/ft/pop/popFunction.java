/*
 * Function picker popup with a type list and an item grid, filled by adtFunctionType and
 * adtFunctionItem, plus a close button. Tapping a grid item stores that item's tag in
 * ftData.sFunctionSelected and ends with a true result, so a caller of ShowModal should read the
 * selection only when it returns true. Closing ends with false.
 */
package com.ft.pop;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.ft.adt.adtFunctionItem;
import com.ft.adt.adtFunctionType;
import com.ft.ft.ftData;
import com.ft.ftmenu.R;

public class popFunction extends popModal implements View.OnClickListener {
			
	private ListView lvType = (ListView)vPop.findViewById(R.id.lv_function_type);
	private GridView gvItem;
	
	AdapterView.OnItemClickListener typeItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
	};

	AdapterView.OnItemClickListener itemItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item view's tag must be a String, or this cast throws.
			ftData.sFunctionSelected = (String) view.getTag();
			EndModal(true);
		}
	};

	public popFunction(Context context) {
		super(context, R.layout.pop_function);
		 
		lvType.setAdapter(new adtFunctionType(context));
		lvType.setOnItemClickListener(typeItemClick);
	
		gvItem = (GridView)vPop.findViewById(R.id.gv_function_item);
		gvItem.setAdapter(new adtFunctionItem(context));
		gvItem.setOnItemClickListener(itemItemClick);
		// On small screens the grid is set to two columns; otherwise the column count comes from
		// the layout.
		if (ftData.bSmallScreen){
			gvItem.setNumColumns(2);
		}
		vPop.findViewById(R.id.btn_function_close).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_function_close){
			this.EndModal(false);
			return;
		}
	}
}
