/*
 * Shows the current table's bill: the order list, table and clerk labels, and buttons for clerk
 * login, table selection, sending new items, clearing, QR payment, a function menu and exit. All
 * working state is held in static fields of ftData (billPos, roomSelected and the clerk fields).
 * Each action changes those fields and then calls RefreshBill or RefreshClerkName to redraw. The
 * boolean from each popup's ShowModal decides whether the action goes on. Sending an order runs on
 * a worker thread and reports back through mhandler.
 */
package com.ft.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.adt.adtOrderList;
import com.ft.c.classBill;
import com.ft.c.classDD;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ft.ftSunmi;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;
import com.ft.pop.popBillOpen;
import com.ft.pop.popClerkLogin;
import com.ft.pop.popFunction;
import com.ft.pop.popPayQR;
import com.ft.pop.popSelRoom;

//点菜活动（购物车）
public class actBill extends Activity implements View.OnClickListener{
	private Context context;
	private Handler mhandler;
	private LinearLayout llBill;
	private TextView tvRoom;
	private TextView tvClerk;
	private TextView tvRoomInfo;
	private TextView tvBillInfo;
	private ListView lvOrderList;
	/**
	 * Written by the worker thread in SendOrder and read by the handler on message 1; an empty
	 * string means the order went through, anything else is the error text shown to the user.
	 */
	private String sOrderMsg;	//下单结果返回消息
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bill);
        
        context = this;
        llBill = (LinearLayout)findViewById(R.id.ll_bill_bill);
        if(ftData.bDSF)
        	llBill.setBackgroundResource(R.drawable.dsf);
        else
        	llBill.setBackgroundResource(R.drawable.bg);
        tvRoom = (TextView)findViewById(R.id.tv_bill_room);
        tvClerk = (TextView)findViewById(R.id.tv_bill_clerk);
        tvRoomInfo = (TextView)findViewById(R.id.tv_bill_roominfo);
        tvBillInfo = (TextView)findViewById(R.id.tv_bill_billinfo);
        //初始化各按钮
        findViewById(R.id.ll_bill_room).setOnClickListener(this);
        findViewById(R.id.ll_bill_clerk).setOnClickListener(this);
        findViewById(R.id.ll_bill_send).setOnClickListener(this);
        findViewById(R.id.ll_bill_clear).setOnClickListener(this);
        findViewById(R.id.ll_bill_pay).setOnClickListener(this);
        findViewById(R.id.ll_bill_function).setOnClickListener(this);
        findViewById(R.id.ll_bill_exit).setOnClickListener(this);
        
        //如果屏幕窄，隐藏上面的信息
        if(ftData.bSmallScreen)
        	findViewById(R.id.rl_bill_top).setVisibility(View.GONE); //隐藏
        
        //初始化订单列表
        lvOrderList = (ListView)findViewById(R.id.lv_bill_orderlist);
        // RefreshBill casts this adapter back to adtOrderList to call update, so the adapter set
        // here must stay of that type.
        lvOrderList.setAdapter(new adtOrderList(this));
        
        //初始化异步操作句柄
        mhandler = new Handler()
        {
        	@Override
        	public void handleMessage(Message msg) {
        		// SendOrder posts 0 before the HTTP call and 1 after it; the handler is built on
        		// the UI thread, so both cases may touch views.
        		switch(msg.what)
        		{
        		case 0: //开始下单
    	        	ftTool.BeginShowInfo(actBill.this, "正在下单...");            		
        			break;
        		case 1: //下单结束
        			//判断是否下单成功
        			if(sOrderMsg.equals("")){
        				//成功
        				sOrderMsg = "下单成功";
        				//如果为商米手机，则打印厨打
        				if(ftData.bSunmi){
        					// Printing must happen before ClearNewOrder below, while the bill
        					// still holds the new items.
        					String sPrint = ftSunmi.PrintToBluetooth(ftData.billPos.GetNewOrderPrintBytes());
        					if(!sPrint.equals(""))
        						sOrderMsg += " " + sPrint;
    					}
        				//清空点单
        				ftData.billPos.ClearNewOrder();
        				//重新选台，获取账单信息
        				ftHTTP.OpenPosBill(ftData.roomSelected.BILLNO, ftData.roomSelected.ROOMNO, ftData.roomSelected.SUBNO);
               			RefreshBill();
        			}
        			// Closes the progress notice opened by message 0, on success and failure
        			// alike.
        			ftTool.EndShowInfo();
        			ftTool.MyMessage(actBill.this, sOrderMsg);
        			//如果下单后就退出
        			if(ftData.bExitRoomAfterOrder)
        			{
        				// Clerk, table and bill are all reset, with billPos replaced by an empty
        				// classBill, before the screen closes.
        				ftData.sClerkNo = "";
        				ftData.sClerkName = "";
        				ftData.sClerkDisabledRoomArea = "";
        				ftData.sClerkDisabledDDType = "";
        				ftData.roomSelected = null;
        				ftData.billPos = new classBill();
        				
        				finish();
        			}
        			break;
        		}
        	}
        };
    }
    
    //刷新服务员名
    public void RefreshClerkName()
    {
    	// An empty clerk number means no one is logged in, so the label offers login instead.
    	if(ftData.sClerkNo.equals(""))
    		tvClerk.setText("登录");
    	else
    		tvClerk.setText("员工：" + ftData.sClerkName);
    }
    
    //刷新当前账单信息
    public void RefreshBillInfo()
    {
		tvRoomInfo.setText(ftData.billPos.GetRoomInfoString()); //房台簿
		//如果窄屏，显示台簿+座单
		if(ftData.bSmallScreen)
			tvBillInfo.setText(ftData.billPos.GetBillAndRoomInfoString());
		else
			tvBillInfo.setText(ftData.billPos.GetBillInfoString());
    }
    
    //刷新已选房号
    public void RefreshSelectedRoom()
    {
    	// Without a fixed table the label shows the chosen table's name. With one it always shows
    	// the fixed number. It reads as opened only when a bill table is set, roomSelected is
    	// non-null and its status is "开台".
    	if(ftData.sFixedRoomNo.equals(""))
    	{
    		if(ftData.billPos.sRoomNo.equals(""))
    			tvRoom.setText("选台");
    		else
    			tvRoom.setText("选台：" + ftData.billPos.sRoomName);
    	}
    	else
    	{
    		//定房的话，没开台也显示
    		if(ftData.billPos.sRoomNo.equals("") || ftData.roomSelected == null || !ftData.roomSelected.ROOMSTATUS.equals("开台"))
    			tvRoom.setText(ftData.sFixedRoomNo + "：未开台");
    		else
    			tvRoom.setText(ftData.sFixedRoomNo + "：已开台");
    	}
    }
    
    //刷新账单
    public void RefreshBill()
    {
    	RefreshSelectedRoom();
    	RefreshBillInfo();

    	((adtOrderList)lvOrderList.getAdapter()).update();
    	// Scrolls to the last row so the newest items are in view.
    	lvOrderList.setSelection(lvOrderList.getAdapter().getCount()-1);
    }
    
    //返回到前台后，刷新
    protected void onResume()
    {
    	super.onResume();
    	
    	// Shared ftData may have changed while this screen was hidden, so the labels and list are
    	// redrawn every time it comes back to the front.
    	RefreshClerkName();
    	RefreshBill();
    }
	//按钮操作
	public void onClick(View v) {
		popClerkLogin login;
		popSelRoom selroom;
		popBillOpen billopen;		
		popPayQR payqr;
		String sMsg;
		
		switch(v.getId())
		{
		case R.id.ll_bill_clerk: //登录员工
			if(ftData.CheckServer(context))
			{
				login = new popClerkLogin(this, false);
				if(login.ShowModal(tvClerk))
					RefreshClerkName();
			}
			break;
		case R.id.ll_bill_room: //选台
			//如果有新点单，不能再切换房台
			if(!ftData.billPos.sRoomNo.equals("") && ftData.billPos.GetNewOrderCount() > 0)
			{
				ftTool.MyMessage(this, ftData.billPos.sRoomName + "有新增点单，请先发送下单");
				break;
			}
				
			if(ftData.CheckServer(context) && ftData.CheckClerk(context, tvRoom))
			{
				//如果没有定台，则显示房台列表
				if(ftData.sFixedRoomNo.equals("")) 
				{
					// After a confirmed pick the code below reads ftData.roomSelected, so this
					// popup is relied on to set it.
					selroom = new popSelRoom(this);
					if(!selroom.ShowModal(tvRoom))
		        		break;
				}
				else //如果定台，则直接开台
				{
					//选中
					ftData.SelectFixedRoom();
					RefreshSelectedRoom();
					//以下是错误情况
					if(ftData.roomSelected == null)
					{
						ftTool.MyMessage(this, ftData.sFixedRoomNo + "无法开台");
						break;
					}
					//台号非开台和空闲状态，提示错误信息，如结帐中、清台中
					else if(!ftData.roomSelected.ROOMSTATUS.equals("开台")
						&& !ftData.roomSelected.ROOMSTATUS.equals("空闲"))
					{
						ftTool.MyMessage(this, ftData.sFixedRoomNo
							+ "状态为" + ftData.roomSelected.ROOMSTATUS);
						break;
					}
				}
		        //如果为空闲状态，需要开台
		        if(ftData.roomSelected.ROOMSTATUS.equals("空闲"))
		        {
		        	billopen = new popBillOpen(this);
					if(!billopen.ShowModal(tvRoom))
					{
						ftData.ClearSelectedRoom();
						break;
					}
		        }
		        //后台开台，获取账单
		        if(ftHTTP.OpenPosBill(ftData.roomSelected.BILLNO, ftData.roomSelected.ROOMNO, ftData.roomSelected.SUBNO))
		        {
		        	RefreshBill();       			
		        	//清空点菜的筛选条件
		        	((actMenu)ftData.contextMenu).InitDD("", "", "");
		        }
			}
			break;
		case R.id.ll_bill_send: //下单
			//判断有无新增菜品
			if(ftData.billPos.GetNewOrderCount() == 0)
			{
				Toast.makeText(context, "没有新增点单", Toast.LENGTH_SHORT).show();
				break;
			}
			if(ftData.billPos.sRoomNo.equals(""))
			{
				ftTool.MyMessage(this, "请先选择房台");
				break;
			}
			
			if(ftData.CheckServer(context))
			{
				//如果是吧模式，必须在此验证员工
				if(ftData.bBarMode)
				{
					// Clearing the clerk number makes CheckClerk ask for a login on every send in
					// bar mode.
					ftData.sClerkNo = "";
					RefreshClerkName();
				}
				if(ftData.CheckClerk(context, tvBillInfo) && ftTool.MyMessageBox(this, "确定要发送下单吗？"))
					SendOrder();
			}
			break;
		case R.id.ll_bill_clear: //清除
			if(ftData.billPos.GetNewOrderCount() == 0)
			{
				Toast.makeText(context, "没有新增点单", Toast.LENGTH_SHORT).show();
				break;
			}
			if(ftTool.MyMessageBox(this, "确定要删除所有新增点单吗？"))
			{
				ftData.billPos.ClearNewOrder();
				RefreshBill();
			}
			break;
		case R.id.ll_bill_pay: //付款
			//判断有无新增菜品，有的话禁止付款
			if(ftData.billPos.GetNewOrderCount() > 0)
			{
				Toast.makeText(context, "有新增点单，请先下单", Toast.LENGTH_SHORT).show();
				break;
			}
			if(ftData.billPos.sRoomNo.equals(""))
			{
				ftTool.MyMessage(this, "请先选择房台");
				break;
			}
			if(ftData.CheckServer(context) && ftData.CheckClerk(context, tvBillInfo))
			{
				if(ftTool.MyMessageBox(this, "确定要付款吗？"))
				{
					//通过后台服务器发起扫码付款，返回非空为错误信息
					sMsg = ftHTTP.DoScanPay();
					
					if(!sMsg.equals(""))
					{
						ftTool.MyMessage(this, sMsg);
						break;
					}
					// Reached only when DoScanPay returned an empty string.
					payqr = new popPayQR(this);	
					payqr.ShowModal(tvRoom);
				}
			}
			break;
		case R.id.ll_bill_function: //功能
			popFunction popf = new popFunction(this);
			// The popup leaves its choice in ftData.sFunctionSelected, which is matched against
			// fixed labels; an unmatched label does nothing.
			if(popf.ShowModal(tvClerk))
			{
				if(ftData.sFunctionSelected.equals("整单叫起"))
					SetAllOrderToCall();
				else if(ftData.sFunctionSelected.equals("整单催菜"))
					HurryAllOrder();
				else if(ftData.sFunctionSelected.equals("转台"))
					MoveRoom();
				else if(ftData.sFunctionSelected.equals("现金结帐"))
					FastPay();
				else if(ftData.sFunctionSelected.equals("请求结帐"))
					PayRequest();
				else if(ftData.sFunctionSelected.equals("呼叫服务"))
					ServerRequest();
				else if(ftData.sFunctionSelected.equals("商品沽清"))
					SetDDSoldOut();
				else if(ftData.sFunctionSelected.equals("取消沽清"))
					SetDDSoldOutN();
			}
			break;
		case R.id.ll_bill_exit: //退出
			finish();
			break;
		}

	}
	
	//下单
	private void SendOrder()
	{
		   // The network call runs off the UI thread. If DoSendOrder throws, only the stack trace
		   // is printed and message 1 is never posted.
		   new Thread(){
	           public void run(){
	               try {
      					mhandler.sendEmptyMessage(0);
      					sOrderMsg = ftHTTP.DoSendOrder();
      					mhandler.sendEmptyMessage(1);	               		
	               } catch (Exception e) {
	                   e.printStackTrace();

	               }
	           }
	       }.start();
	    } 
	
	//整单叫起，将所有点菜设为叫起
	private void SetAllOrderToCall()
	{
		// Only unsent items are affected, so there must be at least one.
		if(ftData.billPos.GetNewOrderCount() == 0)
		{
			Toast.makeText(context, "没有新增点单", Toast.LENGTH_SHORT).show();
		}
		else if(ftTool.MyMessageBox(this, "确定要把所有新增点单都设为叫起吗？"))
		{
			ftData.billPos.SetAllOrderToCall();
			RefreshBill();
		}
	}
	
	//整单催菜
	private void HurryAllOrder()
	{
		// With no table chosen the method does nothing and shows no message. DoRoomOp returns an
		// empty string on success.
		if(!ftData.billPos.sRoomNo.equals(""))
		{
			if(ftData.billPos.GetConfirmedOrderCount() == 0)
			{
				Toast.makeText(context, "没有已下单菜品", Toast.LENGTH_SHORT).show();
			}
			else if(ftData.CheckServer(context) && ftData.CheckClerk(context, tvClerk)
				&& ftTool.MyMessageBox(this, "确定要对所有已下单菜品进行催菜吗？"))
			{
				String sMsg = ftHTTP.DoRoomOp("整单催菜");
				if(sMsg.equals(""))
					sMsg = "整单催菜成功";
				ftTool.MyMessage(this, sMsg);
			}
		}
	}
	//转台
	private void MoveRoom()
	{	
		String sMsg;
		
		// Silently returns when no table is open.
		if(ftData.billPos.sRoomNo.equals(""))
		{
			return;
		}
		//验证员工
		if(!ftData.CheckServer(context) || !ftData.CheckClerk(context, tvClerk))
			return;

		//选择目标桌台
		popSelRoom selroom = new popSelRoom(this);
		// The || short-circuits, so roomSelected is only read after a pick was confirmed. Choosing
		// the current table also ends the move.
		if(!selroom.ShowModal(tvRoom)
				|| ftData.roomSelected.ROOMNO.equals(ftData.billPos.sRoomNo)) //选择无效或者选择了当前桌台就退出
			return;
		
		//目标桌台必须为空闲状态
		if(ftData.roomSelected.ROOMSTATUS.equals("空闲"))
		{
			if(!ftTool.MyMessageBox(this, "确定要转台到" + ftData.roomSelected.ROOMNAME + "吗？"))
			{
				ftData.ClearSelectedRoom();
				return;
			}
		}
		else
		{
			ftTool.MyMessage(this, ftData.roomSelected.ROOMNAME + "非空闲状态");
			ftData.ClearSelectedRoom();
			return;
		}

		//转台
		sMsg = ftHTTP.DoMoveRoom(ftData.roomSelected.ROOMNO);
		if(!sMsg.equals(""))
		{
			ftTool.MyMessage(this, sMsg);
			ftData.ClearSelectedRoom();
			return;
		}
		else
		{
			//在目标桌台重新开台
			if(ftHTTP.OpenPosBill(ftData.roomSelected.BILLNO, ftData.roomSelected.ROOMNO, ftData.roomSelected.SUBNO))
		    {
		    	RefreshBill();       			
		    	//清空点菜的筛选条件
		    	((actMenu)ftData.contextMenu).InitDD("", "", "");
		    }
			ftTool.MyMessage(this, "转台成功");
		}
		
	}	
	
	//沽清
	private void SetDDSoldOut()
	{
		if(ftData.CheckServer(context) && ftData.CheckClerk(context, tvClerk))
		{	
			//输入商品编号
			String sDDNo = ftTool.InputString((Activity)context, "沽清商品编号");
			// An unknown product number stops here with a message naming what was typed.
			classDD ddTemp = ftCommon.GetDD(sDDNo);
			if(ddTemp == null)
				ftTool.MyMessage(this, sDDNo + "商品编号不存在");
			else
			{
				//输入沽清数量
				String sSoldOutNum = ftTool.InputString((Activity)context, ddTemp.DDNAME + "沽清数量");
				// The parsed quantity is shown back, formatted, in the confirmation so the user
				// sees the value actually sent.
				double fSoldOutNum = ftTool.StringToDouble(sSoldOutNum);
				if(ftTool.MyMessageBox(this, ddTemp.DDNAME + "，沽清数量为"
					+ ftTool.DoubleToString(fSoldOutNum) + "，确定吗？"))
				{
					String sMsg = ftHTTP.DoSetDDSoldOut(sDDNo, fSoldOutNum);
					if(sMsg.equals(""))
						ftTool.MyMessage(this, ddTemp.DDNAME + "沽清成功");
					else
						ftTool.MyMessage(this, sMsg);
				}
			}
		}
	}
	
	//取消沽清
	private void SetDDSoldOutN()
	{
		if(ftData.CheckServer(context) && ftData.CheckClerk(context, tvClerk))
		{	
			//输入商品编号
			String sDDNo = ftTool.InputString((Activity)context, "取消沽清商品编号");
			// Like SetDDSoldOut, but no quantity is asked for.
			classDD ddTemp = ftCommon.GetDD(sDDNo);
			if(ddTemp == null)
				ftTool.MyMessage(this, sDDNo + "商品编号不存在");
			else
			{
				if(ftTool.MyMessageBox(this, ddTemp.DDNAME + "确定要取消沽清吗？"))
				{
					String sMsg = ftHTTP.DoSetDDSoldOutN(sDDNo);
					if(sMsg.equals(""))
						ftTool.MyMessage(this, ddTemp.DDNAME + "取消沽清成功");
					else
						ftTool.MyMessage(this, sMsg);
				}
			}
		}
	}
		
	//现金结账
	private void FastPay()
	{
		// Cash checkout needs an open table with no unsent items.
		if(ftData.billPos.sRoomNo.equals(""))
		{
			return;
		}
		
		//判断有无新增菜品，有的话禁止付款
		if(ftData.billPos.GetNewOrderCount() > 0)
		{
			Toast.makeText(context, "有新增点单，请先下单", Toast.LENGTH_SHORT).show();
			return;
		}
		//验证员工
		if(!ftData.CheckServer(context) || !ftData.CheckClerk(context, tvClerk))
			return;

		//先获得需要付款金额
		double fPayFee = ftData.billPos.GetAllOrderFee();
		//确认要现金结帐
		if(ftTool.MyMessageBox(this, "总额" + ftTool.DoubleToString(fPayFee) + "元，确定以现金结帐吗？"))
		{
			//后台付款
			String sMsg = ftHTTP.DoFastPay(fPayFee);
			if(sMsg.equals(""))
			{
				ftTool.MyMessage(this, "现金结帐成功");

				finish();
			}
			else
				ftTool.MyMessage(this, sMsg);
		}
		
	}
	
	//请求结帐
	private void PayRequest()
	{
		// Needs an open table and a logged-in clerk; DoRoomOp's empty result means the request was
		// sent.
		if(ftData.billPos.sRoomNo.equals(""))
		{
			return;
		}
		
		//验证员工
		if(!ftData.CheckServer(context) || !ftData.CheckClerk(context, tvClerk))
			return;
		
		//确认信息
		if(ftTool.MyMessageBox(this, ftData.billPos.sRoomName + "确定要请求结帐吗？"))
		{

			String sMsg = ftHTTP.DoRoomOp("请求结帐");
			if(sMsg.equals(""))
				sMsg = "已向收银台发出结帐请求";
			ftTool.MyMessage(this, sMsg);
		}
	}
	
	//呼叫服务
	private void ServerRequest()
	{
		if(ftData.billPos.sRoomNo.equals(""))
		{
			ftTool.MyMessage(this, "请先选台");
			return;
		}
		
		//检查服务器
		if(!ftData.CheckServer(context))
			return;
		
		//确认信息
		if(ftTool.MyMessageBox(this, "确定要呼叫服务员吗？"))
		{

			String sMsg = ftHTTP.DoRoomOp("呼叫服务");
			if(sMsg.equals(""))
				sMsg = "已向收银台发出呼叫请求";
			ftTool.MyMessage(this, sMsg);
		}
	}
	
}
