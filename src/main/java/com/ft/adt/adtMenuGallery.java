/*
 * Builds the pages of a menu gallery. Each view it returns is one page of eight dish cells, four
 * across and two down, sized from the screen dimensions in ftData. For each position, getView asks
 * the hosting actMenu which page to show and which dish sits in each cell, then fills in the
 * picture, name, price and ordered quantity, and hides cells that have no dish. Both the page
 * lookup and the touch listener cast the context to actMenu, so the adapter only works inside that
 * activity. The shared itemTouchListener writes which part of which cell was pressed into
 * actMenu's sSelectedView and nSelectedIndex, and leaves the event unconsumed so other handlers
 * still receive it.
 */
package com.ft.adt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ft.act.actMenu;
import com.ft.c.classDD;
import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

public class adtMenuGallery extends BaseAdapter {
	/**
	 * Must be an actMenu, because getView and itemTouchListener cast it to one without checking.
	 */
	private Context context;
	/**
	 * The layout holds 8 cells, filled in getView, so ftData.MENUPAGEITEM must be 8.
	 */
	private MenuItem[] itemList = new MenuItem[ftData.MENUPAGEITEM];
	/**
	 * Outer layout of each cell. It is refetched on every getView call, so it only ever holds the
	 * cells of the page bound most recently.
	 */
	private LinearLayout[] layoutList = new LinearLayout[ftData.MENUPAGEITEM];
	/**
	 * Row 1 columns 1 to 4, then row 2 columns 1 to 4. Index j here matches itemList[j] and the
	 * 1-based index j+1 that itemTouchListener reports.
	 */
	private int[] idList = {R.id.ll_menugallery_11, R.id.ll_menugallery_12, R.id.ll_menugallery_13, R.id.ll_menugallery_14,
			                        R.id.ll_menugallery_21, R.id.ll_menugallery_22, R.id.ll_menugallery_23, R.id.ll_menugallery_24 };
	
	private int nItemWidth;             //本页每项宽度
	private int nItemHeight;            //本页每项高度	
	/**
	 * Text and image sizes in dp, derived from the cell size in the constructor and applied
	 * through ftTool.dip2px in getView.
	 */
	private int nTextWidth;
	private int nTextHeight;
	private int nImageWidth;
	private int nImageHeight;

	/**
	 * Screen sizes are read only once, here. If ftData's screen values change later, pages built
	 * by this instance keep the old cell sizes. For example, a 1280 x 800 dp screen gives cells of
	 * (1280-200)/4 = 270 by (800-180)/2 = 310 dp.
	 */
	public adtMenuGallery(Context ctx){
		this.context = ctx;
		nItemWidth = (ftData.nScreenWidthDP - 200) / 4;  //(Screen宽度 - 150 - 50) / 4 :gallery一页均分显示4列。
		nItemHeight = (ftData.nScreenHeightDP - 180) / 2; //(Screen高度 - 60 - 60 - 50 - 10) / 2 :gallery均分显示2行
		
		//明细8格内的项目：text
		nTextWidth = nItemWidth * 19 / 20;
		// The text strip has a fixed height, and the image takes what is left of the cell height.
		nTextHeight = 50;
		
		nImageWidth = nTextWidth;
		// Integer division truncates each step. With a 270 x 310 cell, the text width is 270*19/20
		// = 256, and the image height is 310*19/20 = 294, minus 50 for text and 5 for the gap,
		// which gives 239.
		nImageHeight = nItemHeight * 19 / 20 - nTextHeight - 5;
	}
	
	/**
	 * Makes the attached gallery rebind its pages, so ordered counts and sold-out marks are read
	 * again from ftData.
	 */
	public void update(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reports an effectively endless count so scrolling never reaches an end. Which page a
		// position shows is decided by actMenu.GetPage, not by this count.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Pages have no item object or id here. Content is always looked up through actMenu inside
		// getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new page view and its holder array are built only when there is no view to recycle. A
		// recycled view brings its own holder back through its tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.adt_menugallery, null);
			itemList = new MenuItem[ftData.MENUPAGEITEM];	//每页有自己的一组项目
			itemList[0] = new MenuItem();
			itemList[0].ivDD = (ImageView)convertView.findViewById(R.id.iv_menugallery_11);
			itemList[0].tvNum = (TextView)convertView.findViewById(R.id.tv_menugallery_num11);
			itemList[0].llText = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_text11);
			itemList[0].llLeft = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_left11);
			itemList[0].tvName = (TextView)convertView.findViewById(R.id.tv_menugallery_name11);
			itemList[0].tvPrice = (TextView)convertView.findViewById(R.id.tv_menugallery_price11);
			itemList[0].llRight = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_right11);
			itemList[0].tvInc = (TextView)convertView.findViewById(R.id.tv_menugallery_inc11);
			
			itemList[1] = new MenuItem();
			itemList[1].ivDD = (ImageView)convertView.findViewById(R.id.iv_menugallery_12);
			itemList[1].tvNum = (TextView)convertView.findViewById(R.id.tv_menugallery_num12);
			itemList[1].llText = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_text12);
			itemList[1].llLeft = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_left12);
			itemList[1].tvName = (TextView)convertView.findViewById(R.id.tv_menugallery_name12);
			itemList[1].tvPrice = (TextView)convertView.findViewById(R.id.tv_menugallery_price12);
			itemList[1].llRight = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_right12);
			itemList[1].tvInc = (TextView)convertView.findViewById(R.id.tv_menugallery_inc12);
			
			itemList[2] = new MenuItem();
			itemList[2].ivDD = (ImageView)convertView.findViewById(R.id.iv_menugallery_13);
			itemList[2].tvNum = (TextView)convertView.findViewById(R.id.tv_menugallery_num13);
			itemList[2].llText = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_text13);
			itemList[2].llLeft = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_left13);
			itemList[2].tvName = (TextView)convertView.findViewById(R.id.tv_menugallery_name13);
			itemList[2].tvPrice = (TextView)convertView.findViewById(R.id.tv_menugallery_price13);
			itemList[2].llRight = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_right13);
			itemList[2].tvInc = (TextView)convertView.findViewById(R.id.tv_menugallery_inc13);
			
			itemList[3] = new MenuItem();
			itemList[3].ivDD = (ImageView)convertView.findViewById(R.id.iv_menugallery_14);
			itemList[3].tvNum = (TextView)convertView.findViewById(R.id.tv_menugallery_num14);
			itemList[3].llText = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_text14);
			itemList[3].llLeft = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_left14);
			itemList[3].tvName = (TextView)convertView.findViewById(R.id.tv_menugallery_name14);
			itemList[3].tvPrice = (TextView)convertView.findViewById(R.id.tv_menugallery_price14);
			itemList[3].llRight = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_right14);
			itemList[3].tvInc = (TextView)convertView.findViewById(R.id.tv_menugallery_inc14);
			
			itemList[4] = new MenuItem();
			itemList[4].ivDD = (ImageView)convertView.findViewById(R.id.iv_menugallery_21);
			itemList[4].tvNum = (TextView)convertView.findViewById(R.id.tv_menugallery_num21);
			itemList[4].llText = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_text21);
			itemList[4].llLeft = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_left21);
			itemList[4].tvName = (TextView)convertView.findViewById(R.id.tv_menugallery_name21);
			itemList[4].tvPrice = (TextView)convertView.findViewById(R.id.tv_menugallery_price21);
			itemList[4].llRight = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_right21);
			itemList[4].tvInc = (TextView)convertView.findViewById(R.id.tv_menugallery_inc21);
			
			itemList[5] = new MenuItem();
			itemList[5].ivDD = (ImageView)convertView.findViewById(R.id.iv_menugallery_22);
			itemList[5].tvNum = (TextView)convertView.findViewById(R.id.tv_menugallery_num22);
			itemList[5].llText = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_text22);
			itemList[5].llLeft = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_left22);
			itemList[5].tvName = (TextView)convertView.findViewById(R.id.tv_menugallery_name22);
			itemList[5].tvPrice = (TextView)convertView.findViewById(R.id.tv_menugallery_price22);
			itemList[5].llRight = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_right22);
			itemList[5].tvInc = (TextView)convertView.findViewById(R.id.tv_menugallery_inc22);
			
			itemList[6] = new MenuItem();
			itemList[6].ivDD = (ImageView)convertView.findViewById(R.id.iv_menugallery_23);
			itemList[6].tvNum = (TextView)convertView.findViewById(R.id.tv_menugallery_num23);
			itemList[6].llText = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_text23);
			itemList[6].llLeft = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_left23);
			itemList[6].tvName = (TextView)convertView.findViewById(R.id.tv_menugallery_name23);
			itemList[6].tvPrice = (TextView)convertView.findViewById(R.id.tv_menugallery_price23);
			itemList[6].llRight = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_right23);
			itemList[6].tvInc = (TextView)convertView.findViewById(R.id.tv_menugallery_inc23);
			
			itemList[7] = new MenuItem();
			itemList[7].ivDD = (ImageView)convertView.findViewById(R.id.iv_menugallery_24);
			itemList[7].tvNum = (TextView)convertView.findViewById(R.id.tv_menugallery_num24);
			itemList[7].llText = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_text24);
			itemList[7].llLeft = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_left24);
			itemList[7].tvName = (TextView)convertView.findViewById(R.id.tv_menugallery_name24);
			itemList[7].tvPrice = (TextView)convertView.findViewById(R.id.tv_menugallery_price24);
			itemList[7].llRight = (LinearLayout)convertView.findViewById(R.id.ll_menugallery_right24);
			itemList[7].tvInc = (TextView)convertView.findViewById(R.id.tv_menugallery_inc24);
			
			// The holder array travels with the view, so each recycled page keeps the views of its
			// own eight cells.
			convertView.setTag(itemList);
		}
		
		// The itemList field is replaced on every call, so outside getView it only refers to the
		// page bound last.
		itemList = (MenuItem[]) convertView.getTag();
		for(int i = 0; i < ftData.MENUPAGEITEM; i++)
			layoutList[i] = (LinearLayout)convertView.findViewById(idList[i]);
		
		// Converts the gallery position into a page number. The cast fails with ClassCastException
		// if the context is not an actMenu.
		int nPage = ((actMenu) context).GetPage(position);
		classDD ddTemp;
		String sImageFileName;
		String sDDName;
		String sPrice;
		double fNum;
		
		// Sizes and listeners are applied again on every bind, because a recycled view may have
		// been changed by an earlier bind, for example by show mode removing its listeners.
		for(int j = 0; j < ftData.MENUPAGEITEM; j++){
			ViewGroup.LayoutParams params = layoutList[j].getLayoutParams();
			params.width  = ftTool.dip2px(nItemWidth);
			params.height = ftTool.dip2px(nItemHeight);
			layoutList[j].setLayoutParams(params);
			
			params = itemList[j].ivDD.getLayoutParams();
			params.width  = ftTool.dip2px(nImageWidth);
			params.height = ftTool.dip2px(nImageHeight);
			itemList[j].ivDD.setLayoutParams(params);
			
			params = itemList[j].llText.getLayoutParams();
			params.width  = ftTool.dip2px(nTextWidth);
			params.height = ftTool.dip2px(nTextHeight);
			itemList[j].llText.setLayoutParams(params);
			
			params = itemList[j].llLeft.getLayoutParams();
			params.width  = ftTool.dip2px(nTextWidth - 55); //Text文本区最右侧留出“格”图片大小位置
			params.height = ftTool.dip2px(nTextHeight);
			itemList[j].llLeft.setLayoutParams(params);
			
			// Listeners are set before the show-mode check further down, which removes the name
			// and price listeners again when ftData.bShowMode is true.
			itemList[j].tvPrice.setOnTouchListener(itemTouchListener);
			itemList[j].tvInc.setOnTouchListener(itemTouchListener);
			itemList[j].ivDD.setOnTouchListener(itemTouchListener);
			itemList[j].tvName.setOnTouchListener(itemTouchListener);
		    
		    // A null dish means the page has fewer than eight entries in this cell position, and
		    // the cell is then hidden.
		    ddTemp = ((actMenu) context).GetPageDD(nPage, j);
			if(ddTemp != null){
				// The picture falls back in three steps: the dish's own small jpg under sPicPath,
				// then the file named by sMainPicName, then the default cover resource.
				sImageFileName = ftData.sPicPath + "/" + ddTemp.DDNO + "small.jpg";
				if (ftTool.FileExists( sImageFileName )) {
					ftData.finalBitmap.display( itemList[j].ivDD, sImageFileName);
				} else {
					if ( ftTool.FileExists(ftData.sMainPicName) ){
						ftData.finalBitmap.display( itemList[j].ivDD, ftData.sMainPicName);
					}else {
						itemList[j].ivDD.setImageResource( ftData.GetDefaultCover() );
					}
				}
				
				sDDName = ddTemp.DDNAME;
				// A sold-out dish keeps its name but gets a sold-out prefix in front of it.
				if(ftData.IsSoldOut(ddTemp.DDNO))
					sDDName = "(沽清)" + ddTemp.DDNAME;
				itemList[j].tvName.setText(sDDName);
			    
			    // The member price is appended only when it is nonzero and differs from PRICE1,
			    // using exact double comparison. With PRICE1 28 and CARDPRICE1 25 it is shown;
			    // with CARDPRICE1 0 or 28 it is not.
			    sPrice = ftTool.DoubleToString(ddTemp.PRICE1) + ftData.sYuan + "/" + ddTemp.DDUNIT;
			    if(ddTemp.CARDPRICE1 != 0 && ddTemp.CARDPRICE1 != ddTemp.PRICE1) 
			    	sPrice += "  (会员" + ftTool.DoubleToString(ddTemp.CARDPRICE1) + ")";
			    itemList[j].tvPrice.setText(sPrice);
			    
			    // A quantity of exactly zero hides the badge. INVISIBLE keeps its space, so the
			    // cell layout does not shift.
			    fNum = ftData.billPos.GetNewOrderNumByNo(ddTemp.DDNO);
			    if(fNum == 0)
			    	itemList[j].tvNum.setVisibility(View.INVISIBLE);
			    else{
			    	itemList[j].tvNum.setVisibility(View.VISIBLE);
			    	itemList[j].tvNum.setText(ftTool.DoubleToString(fNum));
			    }
			    
			    layoutList[j].setVisibility(View.VISIBLE);
			} else {
				itemList[j].tvName.setText("");
				// INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cells
				// stay in their grid positions.
				layoutList[j].setVisibility(View.INVISIBLE);
			}
			
			// In show mode, the increment control is hidden and touches on name and price no
			// longer record a selection. Touches on the image still do.
			if(ftData.bShowMode){
				itemList[j].tvInc.setVisibility(View.INVISIBLE);
				itemList[j].tvName.setOnTouchListener(null);
				itemList[j].tvPrice.setOnTouchListener(null);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Holds the views of one cell, found once when the page is inflated and reused on every later
	 * bind.
	 */
	public class MenuItem{
		public ImageView ivDD;
		public TextView tvNum;
		public LinearLayout llText;
		public LinearLayout llLeft;
		public TextView tvName;
		public TextView tvPrice;
		public LinearLayout llRight;
		public TextView tvInc;
	}
	
	//记录按下的视图类型和项目序号(1-8)
	android.view.View.OnTouchListener itemTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			// Only ACTION_DOWN records anything. An id not listed below leaves sSelectedView and
			// nSelectedIndex as they were. Name and price both count as "Text", and the index runs
			// 1 to 4 for the top row and 5 to 8 for the bottom row.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				switch (v.getId()) {
				case R.id.iv_menugallery_11:
					((actMenu) context).sSelectedView = "Image";
					((actMenu) context).nSelectedIndex = 1;
					break;
				case R.id.tv_menugallery_name11:
				case R.id.tv_menugallery_price11:
					((actMenu) context).sSelectedView = "Text";
					((actMenu) context).nSelectedIndex = 1;
					break;					
				case R.id.tv_menugallery_inc11:
					((actMenu) context).sSelectedView = "Inc";
					((actMenu) context).nSelectedIndex = 1;
					break;
				case R.id.iv_menugallery_12:
					((actMenu) context).sSelectedView = "Image";
					((actMenu) context).nSelectedIndex = 2;
					break;
				case R.id.tv_menugallery_name12:
				case R.id.tv_menugallery_price12:
					((actMenu) context).sSelectedView = "Text";
					((actMenu) context).nSelectedIndex = 2;
					break;					
				case R.id.tv_menugallery_inc12:
					((actMenu) context).sSelectedView = "Inc";
					((actMenu) context).nSelectedIndex = 2;
					break;
					
				case R.id.iv_menugallery_13:
					((actMenu) context).sSelectedView = "Image";
					((actMenu) context).nSelectedIndex = 3;
					break;
				case R.id.tv_menugallery_name13:					
				case R.id.tv_menugallery_price13:
					((actMenu) context).sSelectedView = "Text";
					((actMenu) context).nSelectedIndex = 3;
					break;
				case R.id.tv_menugallery_inc13:
					((actMenu) context).sSelectedView = "Inc";
					((actMenu) context).nSelectedIndex = 3;
					break;
					
				case R.id.iv_menugallery_14:
					((actMenu) context).sSelectedView = "Image";
					((actMenu) context).nSelectedIndex = 4;
					break;
				case R.id.tv_menugallery_name14:
				case R.id.tv_menugallery_price14:
					((actMenu) context).sSelectedView = "Text";
					((actMenu) context).nSelectedIndex = 4;
					break;
				case R.id.tv_menugallery_inc14:
					((actMenu) context).sSelectedView = "Inc";
					((actMenu) context).nSelectedIndex = 4;
					break;
					
				case R.id.iv_menugallery_21:
					((actMenu) context).sSelectedView = "Image";
					((actMenu) context).nSelectedIndex = 5;
					break;
				case R.id.tv_menugallery_name21:
				case R.id.tv_menugallery_price21:
					((actMenu) context).sSelectedView = "Text";
					((actMenu) context).nSelectedIndex = 5;
					break;
				case R.id.tv_menugallery_inc21:
					((actMenu) context).sSelectedView = "Inc";
					((actMenu) context).nSelectedIndex = 5;
					break;
					
				case R.id.iv_menugallery_22:
					((actMenu) context).sSelectedView = "Image";
					((actMenu) context).nSelectedIndex = 6;
					break;
				case R.id.tv_menugallery_name22:
				case R.id.tv_menugallery_price22:
					((actMenu) context).sSelectedView = "Text";
					((actMenu) context).nSelectedIndex = 6;
					break;					
				case R.id.tv_menugallery_inc22:
					((actMenu) context).sSelectedView = "Inc";
					((actMenu) context).nSelectedIndex = 6;
					break;
					
				case R.id.iv_menugallery_23:
					((actMenu) context).sSelectedView = "Image";
					((actMenu) context).nSelectedIndex = 7;
					break;
				case R.id.tv_menugallery_name23:
				case R.id.tv_menugallery_price23:
					((actMenu) context).sSelectedView = "Text";
					((actMenu) context).nSelectedIndex = 7;
					break;
				case R.id.tv_menugallery_inc23:
					((actMenu) context).sSelectedView = "Inc";
					((actMenu) context).nSelectedIndex = 7;
					break;
					
				case R.id.iv_menugallery_24:
					((actMenu) context).sSelectedView = "Image";
					((actMenu) context).nSelectedIndex = 8;
					break;
				case R.id.tv_menugallery_name24:
				case R.id.tv_menugallery_price24:
					((actMenu) context).sSelectedView = "Text";
					((actMenu) context).nSelectedIndex = 8;
					break;
				case R.id.tv_menugallery_inc24:
					((actMenu) context).sSelectedView = "Inc";
					((actMenu) context).nSelectedIndex = 8;
					break;
				}
			// Returning false leaves the touch unconsumed, so the touched view and its parents
			// still get the rest of the event sequence after the selection has been recorded.
			return false;
		}
	};
	
}
