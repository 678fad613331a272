/*
 * Binds the orders of the shared bill ftData.billPos to list rows, one row per entry in its Orders
 * list, and reuses inflated rows through an OrderItem holder kept in the view tag. Each row's two
 * buttons carry their order record as a tag and send clicks to onClick. For orders with bNew set,
 * the buttons edit the order through popOrderEdit or delete it locally. For other orders they send
 * a hurry request or open popOrderReturn and then reload the bill over HTTP. After a change the
 * adapter calls update and the hosting actBill refresh methods, so context must be an actBill.
 */
package com.ft.adt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ft.act.actBill;
import com.ft.c.classBillOrderRecord;
import com.ft.c.classDDMakeup;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;
import com.ft.pop.popOrderEdit;
import com.ft.pop.popOrderReturn;

import java.util.ArrayList;

public class adtOrderList extends BaseAdapter implements View.OnClickListener
{
	private Context	context;
	
	public adtOrderList(Context context)
	{
		this.context=context;
	}
	
	/**
	 * Call this after ftData.billPos.Orders changes; getCount and getItem read that shared list
	 * directly, so the list only redraws when notified.
	 */
	public void update()
	{
	    this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return ftData.billPos.Orders.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return ftData.billPos.Orders.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		OrderItem itemTemp;
		
		// Row widgets are looked up and sized only when a row is first inflated; recycled rows get
		// their holder back from the tag.
		if(convertView==null)
		{
			convertView=View.inflate(context, R.layout.adt_orderlist, null);	
			itemTemp=new OrderItem();	
	 
			// Text size follows screen height in dp: below 600 gives 16, 600 to 999 gives 18, and
			// 1000 or more gives 20; buttons stay at 12 in every case. For example, 1200 dp gives
			// 20.
			int nTextSize=18;
			int nButtonTextSize=12;
			if(ftData.nScreenHeightDP<600) 
			{
				nTextSize=16;
				nButtonTextSize=12;
			}
			if(ftData.nScreenHeightDP>=1000) 
			{
				nTextSize=20;
				nButtonTextSize=12;
			}
			if(ftData.nScreenHeightDP>=1400)
			{
				nTextSize=20;
				nButtonTextSize=12;
			}			
			
			itemTemp.tvIndex=(TextView)convertView.findViewById(R.id.tv_orderlist_index);
			itemTemp.tvIndex.setTextSize(nTextSize);			
			itemTemp.tvName=(TextView)convertView.findViewById(R.id.tv_orderlist_name);
			itemTemp.tvName.setTextSize(nTextSize);
			itemTemp.tvPrice=(TextView)convertView.findViewById(R.id.tv_orderlist_price);	
			itemTemp.tvPrice.setTextSize(nTextSize);
			itemTemp.tvNum=(TextView)convertView.findViewById(R.id.tv_orderlist_num);	
			itemTemp.tvNum.setTextSize(nTextSize);
			itemTemp.tvMemo=(TextView)convertView.findViewById(R.id.tv_orderlist_memo);
			itemTemp.tvMemo.setTextSize(nTextSize);
			itemTemp.tvStatus=(TextView)convertView.findViewById(R.id.tv_orderlist_status);
			itemTemp.tvStatus.setTextSize(nTextSize);
			itemTemp.tvTime=(TextView)convertView.findViewById(R.id.tv_orderlist_time);
			itemTemp.tvTime.setTextSize(nTextSize);
			itemTemp.btnEdit=(Button)convertView.findViewById(R.id.btn_orderlist_edit);
			itemTemp.btnEdit.setTextSize(nButtonTextSize);			
			itemTemp.btnDelete=(Button)convertView.findViewById(R.id.btn_orderlist_delete);
			itemTemp.btnDelete.setTextSize(nButtonTextSize);
			convertView.setTag(itemTemp);
		}
		else
			itemTemp=(OrderItem)convertView.getTag();

		// Every field below is set on each call, because a recycled row still shows the previous
		// order's values.
		classBillOrderRecord orderTemp=ftData.billPos.Orders.get(position);
		
		itemTemp.tvIndex.setText(orderTemp.sIndex);
		
		String sDDName=orderTemp.DDNAME;
		// The 叫起 pass mode is shown as a prefix in parentheses before the dish name.
		if(orderTemp.PASSMODE.equals("叫起")) sDDName="("+orderTemp.PASSMODE+")"+sDDName;
		itemTemp.tvName.setText(sDDName);
		
		String sPrice;
		// Makeup orders show the fixed label instead of a unit price.
		if(!orderTemp.ISDDMAKEUP) sPrice=ftTool.DoubleToString(orderTemp.DDPRICE); else sPrice="(套餐)";
		
		// The memo surcharge is added only when CLERKNO is empty. For example, ADDPRICE 2 plus a
		// memo price of 3 appends "+5", and a total of 0 appends nothing.
		double fAddPrice=orderTemp.ADDPRICE;
		if(orderTemp.CLERKNO.equals(""))
			fAddPrice+=ftCommon.MemoNoToMemoPrice(orderTemp.PRINTMEMO);
		if(fAddPrice!=0.0)
			sPrice+="+"+ftTool.DoubleToString(fAddPrice);

		itemTemp.tvPrice.setText(sPrice);
		// Shows ordered minus returned quantity; 3 ordered with 1 returned shows 2.
		itemTemp.tvNum.setText(ftTool.DoubleToString(orderTemp.DDNUM-orderTemp.RETURNNUM));
	
		String sMemo=ftCommon.MemoNoToMemoName(orderTemp.PRINTMEMO);
		if(!orderTemp.SERVERNAME.equals("")) sMemo="["+orderTemp.SERVERNAME+"] "+sMemo;
		// The saler prefix is applied last, so it ends up before the server prefix.
		if(!orderTemp.SALERNAME.equals("")) sMemo="["+orderTemp.SALERNAME+"] "+sMemo;
		itemTemp.tvMemo.setText(sMemo);
		
		itemTemp.tvStatus.setText(orderTemp.sStatus);	
		
		// Small screens keep only the first five characters of the order time; an empty time is
		// shown as it is.
		if(ftData.bSmallScreen && !orderTemp.ORDERTIME.equals(""))
			itemTemp.tvTime.setText(orderTemp.ORDERTIME.substring(0, 5));
		else
			itemTemp.tvTime.setText(orderTemp.ORDERTIME);

		// Tags and listeners are reset on each bind so a recycled row's buttons act on this row's
		// order.
		itemTemp.btnEdit.setTag(orderTemp);
		itemTemp.btnEdit.setOnClickListener(this);
		itemTemp.btnDelete.setTag(orderTemp);
		itemTemp.btnDelete.setOnClickListener(this);
		// Visibility is set explicitly in every branch, because a recycled row keeps the previous
		// row's state.
		if(orderTemp.bNew)
		{								
			if(orderTemp.ISDDMAKEUP)
			{
			    itemTemp.btnEdit.setText("做法");
			    itemTemp.btnEdit.setVisibility(View.VISIBLE);
			    itemTemp.btnDelete.setVisibility(View.INVISIBLE);
			}
			else
			{
			    itemTemp.btnEdit.setText("修改");
			    itemTemp.btnEdit.setVisibility(View.VISIBLE);			
			    
			    itemTemp.btnDelete.setText("删除");
			    itemTemp.btnDelete.setVisibility(View.VISIBLE);			
			}
		}
		else
		{
		    itemTemp.btnEdit.setText("催菜");
			itemTemp.btnEdit.setVisibility(View.VISIBLE);	
			// With a clerk number of '*' plus the fixed room number, the hurry button is hidden.
			if(ftData.sClerkNo.equals('*'+ftData.sFixedRoomNo))//营业员号为*房间号时不能催菜
				itemTemp.btnEdit.setVisibility(View.INVISIBLE);
		    
			if(orderTemp.ISDDMAKEUP)
			    itemTemp.btnDelete.setVisibility(View.INVISIBLE);
			else
			{
			    itemTemp.btnDelete.setText("退单");
			    itemTemp.btnDelete.setVisibility(View.VISIBLE);				
			}
		}
			
		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		// Takes the record that getView stored in the tag and clones it; the popups and requests
		// below receive the clone.
		classBillOrderRecord orderTemp=((classBillOrderRecord)v.getTag()).clone();
		
		switch(v.getId())
		{
			case R.id.btn_orderlist_edit:
			{
				if(orderTemp.bNew)
				{
					ArrayList<classDDMakeup> makeupList = null;
					// Only set-meal orders get a makeup list; other orders pass null to
					// popOrderEdit.
					if(orderTemp.ISDDSET)
						makeupList = ftData.billPos.GetMakeupListToEdit(ftCommon.GetDD(orderTemp.DDNO));
					popOrderEdit orderedit=new popOrderEdit(context, orderTemp, makeupList);
					// The list and bill totals are refreshed only when ShowModal returns true.
					if(orderedit.ShowModal(v))
					{
						update();
						((actBill)context).RefreshBillInfo();
					}
				}
				else
				{
					// Stops here when the clerk check fails.
					if(!ftData.CheckClerk(context, v)) break;		
					if(ftTool.MyMessageBox((Activity) context, orderTemp.DDNAME+"确定要催菜吗？"))
					{
						String sMsg=ftHTTP.DoHurryOrder(orderTemp.ORDERNO);
						// An empty reply from DoHurryOrder counts as success; any other text is
						// shown as the message.
						if(sMsg.equals("")) sMsg=orderTemp.DDNAME+"催菜成功";
						ftTool.MyMessage((Activity) context, sMsg);
					}
				}
				break;
			}
			case R.id.btn_orderlist_delete:
			{
			    if(orderTemp.bNew)
                {
				    // New orders are removed locally by DDNO without any server call.
				    ftData.billPos.DeleteOrder(orderTemp.DDNO);
	                update();
					((actBill)context).RefreshBillInfo();
                }
				else
				{
					if(!ftData.CheckClerk(context, v)) break;	
				    popOrderReturn orderreturn=new popOrderReturn(context, orderTemp);
				    if(orderreturn.ShowModal(v))
				    {
				    	// After a return, the selected room's bill is reopened from the server and
				    	// the whole bill is reloaded, not just this list.
				    	ftHTTP.OpenPosBill(ftData.roomSelected.BILLNO, ftData.roomSelected.ROOMNO, ftData.roomSelected.SUBNO);
				    	((actBill)context).RefreshBill();
				    }
				}
				break;
			}
		}
	}
	
	/**
	 * View holder stored in each row's tag, so a recycled row skips the findViewById lookups.
	 */
	class OrderItem
	{
		TextView tvIndex;	
		TextView tvName;
		TextView tvPrice;
		TextView tvNum;
		TextView tvStatus;		
		TextView tvMemo;
		TextView tvTime;
		Button btnEdit;
		Button btnDelete;
	}

}
