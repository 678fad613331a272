/*
 * Supplies the dish grid. Each cell shows one classDD with its picture, name, price and ordered
 * count, and is sized from the screen width. Touches are reported back to the hosting actMenu. The
 * list stays empty until InitDD hands it an ArrayList, and update only redraws, so callers that
 * change ordered counts or sold-out state call it to refresh. Each cell view is built once with
 * its child views cached in a DDItem tag, then getView rebinds text, image and touch listeners on
 * every call. The touch listener writes the selected index and region into the activity and posts
 * a message to its handler, so the context must be an actMenu.
 */
package com.ft.adt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ft.act.actMenu;
import com.ft.c.classDD;
import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import java.util.ArrayList;

public class adtDD extends BaseAdapter {
    private Context context;
    private ArrayList<classDD> ddList;
    /**
     * Shared across getView calls; it holds only the holder of the cell currently being bound, so
     * it is not a stable reference to any one cell.
     */
    private DDItem itemTemp;
    /**
     * These four sizes are in dp and are converted to pixels with ftTool.dip2px in getView.
     */
    private int nItemWidth;
    private int nItemHeight;
    private int nTextWidth;
    private int nLeftWidth;

    public adtDD(Context ctx) {
        context = ctx;
        ddList = null;
        // Small screens fit two columns and others four, after reserving 150 dp plus 30 or 50 dp
        // of spacing, with width capped at 200 dp. Example: a 600 dp small screen gives
        // (600-150-30)/2 = 210, capped to 200, so the text area is 145 dp and the left part 115
        // dp.
        if (ftData.bSmallScreen) {
            nItemWidth = (ftData.nScreenWidthDP - 150 - 30) / 2;
            if (nItemWidth > 200) {
                nItemWidth = 200;
            }
            nItemHeight = 40;
            nTextWidth = nItemWidth - 55;
            nLeftWidth = nTextWidth - 30;
        } else {
            nItemWidth = (ftData.nScreenWidthDP - 150 - 50) / 4;
            if (nItemWidth > 200) {
                nItemWidth = 200;
            }
            nItemHeight = 40;
            nTextWidth = nItemWidth - 55;
            nLeftWidth = nTextWidth - 30;
        }
    }

    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear after update.
     */
    public void InitDD(ArrayList<classDD> list) {
        ddList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so the grid renders empty before InitDD is called.
        return ddList != null ? ddList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ddList != null ? ddList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            View vItem = View.inflate(context, R.layout.adt_dd, null);
            // The cell is placed inside an AbsListView, so it needs that parent's layout params;
            // the zero sizes are replaced at once.
            ViewGroup.LayoutParams pl = new AbsListView.LayoutParams(0, 0);
            pl.width = ftTool.dip2px(nItemWidth);
            pl.height = ftTool.dip2px(nItemHeight);
            vItem.setLayoutParams(pl);
            itemTemp = new DDItem();
            itemTemp.ivDD = (ImageView) vItem.findViewById(R.id.iv_dd_image);
            itemTemp.tvNum = (TextView) vItem.findViewById(R.id.tv_dd_num);
            itemTemp.llText = (LinearLayout) vItem.findViewById(R.id.ll_dd_text);
            pl = itemTemp.llText.getLayoutParams();
            pl.width = ftTool.dip2px(nTextWidth);
            pl.height = ftTool.dip2px(nItemHeight);
            itemTemp.llText.setLayoutParams(pl);
            itemTemp.llLeft = (LinearLayout) vItem.findViewById(R.id.ll_dd_left);
            pl = itemTemp.llLeft.getLayoutParams();
            pl.width = ftTool.dip2px(nLeftWidth);
            pl.height = ftTool.dip2px(nItemHeight);
            itemTemp.llLeft.setLayoutParams(pl);
            itemTemp.tvName = (TextView) vItem.findViewById(R.id.tv_dd_name);
            itemTemp.tvPrice = (TextView) vItem.findViewById(R.id.tv_dd_price);
            itemTemp.llRight = (LinearLayout) vItem.findViewById(R.id.ll_dd_right);
            itemTemp.tvInc = (TextView) vItem.findViewById(R.id.tv_dd_inc);
            // The tag caches the holder so that recycled views skip findViewById.
            vItem.setTag(itemTemp);
            convertView = vItem;
        } else {
            itemTemp = (DDItem) convertView.getTag();
        }
        classDD ddTemp = ddList.get(position);
        // Image fallback order is the dish's own small picture, then the shared main picture, then
        // the built-in default cover.
        String sImageFileName = ftData.sPicPath + "/" + ddTemp.DDNO + "small.jpg";
        if (ftTool.FileExists(sImageFileName)) {
            ftData.finalBitmap.display(itemTemp.ivDD, sImageFileName);
        } else if (ftTool.FileExists(ftData.sMainPicName)) {
            ftData.finalBitmap.display(itemTemp.ivDD, ftData.sMainPicName);
        } else {
            itemTemp.ivDD.setImageResource(ftData.GetDefaultCover());
        }
        String sDDName = ddTemp.DDNAME;
        if (ftData.IsSoldOut(ddTemp.DDNO)) {
            // The sold-out prefix becomes part of the name, so it counts toward the length check
            // below.
            sDDName = "(沽清)" + ddTemp.DDNAME;
        }
        itemTemp.tvName.setText(sDDName);
        // Names measuring over 12 by HZStringLength shrink to 12 sp so they fit the fixed-width
        // text area.
        if (ftTool.HZStringLength(sDDName) > 12) {
            itemTemp.tvName.setTextSize(12);
        } else {
            itemTemp.tvName.setTextSize(14);
        }
        String sPrice = ftTool.DoubleToString(ddTemp.PRICE1) + ftData.sYuan + "/" + ddTemp.DDUNIT;
        // The card price is appended in parentheses only when it is set and differs from the
        // regular price. Example: PRICE1 20 and CARDPRICE1 18 give "20", the currency, "/", the
        // unit, then "(18)".
        if (ddTemp.CARDPRICE1 != 0 && ddTemp.CARDPRICE1 != ddTemp.PRICE1) {
            sPrice += "(" + ftTool.DoubleToString(ddTemp.CARDPRICE1) + ")";
        }
        itemTemp.tvPrice.setText(sPrice);
        // A zero count hides the badge with INVISIBLE rather than GONE, so the cell layout keeps
        // its space.
        double fNum = ftData.billPos.GetNewOrderNumByNo(ddTemp.DDNO);
        if (fNum == 0) {
            itemTemp.tvNum.setVisibility(View.INVISIBLE);
        } else {
            itemTemp.tvNum.setVisibility(View.VISIBLE);
            itemTemp.tvNum.setText(ftTool.DoubleToString(fNum));
        }
        // Each touchable child is tagged with its position so the shared listener knows which dish
        // was touched.
        itemTemp.ivDD.setTag(position);
        itemTemp.ivDD.setOnTouchListener(itemTouchListener);
        itemTemp.tvName.setTag(position);
        itemTemp.tvName.setOnTouchListener(itemTouchListener);
        itemTemp.tvPrice.setTag(position);
        itemTemp.tvPrice.setOnTouchListener(itemTouchListener);
        itemTemp.tvInc.setTag(position);
        itemTemp.tvInc.setOnTouchListener(itemTouchListener);
        // In show mode the increment button is hidden and name and price stop reacting, while the
        // image stays touchable.
        if (ftData.bShowMode) {
            itemTemp.tvInc.setVisibility(View.INVISIBLE);
            itemTemp.tvName.setOnTouchListener(null);
            itemTemp.tvPrice.setOnTouchListener(null);
        }
        return convertView;
    }

    View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {  //按下处理
                ((actMenu) context).nCurrentPage = 0;
                ((actMenu) context).nSelectedIndex = (Integer) v.getTag() + 1;
                switch (v.getId()) {
                    case R.id.iv_dd_image:
                        ((actMenu) context).sSelectedView = "Image";
                        break;
                    case R.id.tv_dd_name:
                    case R.id.tv_dd_price:
                        ((actMenu) context).sSelectedView = "Text";
                        break;
                    case R.id.tv_dd_inc:
                        ((actMenu) context).sSelectedView = "Inc";
                        break;
                    default:
                        break;
                }
                ((actMenu) context).handler.sendMessage(((actMenu) context).handler.obtainMessage());
            }
            // Returns false so the touch is not consumed and scrolling or click handling still
            // proceeds.
            return false;
        }
    };

    /**
     * View holder stored as each cell's tag so recycled cells reuse the looked-up children.
     */
    public class DDItem {
        public ImageView ivDD;
        public TextView tvNum;
        public LinearLayout llText;
        public LinearLayout llLeft;
        public TextView tvName;
        public TextView tvPrice;
        public LinearLayout llRight;
        public TextView tvInc;
    }
}
