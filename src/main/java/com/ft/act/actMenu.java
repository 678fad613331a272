/*
 * Shows a restaurant menu screen. The screen has a dish-type list, a search box, and dishes shown
 * either as a paged gallery or as a grid list. Item taps come in through the public handler, which
 * acts on sSelectedView, nSelectedIndex and nCurrentPage. Other code must set those fields before
 * posting a message. InitDD is the single path that reloads ddList: type clicks, group expands,
 * search text, mode switches, clerk login and room opening all funnel through it. Shared session
 * state lives in static ftData fields, such as the clerk, the selected room and billPos.
 */
package com.ft.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ft.adt.adtDD;
import com.ft.adt.adtDDType;
import com.ft.adt.adtMenuGallery;
import com.ft.c.classDD;
import com.ft.c.classDDGroup;
import com.ft.c.classDDType;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;
import com.ft.pop.popBillOpen;
import com.ft.pop.popClerkLogin;
import com.ft.pop.popLetterPad;
import com.ft.pop.popOrderEdit;
import com.ft.pop.popSelRoom;

import java.util.ArrayList;

public class actMenu extends Activity implements View.OnClickListener {
	private Context context;
	
	private TextView tvRoom, tvClerk, tvRoom1, tvClerk1;
	private RelativeLayout rlMenu;
	private ExpandableListView lvList;
	private adtDDType adtList;
	public GridView gvDD;
	public galleryMenu gmGallery;
	
	public ArrayList<classDD> ddList;
	private TextView tvPage, tvShopName, tvOrderNum;
	private EditText etFind;

	/**
	 * True for the grid list, false for the paged gallery. RefreshOrderNum, ChangeMode and InitDD
	 * use it to pick which adapter to cast and update.
	 */
	private Boolean bListMode;
	
	/**
	 * Gallery-mode taps run here: Image opens the detail screen, Inc adds one order, and any other
	 * non-empty value opens the order editor. Afterwards the handler clears sSelectedView, so a
	 * repeated message with no new selection does nothing.
	 */
	public Handler handler;	//处理adt发来的gallery触摸事件
	public String sSelectedView = "";
	public int nSelectedIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_menu);
        this.context = this;
        ftData.contextMenu = this;
        
        //初始化数据
        ftData.sClerkNo = "";
        ftData.sClerkName = "";
        ftData.sClerkDisabledRoomArea = "";
        ftData.sClerkDisabledDDType = "";
        
        if(ftData.SelectFixedRoom()){		//若是有轮牌的话，选取房牌，并自动开台
        	ftHTTP.OpenPosBill(ftData.roomSelected.BILLNO, ftData.roomSelected.ROOMNO, ftData.roomSelected.SUBNO);
        	ftData.sClerkNo = '*' + ftData.sFixedRoomNo;	//在轮牌情况下将ClerkNo设为*房牌
        	ftData.sClerkName = ftData.roomSelected.ROOMNAME;	//在轮牌情况下将ClerkName设为房牌对应名称
        }
        //*******************************************************更换右上角商家-start
        tvShopName = (TextView) findViewById(R.id.tv_menu_shopname);
        // The shop name is taken from the first non-empty source: the live value, then the locally
        // stored ShopName, then a label-dependent fallback text.
        String sLocalShopName = ftData.ReadString("ShopName", "");
        if(!ftData.sShopName.equals("")){
        	tvShopName.setText(ftData.sShopName);
        }else if(!sLocalShopName.equals("")){
        	tvShopName.setText(sLocalShopName);
        }else if(ftData.sApplicationLabel.equals("飞天电子菜谱")){
        	tvShopName.setText("示例免费电子菜谱 http://www.menu-vendor.example");
        }else{
        	tvShopName.setText("未连接服务器");
        }
        //*******************************************************更换右上角商家-end
        tvRoom = (TextView) findViewById(R.id.tv_menu_room);
        tvClerk = (TextView) findViewById(R.id.tv_menu_clerk);
        tvRoom1 = (TextView) findViewById(R.id.tv_menu_room1);
        tvClerk1 = (TextView) findViewById(R.id.tv_menu_clerk1);
        rlMenu = (RelativeLayout) findViewById(R.id.rl_menu_menu);
        if(ftData.bDSF)	rlMenu.setBackgroundResource(R.drawable.dsf);	//定制专属背景
        else rlMenu.setBackgroundResource(R.drawable.bg);
		findViewById(R.id.ll_menu_room).setOnClickListener(this);
		findViewById(R.id.ll_menu_clerk).setOnClickListener(this);
		findViewById(R.id.rl_menu_bill).setOnClickListener(this);
		findViewById(R.id.rl_menu_room1).setOnClickListener(this);
		findViewById(R.id.rl_menu_clerk1).setOnClickListener(this);
		findViewById(R.id.rl_menu_menumode).setOnClickListener(this);
		findViewById(R.id.rl_menu_listmode).setOnClickListener(this);
		findViewById(R.id.rl_menu_exit).setOnClickListener(this);
		// Small screens are locked into list mode and lose the top bar and mode switches. Larger
		// screens instead hide the compact room1/clerk1 buttons, so exactly one set of room and
		// clerk controls is visible.
		if(ftData.bSmallScreen){	//小屏幕强制使用列表菜谱
			this.bListMode = true;
			findViewById(R.id.ll_menu_top).setVisibility(View.GONE);
			findViewById(R.id.rl_menu_typetitle).setVisibility(View.GONE);
			findViewById(R.id.rl_menu_menumode).setVisibility(View.GONE);
			findViewById(R.id.rl_menu_listmode).setVisibility(View.GONE);
		}else{
			this.bListMode = false;
			findViewById(R.id.rl_menu_room1).setVisibility(View.GONE);
			findViewById(R.id.rl_menu_clerk1).setVisibility(View.GONE);
		}

		//*******************************************************菜品类型列表-start
		lvList = (ExpandableListView) findViewById(R.id.lv_menu_ddtype);
		adtList = new adtDDType(this);
		lvList.setAdapter(adtList);
		lvList.setDivider(null);
		lvList.setGroupIndicator(null);
		lvList.setOnGroupClickListener(this.GroupClick);
		lvList.setOnChildClickListener(this.ChildClick);
		lvList.setOnGroupExpandListener(this.GroupExpand);
		//*******************************************************菜品类型列表-end

		//*******************************************************菜品显示-start
		tvPage = (TextView) findViewById(R.id.tv_menu_page);
		tvPage.setText("");
		findViewById(R.id.btn_menu_spell).setOnClickListener(this);
		findViewById(R.id.btn_menu_clearfind).setOnClickListener(this);
		etFind = (EditText) findViewById(R.id.et_menu_find);
		etFind.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any typed text reloads the dish list by search code. When bClearFind is set, the
				// one change event caused by clearing the box is swallowed and the flag is reset,
				// so the list chosen by the tap is not reloaded.
				if(!bClearFind) InitDD("", "", etFind.getText().toString());
				else bClearFind = false;
			}
		});
			
		tvOrderNum = (TextView) findViewById(R.id.tv_menu_ordernum);
		InitGallery();
		//*******************************************************菜品显示-end
		
		//*************************************************在演示模式下隐藏开台、服务员、点单
		if(ftData.bShowMode){
			findViewById(R.id.ll_menu_room).setVisibility(View.INVISIBLE);
			findViewById(R.id.ll_menu_clerk).setVisibility(View.INVISIBLE);
			findViewById(R.id.rl_menu_bill).setVisibility(View.INVISIBLE);
		}
	}
	
	public void RefreshOrderNum(){	//返回点单时刷新菜谱
		// The adapter is cast by mode, so this must only run after InitGallery has set the
		// matching adapter. The badge is hidden when GetNewOrderNum returns 0.
		if(this.bListMode) ((adtDD)gvDD.getAdapter()).update();
		else ((adtMenuGallery)gmGallery.getAdapter()).update();
		int nOrderNum = ftData.billPos.GetNewOrderNum();
		if(nOrderNum == 0){
			tvOrderNum.setVisibility(View.INVISIBLE);
		}else{
			tvOrderNum.setVisibility(View.VISIBLE);
			tvOrderNum.setText(String.valueOf(nOrderNum));
		}
	}
	
	public void RefreshSelectedRoom(){	//刷新选牌显示及点单显示
		if(ftData.sFixedRoomNo.equals("")){	//若没有设置固定房牌
			if(ftData.billPos.sRoomNo.equals("")){
				tvRoom.setText("选台");
				tvRoom1.setText("选台");
			}else{
				tvRoom.setText("选台：" + ftData.billPos.sRoomName);
				tvRoom1.setText(ftData.billPos.sRoomName);
			}
		}else{
			// In fixed-room mode, the room counts as open only when a bill room is set and a
			// room is selected whose status is "开台".
			if(ftData.billPos.sRoomNo.equals("") || ftData.roomSelected == null || !ftData.roomSelected.ROOMSTATUS.equals("开台") ){
				tvRoom.setText(ftData.sFixedRoomNo + "：未开台");
				tvRoom1.setText(ftData.sFixedRoomNo + "：未开台");
			}else{
				tvRoom.setText(ftData.sFixedRoomNo + "：已开台");
				tvRoom1.setText(ftData.sFixedRoomNo + "：已开台");
			}
		}
		RefreshOrderNum();
	}
	
	public void RefreshClerkName(){
		if(ftData.sClerkNo.equals("")){
			tvClerk.setText("登录");
			tvClerk1.setText("登录");
		}else{
			tvClerk.setText("员工：" + ftData.sClerkName);
			tvClerk1.setText(ftData.sClerkName);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Both labels are rebuilt on every return to this screen, since popups and other
		// activities change the shared room, clerk and order state.
		RefreshSelectedRoom();
		RefreshClerkName();
	}
	
	//**************************************菜品显示-start
	private boolean bClearFind = false;	//当按图标点单时，先将查找框清空，会引发查找之事件，此时将之忽略
	
	protected void InitGallery(){
		gvDD = (GridView) findViewById(R.id.gv_menu_dd);
		// The grid has 2 columns by default. Only on larger screens is it widened to 4 and the
		// gallery given an adapter, so on small screens the gallery never has one.
		gvDD.setAdapter(new adtDD(this));
		gvDD.setNumColumns(2);
		
		gmGallery = (galleryMenu) findViewById(R.id.gm_menu_gallery);
		if(!ftData.bSmallScreen){
			gmGallery.setAdapter(new adtMenuGallery(this));
			gmGallery.setAnimationDuration(500);
			gmGallery.setAnimationCacheEnabled(true);
			// The gallery starts at position 6000, and GetPage measures pages relative to it.
			gmGallery.setSelection(6000);
			gmGallery.setOnItemSelectedListener(this.DDSelected);
			gvDD.setNumColumns(4);
			gvDD.setVerticalSpacing(20);
		}
		
		// ChangeMode ends with a full InitDD, so the first dish load happens here, before the
		// handler is created.
		ChangeMode();
		
		handler = new Handler(){
			public void handleMessage(Message msg){
				if(!sSelectedView.equals("")){
					if(sSelectedView.equals("Image")){
						context.startActivity(new Intent(context, actDetail.class));
					}else{
						// nSelectedIndex is 1-based, hence the minus one. The dish is looked up on
						// the current gallery page.
						classDD ddTemp = GetPageDD(nCurrentPage, nSelectedIndex-1);
						if(sSelectedView.equals("Inc")){
							if(ftData.IsSoldOut(ddTemp.DDNO)){
								ftTool.MyMessage(((actMenu)context), ddTemp.DDNAME + "已沽清");
							}else{
								ftData.billPos.IncreaseOrderNum(ddTemp);
								RefreshOrderNum();
							}
						}else{//其它情况弹出点单编辑
							popOrderEdit orderedit = new popOrderEdit(context, ftData.billPos.GetOrderToEdit(ddTemp), 
								ftData.billPos.GetMakeupListToEdit(ddTemp));
							if(orderedit.ShowModal(gmGallery)){
								RefreshOrderNum();
							}
						}
					}
					if(!etFind.getText().toString().equals("")){//若按图标时有查询字，则清空查询字并刷新
						// The flag must be set before setText("") so that the resulting
						// onTextChanged call skips its reload.
						bClearFind = true;	//因为清空时也是响应OnTextChanged事件，这里需要个判断
						etFind.setText("");
					}
					sSelectedView = "";
				}
			}
		};
	}
	
	public void ChangeMode(){
		if(this.bListMode){
			findViewById(R.id.ll_menu_page).setVisibility(View.GONE);	//这里将gallery的状态栏隐藏了
			gmGallery.setVisibility(View.GONE);
			gvDD.setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_menu_page).setVisibility(View.VISIBLE);
			gvDD.setVisibility(View.GONE);
			gmGallery.setVisibility(View.VISIBLE);
		}
		// Every mode switch reloads the full dish list and resets the type list.
		this.InitDD("", "", "");
	}
	
	public void InitDD(String sGroupNo, String sTypeNo, String sSelcode){
		// Group takes priority over type, and type over search code. The stored group and type let
		// the click handlers skip reloading the same selection. An empty or search-only call
		// stores empty values.
		sSelectedGroup = sGroupNo; sSelectedType = sTypeNo;	//记住已载入的group和类型，再点同一个时不重载
		if(!sGroupNo.equals("")){
			ddList = ftCommon.GetDDListByGroup(sGroupNo);
		}else if(!sTypeNo.equals("")){
			ddList = ftCommon.GetDDListByType(sTypeNo);
		}else if(!sSelcode.equals("")){
			ddList = ftCommon.GetDDListBySelcode(sSelcode);
		}else{
			// Only the unfiltered load rebuilds the type list.
			adtList.InitDDType();
			ddList = ftCommon.GetDDList();
		}
		if(this.bListMode){
			((adtDD)gvDD.getAdapter()).InitDD(ddList);
			gvDD.smoothScrollToPosition(0);
		}else{
			// Worked example: 13 dishes at 6 per page gives ceil(2.17) = 3 pages. The gallery
			// returns to position 6000, which maps to page 0.
			nTotalPage = (int) Math.ceil(ddList.size()*1.0f/ftData.MENUPAGEITEM);
			nCurrentPage = 0;
			tvPage.setText("1/" + nTotalPage);
			gmGallery.setSelection(6000);
			((adtMenuGallery)gmGallery.getAdapter()).update();
		}
	}

	ExpandableListView.OnGroupExpandListener GroupExpand = new ExpandableListView.OnGroupExpandListener(){	//点击groupView时展开、收拢
		public void onGroupExpand(int groupPosition) {
			//收起其它groupView，只允许一个展开
			for(int i=0; i<adtList.getGroupCount(); i++)
				if(groupPosition != i)
					lvList.collapseGroup(i);
			classDDGroup groupTemp = (classDDGroup)adtList.getGroup(groupPosition);
			if(groupTemp.GROUPNO != sSelectedGroup){
				InitDD(groupTemp.GROUPNO, "", "");
			}
		}
	};

	private String sSelectedGroup = "";	//当前展开的group编号
	ExpandableListView.OnGroupClickListener GroupClick = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {	//处理groupview的点击事件，展开时调用GroupExpand
			// Returning false lets the list handle the click itself, so expanding a group reaches
			// GroupExpand.
			return false;
		}
	};

	private String sSelectedType = "";	//当前选中的类型编号
	private View vSelectedType = null;		//当前选中的childView对象
	ExpandableListView.OnChildClickListener ChildClick = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			classDDType typeTemp = (classDDType)adtList.getChild(groupPosition, childPosition);
			// The list reloads and the row is re-coloured only when a different type is clicked.
			// Returning false leaves default handling in place.
			if(typeTemp.TYPENO != sSelectedType){
				InitDD("", typeTemp.TYPENO, "");
				SelectTypeView(v);
			}
			return false;
		}
	};
	
    private void SelectTypeView(View view){	//当点击一个child时，高亮显示，将之前点击过的恢复原状
		TextView tv = (TextView) view.findViewById(R.id.tv_ddtype_child);
		// The clicked row's text turns black. The previously clicked row, if it is a different
		// view, is set back to the dark red colour. The clicked view is then remembered.
		tv.setTextColor(Color.BLACK);
		if((this.vSelectedType != null) && (this.vSelectedType != view)){
			TextView tvSelected = (TextView) this.vSelectedType.findViewById(R.id.tv_ddtype_child);
			tvSelected.setTextColor(Color.argb(255, 128, 5, 0));
		}
		this.vSelectedType = view;
    }
	
    private int nTotalPage = 0;
    public int nCurrentPage = 0;
    AdapterView.OnItemSelectedListener DDSelected = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The page label is 1-based, e.g. page index 1 of 3 shows "2/3".
			nCurrentPage = GetPage(position);
			tvPage.setText((nCurrentPage+1) + "/" + nTotalPage);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
    
    public int GetPage(int position){//根据position字段取得页码
    	int nPage = 0;
    	if(nTotalPage != 0){
    		// Positions are measured from 6000. With 3 pages, 6004 gives (4 % 3) = 1. Below 6000
    		// the page counts backwards: 5998 gives 3 - (2 % 3) = 1, and 5997 gives 3 - 0 = 3,
    		// which wraps to 0. With 0 pages the result is 0.
    		if(position >= 6000) nPage = (position-6000) % nTotalPage;
    		else{
    			nPage = nTotalPage - (6000-position) % nTotalPage;
    			if(nPage == nTotalPage) nPage = 0;
    		}
    	}
    	return nPage;
    }
    
    public classDD GetPageDD(int nPage, int nIndex){
    	classDD  returnDD = null;
    	// Pages hold MENUPAGEITEM dishes each; e.g. with 6 per page, page 1 index 2 gives dish 8.
    	// Indices past the end of ddList return null.
    	int nDDIndex = ftData.MENUPAGEITEM*nPage + nIndex;
    	if(nDDIndex < ddList.size()) returnDD = ddList.get(nDDIndex);
    	return returnDD;
    }
	//**************************************菜品显示-end

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_menu_room:
		case R.id.rl_menu_room1:
			// Changing room is blocked while the current room has unsent new orders.
			if(!ftData.billPos.sRoomNo.equals("") && ftData.billPos.GetNewOrderCount() > 0){
				ftTool.MyMessage(this, ftData.billPos.sRoomName + "有新增点单，请先发送下单");
			}else if(ftData.CheckServer(context) && ftData.CheckClerk(context, tvRoom)){	//如果服务器和服务员未成功连接，则返回
				if(ftData.sFixedRoomNo.equals("")){		//若没有设置固定的房间
					popSelRoom selroom = new popSelRoom(this);
					// Without a fixed room the picker popup chooses the room; cancelling stops the
					// whole action.
					if(!selroom.ShowModal(tvRoom)) return;		//若用户没有选台，则返回
				}else{//设置有固定的房间则选中它
					ftData.SelectFixedRoom();
					RefreshSelectedRoom();
					if(ftData.roomSelected == null){
						ftTool.MyMessage(this, ftData.sFixedRoomNo + "无法开台"); return;
					}else if(!ftData.roomSelected.ROOMSTATUS.equals("开台") && 
							!ftData.roomSelected.ROOMSTATUS.equals("空闲")){	//若设置的分台已被占用则直接返回
						ftTool.MyMessage(this, ftData.sFixedRoomNo + "状态为" + ftData.roomSelected.ROOMSTATUS); return;
					}
				}
				// An idle room must first be opened through the bill-open popup. Cancelling it
				// clears the selected room, so no half-selected room is left behind.
				if(ftData.roomSelected.ROOMSTATUS.equals("空闲")){	//若已选房间为未开台的，则需输入人数开台
					popBillOpen billopen = new popBillOpen(this);
					if(!billopen.ShowModal(tvRoom)){	//若取消了开台操作，则清空选台选房记录
						ftData.ClearSelectedRoom();
						return;
					}
				}
				// After OpenPosBill succeeds, the labels and dish list are refreshed. The bill
				// screen opens straight away when the bill already has orders.
				if(ftHTTP.OpenPosBill(ftData.roomSelected.BILLNO, ftData.roomSelected.ROOMNO, ftData.roomSelected.SUBNO)){//确认选台房
					RefreshSelectedRoom();
					InitDD("", "", "");
					if(ftData.billPos.Orders.size() > 0){
						context.startActivity(new Intent(context, actBill.class));
					}
				}
			}
			break;
		case R.id.ll_menu_clerk:
		case R.id.rl_menu_clerk1:
			if(ftData.CheckServer(context)){
				popClerkLogin login = new popClerkLogin(this, false);
				if(login.ShowModal(tvClerk)){
					RefreshClerkName();
					this.InitDD("", "", "");
				}
			}
			break;
		case R.id.rl_menu_bill:
			if(!ftData.sFixedRoomNo.equals("")){		//若设置有固定的房间则选中它
				ftData.SelectFixedRoom();
				RefreshSelectedRoom();
			}
			// Short-circuit: with no selected room the bill screen opens directly; otherwise it
			// opens only if OpenPosBill succeeds.
			if(ftData.roomSelected == null || ftHTTP.OpenPosBill(ftData.roomSelected.BILLNO, 
					ftData.roomSelected.ROOMNO, ftData.roomSelected.SUBNO))
				context.startActivity(new Intent(context, actBill.class));
			break;
		case R.id.btn_menu_clearfind:
			// Here bClearFind is false, so clearing the box fires the watcher with empty text,
			// which reloads the full list.
			etFind.setText("");
			break;
		case R.id.btn_menu_spell:
			// The search box is cleared, and the full list reloaded, before the letter pad opens
			// on it.
			etFind.setText("");
			new popLetterPad(this, etFind);
			break;
		case R.id.rl_menu_menumode:
			this.bListMode = false;
			ChangeMode();
			break;
		case R.id.rl_menu_listmode:
			this.bListMode = true;
			ChangeMode();
			break;
		case R.id.rl_menu_exit:
			this.finish();
			break;
		}
	}
}
