/*
 * Renders the menu activity's dish list as full-page gallery entries. Each entry shows the dish
 * image, names, price and the quantity already ordered in ftData.billPos. The list is read through
 * ftData.contextMenu cast to actMenu. The adapter is also the click listener for every button on a
 * page. The increase and decrease buttons change billPos, and notifyDataSetChanged then redraws
 * the quantity. The add button opens popOrderEdit, and the cancel button finishes the activity, so
 * the context must be an actDetail. The global flags bSYX, bDSF, bShowMode and bSmallScreen choose
 * the layout, image scaling and which controls are visible.
 */
package com.ft.adt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ft.act.actDetail;
import com.ft.act.actMenu;
import com.ft.c.classDD;
import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;
import com.ft.pop.popOrderEdit;

/**
 * Gallery adapter showing the dishes of the menu in detail view
 */
public class adtDetailGallery extends BaseAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * Holder of the view being built or recycled in the current getView call; it is reassigned on
	 * every call, so it is not valid outside one call.
	 */
	private DetailItem itemTemp;

	/**
	 * 
	 * @param context
	 *            the detail activity
	 */
	public adtDetailGallery(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count comes from actMenu.ddList, so changes to that list appear only after
		// notifyDataSetChanged.
		return ((actMenu) ftData.contextMenu).ddList.size();
	}

	@Override
	public Object getItem(int position) {
		return ((actMenu) ftData.contextMenu).ddList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and view lookups happen only for new views; recycled views get their holder
		// back from the tag set below.
		if (convertView == null) {
			if (ftData.bSYX) {
				// layout with Chinese, English and Japanese names
				convertView = View.inflate(context,
						R.layout.adt_detailgallery_syx, null);
			} else {
				convertView = View.inflate(context, R.layout.adt_detailgallery,
						null);
			}

			// FILL_PARENT in both directions makes each gallery entry a full page.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			itemTemp = new DetailItem();

			itemTemp.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_detailgallery_image);
			// FIT_CENTER keeps the picture's aspect ratio, while FIT_XY stretches it to fill the
			// view.
			if (ftData.bDSF) {
				itemTemp.ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				itemTemp.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			itemTemp.llBackground = (LinearLayout) convertView
					.findViewById(R.id.ll_detailgallery_bg);
			itemTemp.llNo = (LinearLayout) convertView
					.findViewById(R.id.ll_detailgallery_no);
			itemTemp.tvNo = (TextView) convertView
					.findViewById(R.id.tv_detailgallery_no);
			itemTemp.tvName = (TextView) convertView
					.findViewById(R.id.tv_detailgallery_name);
			itemTemp.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_detailgallery_price);
			itemTemp.tvEName = (TextView) convertView
					.findViewById(R.id.tv_detailgallery_ename);
			// The three language name views exist only in the syx layout. Otherwise these holder
			// fields stay null, which is why setting their text later is guarded by the same flag.
			if (ftData.bSYX) {
				itemTemp.tvC_Name = (TextView) convertView
						.findViewById(R.id.tv_detailgallery_c_name);
				itemTemp.tvE_Name = (TextView) convertView
						.findViewById(R.id.tv_detailgallery_e_name);
				itemTemp.tvJ_Name = (TextView) convertView
						.findViewById(R.id.tv_detailgallery_j_name);

				itemTemp.tvC_Name.setSingleLine(true);
				itemTemp.tvE_Name.setSingleLine(true);
				itemTemp.tvJ_Name.setSingleLine(true);
			}
			itemTemp.llNum = (LinearLayout) convertView
					.findViewById(R.id.ll_detailgallery_num);
			itemTemp.tvNum = (TextView) convertView
					.findViewById(R.id.tv_detailgallery_num);
			itemTemp.btnDec = (ImageButton) convertView
					.findViewById(R.id.btn_detailgallery_dec);
			itemTemp.btnInc = (ImageButton) convertView
					.findViewById(R.id.btn_detailgallery_inc);
			itemTemp.btnAdd = (ImageButton) convertView
					.findViewById(R.id.btn_detailgallery_add);
			itemTemp.btnCancel = (ImageButton) convertView
					.findViewById(R.id.btn_detailgallery_cancel);

			convertView.setTag(itemTemp);
		} else {
			itemTemp = (DetailItem) convertView.getTag();
		}
		// The dish is fetched on every call because a recycled view may now show a different
		// position.
		classDD ddTemp = ((actMenu) ftData.contextMenu).ddList.get(position);

		// dish picture, falling back to the main picture, then the default cover
		String sImageFileName = ftData.sPicPath + "/" + ddTemp.DDNO + ".jpg";
		// For example, with sPicPath "/pics" and DDNO "A01", the file tried first is
		// "/pics/A01.jpg".
		if (ftTool.FileExists(sImageFileName)) {
			ftData.finalBitmap.display(itemTemp.ivImage, sImageFileName);
		} else if (ftTool.FileExists(ftData.sMainPicName)) {
			ftData.finalBitmap.display(itemTemp.ivImage, ftData.sMainPicName);
		} else {
			itemTemp.ivImage.setImageResource(ftData.GetDefaultCover());
		}

		String sDDName = ddTemp.DDNAME;
		// Sold-out dishes get a sold-out prefix on their displayed name.
		if (ftData.IsSoldOut(ddTemp.DDNO)) {
			sDDName = "(沽清)" + ddTemp.DDNAME;
		}

		itemTemp.tvNo.setText(ddTemp.DDNO);
		itemTemp.tvName.setText(sDDName);
		if (ftData.bSYX) {
			itemTemp.tvC_Name.setText(ddTemp.C_NAME);
			itemTemp.tvE_Name.setText(ddTemp.E_NAME);
			itemTemp.tvJ_Name.setText(ddTemp.J_NAME);
		}
		// price per unit and member price
		String sPrice = ftTool.DoubleToString(ddTemp.PRICE1)
				+ ftData.sYuan
				+ "/"
				+ ddTemp.DDUNIT;
		// For example, with PRICE1 38 and CARDPRICE1 32, small screens get the short "(32)" suffix
		// and other screens get the labelled member-price suffix. A CARDPRICE1 of 0, or one equal
		// to PRICE1, adds nothing.
		if (ddTemp.CARDPRICE1 != 0 && ddTemp.CARDPRICE1 != ddTemp.PRICE1) {
			// member price is set and differs from the normal price
			if (ftData.bSmallScreen) {
				sPrice += "(" + ftTool.DoubleToString(ddTemp.CARDPRICE1) + ")";
			} else {
				sPrice += "  (会员价"
						+ ftTool.DoubleToString(ddTemp.CARDPRICE1) + ")";
			}
		}
		itemTemp.tvPrice.setText(sPrice);

		// ENAME is a separate field from E_NAME; when it is empty, its view is removed from the
		// layout.
		if (!ddTemp.ENAME.equals("")) {
			itemTemp.tvEName.setText(ddTemp.ENAME);
			itemTemp.tvEName.setVisibility(View.VISIBLE);
		} else {
			itemTemp.tvEName.setVisibility(View.GONE);
		}
		// A negative index means there is no new order line for this dish, so the quantity shows
		// 0.
		int nOrderIndex = ftData.billPos.FindNewOrderIndex(ddTemp.DDNO);
		if (nOrderIndex < 0) {
			itemTemp.tvNum.setText("0");
		} else {
			itemTemp.tvNum.setText(ftTool
					.DoubleToString(ftData.billPos.Orders.get(nOrderIndex).DDNUM));
		}

		// Each dish button carries its dish as its tag so that onClick knows which dish to act on.
		// The cancel button gets no dish tag, and its branch does not use one.
		itemTemp.btnDec.setTag(ddTemp);
		itemTemp.btnDec.setOnClickListener(this);
		itemTemp.btnInc.setTag(ddTemp);
		itemTemp.btnInc.setOnClickListener(this);
		itemTemp.btnAdd.setTag(ddTemp);
		itemTemp.btnAdd.setOnClickListener(this);
		itemTemp.btnCancel.setOnClickListener(this);
		// show mode: no ordering controls
		if (ftData.bShowMode) {
			itemTemp.llNum.setVisibility(View.INVISIBLE);
			itemTemp.btnAdd.setVisibility(View.GONE);
		}
		// small screen: hide English name and dish number
		if (ftData.bSmallScreen) {
			itemTemp.tvEName.setVisibility(View.GONE);
			itemTemp.llNo.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * View holder that caches the findViewById lookups of one gallery entry.
	 */
	static class DetailItem {
		ImageView ivImage;
		LinearLayout llBackground;
		LinearLayout llNo;
		TextView tvNo;
		TextView tvName;
		TextView tvC_Name;
		TextView tvE_Name;
		TextView tvJ_Name;
		TextView tvPrice;
		TextView tvEName;
		LinearLayout llNum;
		TextView tvNum;
		ImageButton btnDec;
		ImageButton btnInc;
		ImageButton btnAdd;
		ImageButton btnCancel;
	}

	@Override
	public void onClick(View v) {
		classDD ddTemp = (classDD) v.getTag();

		// Casting to actDetail requires that the adapter was built with that activity as its
		// context.
		if (v.getId() == R.id.btn_detailgallery_cancel) {
			((actDetail) context).finish();
		} else if (v.getId() == R.id.btn_detailgallery_add) {
			popOrderEdit orderedit = new popOrderEdit(context,
					ftData.billPos.GetOrderToEdit(ddTemp),
					ftData.billPos.GetMakeupListToEdit(ddTemp));

			// The page closes only when ShowModal returns true; otherwise the user stays on the
			// dish.
			if (orderedit.ShowModal(v)) {
				// order confirmed, close the detail page
				((actDetail) context).finish();
			}
		} else {
			// increase or decrease the ordered quantity
			if (v.getId() == R.id.btn_detailgallery_inc) {
				// A sold-out dish cannot be increased and shows a message instead, but decreasing
				// is always allowed.
				if (ftData.IsSoldOut(ddTemp.DDNO)) {
					ftTool.MyMessage((actDetail) context, ddTemp.DDNAME
							+ "已沽清");
				} else {
					ftData.billPos.IncreaseOrderNum(ddTemp);
				}
			} else if (v.getId() == R.id.btn_detailgallery_dec) {
				ftData.billPos.DecreaseOrderNum(ddTemp);
			}
			// Redraws the entries so the quantity text reflects the updated billPos.
			notifyDataSetChanged();
		}
	}
}
