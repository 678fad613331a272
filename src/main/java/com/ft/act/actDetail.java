/*
 * Shows menu items in a swipeable gallery, opened at the item currently selected on the menu
 * screen.
 */
package com.ft.act;

import android.app.Activity;
import android.os.Bundle;

import com.ft.adt.adtDetailGallery;
import com.ft.ft.ftData;
import com.ft.ftmenu.R;

//菜品详情活动
public class actDetail extends Activity {	
	galleryDetail gdGallery;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail);
        
        InitGallery();
    }
    
    //初始化轮播
    public void InitGallery()
    {
        gdGallery = (galleryDetail)findViewById(R.id.gd_detail_gallery);
        
        //第几页
        int nPage = ((actMenu)ftData.contextMenu).nCurrentPage;
        //第几个
    	int nIndex = ((actMenu)ftData.contextMenu).nSelectedIndex - 1;

        gdGallery.setAdapter(new adtDetailGallery(this));
        // Page and slot become one flat position: with 8 items per page, page 2 slot 3 gives 8*2+2
        // = 18.
        gdGallery.setSelection(ftData.MENUPAGEITEM * nPage + nIndex);
    }
}
