/*
 * Loads dish, category, ingredient, room and memo data from the SQLite file named by
 * ftData.sDBFileName into lists, and keeps some of them in static caches. InitCommon fills the
 * caches once; the single-item lookups (GetDD, GetDDType, GetRoom, GetDDMemo) then do linear scans
 * over them, so InitCommon must run before any of those. The list methods that take SQL open their
 * own database, map each row to an object, close the cursor and then the database. Categories
 * named in ftData.sClerkDisabledDDType and ftData.sRoomDisabledDDType are dropped from category
 * and dish results. Rooms in areas listed in ftData.sClerkDisabledRoomArea are dropped from room
 * results. Memo selections travel as semicolon-separated memo numbers and are turned into names
 * and prices through the cached memo list.
 */
package com.ft.ft;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ft.c.classDD;
import com.ft.c.classDDGroup;
import com.ft.c.classDDMakeup;
import com.ft.c.classDDMakeup1;
import com.ft.c.classDDMemo;
import com.ft.c.classDDMemoClass;
import com.ft.c.classDDType;
import com.ft.c.classRoom;
import com.ft.c.classRoomArea;
import com.ft.c.classRoomClass;
import com.ft.c.classRoomStatus;

import java.util.ArrayList;

public class ftCommon {
	/**
	 * Static caches shared by the whole program; each stays null until InitCommon assigns it, and
	 * roomstatusList is not assigned anywhere in this class.
	 */
	public static ArrayList<classDD> ddList;			//菜肴
	public static ArrayList<classDDType> ddtypeList;	//菜肴分类
	public static ArrayList<classDDMakeup> ddmakeupList;		//菜肴调料
	public static ArrayList<classDDMakeup1> ddmakeup1List;	//菜肴调料选项
	public static ArrayList<classRoom> roomList;		//房间
	public static ArrayList<classRoomStatus> roomstatusList;	//房间状态
	public static ArrayList<classDDMemo> ddmemoList;	//备注
	
	//________初始化数据________
	public static void InitCommon(){
		// Each loader reads the ftData flags and disabled lists as they are at this moment, so a
		// dish whose category is disabled now is left out of ddList and GetDD will return null for
		// it.
		ddList = GetDDList();
		ddtypeList = GetDDTypeList();
		ddmakeupList = GetDDMakeupList();
		ddmakeup1List = GetDDMakeup1List();
		roomList = GetRoomList();
		ddmemoList = GetDDMemoList();
	}
	
	//________菜肴分类群________
	//取出菜肴分类群列表
	public static ArrayList<classDDGroup> GetDDGroupList(){
		classDDGroup groupTemp;
		ArrayList<classDDGroup> groupList = new ArrayList<classDDGroup>();
		
		//推荐
		groupTemp = new classDDGroup();
		// The pseudo-group 推荐 always comes first, followed by every row of ddgroup with no
		// disabled filtering; GetDDTypeListByGroup and GetDDListByGroup recognise this same
		// literal.
		groupTemp.GROUPNO = "推荐";
		groupTemp.GROUPNAME = "推荐";
		groupList.add(groupTemp);
		
		//分组
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
		Cursor cursor = db.rawQuery("select * from ddgroup", null);
		while(cursor.moveToNext()){
			groupTemp = new classDDGroup();
			groupTemp.GROUPNO = cursor.getString(cursor.getColumnIndex("GROUPNO"));
			groupTemp.GROUPNAME = cursor.getString(cursor.getColumnIndex("GROUPNAME"));
			groupList.add(groupTemp);
		}
		cursor.close();
		db.close();
		
		return groupList;				
	}
	//________菜肴分类________
	//按分类群取出菜肴分类(推荐群为特殊分类)
	public static ArrayList<classDDType> GetDDTypeListByGroup(String sGroupNo){
		classDDType ddTemp;
		ArrayList<classDDType> typeList = new ArrayList<classDDType>();
		
		// A real group number reads its categories from ddtype; the literal 推荐 instead gets a
		// fixed set of pseudo-categories that GetDDListByType maps to flag columns.
		if(!sGroupNo.equals("推荐")){
			//分类
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
			Cursor cursor = db.rawQuery("select * from ddtype where groupno=" + DatabaseUtils.sqlEscapeString(sGroupNo), null);
			while(cursor.moveToNext()){
				ddTemp = new classDDType();
				ddTemp.TYPENO = cursor.getString(cursor.getColumnIndex("TYPENO"));
				ddTemp.TYPENAME = cursor.getString(cursor.getColumnIndex("TYPENAME"));
				
				//不被禁止的可用
				String sDisabledDDType = ftData.sClerkDisabledDDType + ftData.sRoomDisabledDDType;
				// The disabled lists are semicolon-delimited with a semicolon on each side of
				// every number, so wrapping TYPENO in semicolons gives an exact match. For
				// example, with ";03;" and ";07;" the joined text is ";03;;07;": category 03 is
				// dropped, while category 3 is kept because ";3;" does not occur.
				if(sDisabledDDType.indexOf(";" + ddTemp.TYPENO + ";") < 0){
					typeList.add(ddTemp);
				}
			}
			cursor.close();
			db.close();
			
			return typeList;
		}
		
		//推荐
		ddTemp = new classDDType();
		ddTemp.TYPENO = "推荐";
		ddTemp.TYPENAME = "推荐";
		typeList.add(ddTemp);
		
		//常用
		ddTemp = new classDDType();
		ddTemp.TYPENO = "常用";
		ddTemp.TYPENAME = "常用";
		typeList.add(ddTemp);
		
		//套餐
		if(ftData.bShowDDSet){
			ddTemp = new classDDType();
			ddTemp.TYPENO = "套餐";
			ddTemp.TYPENAME = "套餐";
			typeList.add(ddTemp);
		}
		
		//临时
		ddTemp = new classDDType();
		ddTemp.TYPENO = "临时";
		ddTemp.TYPENAME = "临时";
		typeList.add(ddTemp);
		
		return typeList;		
	}
	//_______菜肴分类________
	//取出菜肴分类列表
	public static ArrayList<classDDType> GetDDTypeList(){
		classDDType ddTemp;
		ArrayList<classDDType> typeList = new ArrayList<classDDType>();
		
		//分类
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
		// Unlike GetDDTypeListByGroup, this list skips only group 99, applies no disabled filter,
		// and also reads GROUPNO and NEEDSERVER for the cache that GetDDType searches.
		Cursor cursor = db.rawQuery("select * from ddtype where groupno <> \"99\"", null);
		while(cursor.moveToNext()){
			ddTemp = new classDDType();
			ddTemp.TYPENO = cursor.getString(cursor.getColumnIndex("TYPENO"));
			ddTemp.TYPENAME = cursor.getString(cursor.getColumnIndex("TYPENAME"));
			ddTemp.GROUPNO = cursor.getString(cursor.getColumnIndex("GROUPNO"));
			// Integer flag columns become booleans by comparing with 1, so any value other than 1
			// reads as false.
			ddTemp.NEEDSERVER = cursor.getInt(cursor.getColumnIndex("NEEDSERVER"))==1?true:false;
			typeList.add(ddTemp);
		}
		cursor.close();
		db.close();
		
		return typeList;		
	}
	//取出指定菜肴分类
	public static classDDType GetDDType(String sTypeNo){
		classDDType ddTemp;
		// Linear scan of the cache; the first match is returned, and null comes back when nothing
		// matches.
		for(int i=0; i<ddtypeList.size(); i++){
			ddTemp = ddtypeList.get(i);
			if(ddTemp.TYPENO.equals(sTypeNo)) return ddTemp;
		}
		return null;
	}
	//________菜肴________
	//按查询语句取出菜肴列表
	public static ArrayList<classDD> GetDDListBySQL(String sSQL){
		classDD ddTemp;
		ArrayList<classDD> ddList = new ArrayList<classDD>();
		
		//查询
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
		// The clause is appended to the end, so sSQL must finish inside a WHERE clause and carry
		// no ORDER BY. Every caller here meets this, which is why GetDDList uses "where 1=1". With
		// set dishes hidden, the 套餐 query becomes "where isddset and not isddset" and returns
		// nothing.
		if(!ftData.bShowDDSet){
			//非套餐
			sSQL = sSQL + " and not isddset";
		}
		Cursor cursor = db.rawQuery(sSQL, null);
		while(cursor.moveToNext()){
			ddTemp = new classDD();
			
			ddTemp.DDNO = cursor.getString(cursor.getColumnIndex("DDNO"));
			ddTemp.DDNAME = cursor.getString(cursor.getColumnIndex("DDNAME"));
			ddTemp.TYPENO = cursor.getString(cursor.getColumnIndex("TYPENO"));
			ddTemp.ENAME = cursor.getString(cursor.getColumnIndex("ENAME"));
			// getColumnIndex returns -1 for a missing column, so the three language columns are
			// read only when ftData.bSYX is set and are needed in the table only then.
			if(ftData.bSYX){
				//三语系名称
				ddTemp.C_NAME = cursor.getString(cursor.getColumnIndex("C_NAME"));
				ddTemp.E_NAME = cursor.getString(cursor.getColumnIndex("E_NAME"));
				ddTemp.J_NAME = cursor.getString(cursor.getColumnIndex("J_NAME"));
			}
			ddTemp.SELCODE = cursor.getString(cursor.getColumnIndex("SELCODE"));
			ddTemp.BARCODE = cursor.getString(cursor.getColumnIndex("BARCODE"));
			ddTemp.DDUNIT = cursor.getString(cursor.getColumnIndex("DDUNIT"));
			ddTemp.PRICE1 = cursor.getDouble(cursor.getColumnIndex("PRICE1"));
			ddTemp.PRICE2 = cursor.getDouble(cursor.getColumnIndex("PRICE2"));
			ddTemp.PRICE3 = cursor.getDouble(cursor.getColumnIndex("PRICE3"));
			ddTemp.CARDPRICE1 = cursor.getDouble(cursor.getColumnIndex("CARDPRICE1"));
			ddTemp.CARDPRICE2 = cursor.getDouble(cursor.getColumnIndex("CARDPRICE2"));
			ddTemp.CARDPRICE3 = cursor.getDouble(cursor.getColumnIndex("CARDPRICE3"));
			ddTemp.EDITPRICE = cursor.getInt(cursor.getColumnIndex("EDITPRICE"))==1?true:false;
			ddTemp.TEMPORARY = cursor.getInt(cursor.getColumnIndex("TEMPORARY"))==1?true:false;
			ddTemp.ISDDSET = cursor.getInt(cursor.getColumnIndex("ISDDSET"))==1?true:false;
			ddTemp.PRIZESALER = cursor.getDouble(cursor.getColumnIndex("PRIZESALER"));
			ddTemp.LISTNO = cursor.getInt(cursor.getColumnIndex("LISTNO"));
			
			//不被禁止的可用
			String sDisabledDDType = ftData.sClerkDisabledDDType + ftData.sRoomDisabledDDType;
			// The same exact-match test as for categories drops dishes whose TYPENO is disabled
			// for the clerk or the room.
			if(sDisabledDDType.indexOf(";" + ddTemp.TYPENO + ";") < 0){
				ddList.add(ddTemp);
			}
		}
		cursor.close();
		db.close();
		
		return ddList;		
	}
	//取出菜肴列表
	public static ArrayList<classDD> GetDDList(){
		return GetDDListBySQL("select * from dd where 1=1");
	}
	//_______菜肴列表________
	//按分类群取出菜肴列表
	public static ArrayList<classDD> GetDDListByGroup(String sGroupNo){
		if(sGroupNo.equals("推荐")){
			return GetDDListBySQL("select * from dd where recommend");
		}else{
			// The join returns columns from both tables, but the join condition makes dd.typeno
			// equal ddtype.typeno, so whichever TYPENO column getColumnIndex picks holds the same
			// value.
			return GetDDListBySQL("select * from dd, ddtype where dd.typeno=ddtype.typeno and ddtype.groupno=" + DatabaseUtils.sqlEscapeString(sGroupNo));
		}
	}
	//按分类取出菜肴列表
	public static ArrayList<classDD> GetDDListByType(String sTypeNo){
		if(sTypeNo.equals("推荐")){
			return GetDDListBySQL("select * from dd where recommend");
		}else if(sTypeNo.equals("常用")){
			// Each pseudo-category maps to a boolean column of dd, and any other value is treated
			// as a real category number.
			return GetDDListBySQL("select * from dd where oftenuse");
		}else if(sTypeNo.equals("套餐")){
			return GetDDListBySQL("select * from dd where isddset");
		}else if(sTypeNo.equals("临时")){
			return GetDDListBySQL("select * from dd where temporary");
		}else{
			return GetDDListBySQL("select * from dd where typeno=" + DatabaseUtils.sqlEscapeString(sTypeNo));
		}
	}
	//按查找码取出菜肴列表
	public static ArrayList<classDD> GetDDListBySelcode(String sSelcode){
		// The selection code and the dish number match by prefix, and the dish name matches
		// anywhere; for "ab" the patterns are 'ab%', 'ab%' and '%ab%'. The outer parentheses keep
		// the appended "and not isddset" applying to the whole OR.
		String sSQL = "select * from dd where (selcode like " + DatabaseUtils.sqlEscapeString(sSelcode + "%") + " or ddno like " + DatabaseUtils.sqlEscapeString(sSelcode + "%") + " or ddname like " + DatabaseUtils.sqlEscapeString("%" + sSelcode + "%") + ")";
		return GetDDListBySQL(sSQL);
	}
	//取出指定菜肴
	public static classDD GetDD(String sDDNo){
		classDD ddTemp;
		// This searches the cached ddList filled by InitCommon, not the database, so it does not
		// see changes made after that call.
		for(int i=0; i<ddList.size(); i++){
			ddTemp = ddList.get(i);
			if(ddTemp.DDNO.equals(sDDNo)) return ddTemp;
		}
		return null;
	}
	//________菜肴调料________
	//取出菜肴调料列表
	public static ArrayList<classDDMakeup> GetDDMakeupList(){
		classDDMakeup ddmakeupTemp;
		ArrayList<classDDMakeup> ddmakeupList = new ArrayList<classDDMakeup>();
		
		//查询
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
		Cursor cursor = db.rawQuery("select * from ddmakeup", null);
		while(cursor.moveToNext()){
			ddmakeupTemp = new classDDMakeup();
			
			ddmakeupTemp.DDNO = cursor.getString(cursor.getColumnIndex("DDNO"));
			ddmakeupTemp.MAKEUPNO = cursor.getString(cursor.getColumnIndex("MAKEUPNO"));
			ddmakeupTemp.MAKEUPNUM = cursor.getDouble(cursor.getColumnIndex("MAKEUPNUM"));
			ddmakeupTemp.CHANGE = cursor.getInt(cursor.getColumnIndex("CHANGE"))==1?true:false;
			
			//默认选项为本身
			ddmakeupTemp.MAKEUPNO1 = ddmakeupTemp.MAKEUPNO;
			ddmakeupTemp.MAKEUPNUM1 = ddmakeupTemp.MAKEUPNUM;
			ddmakeupTemp.PRICE = 0;
			
			ddmakeupList.add(ddmakeupTemp);
		}
		cursor.close();
		db.close();
		
		return ddmakeupList;				
	}
	
	//按编号取出调料列表
	public static ArrayList<classDDMakeup> GetDDMakeupListByNo(String sDDNo){
		ArrayList<classDDMakeup> noList = new ArrayList<classDDMakeup>();
		classDDMakeup ddmakeupTemp;
		for(int i=0; i<ddmakeupList.size(); i++){
			ddmakeupTemp = ddmakeupList.get(i);
			if(ddmakeupTemp.DDNO.equals(sDDNo)){
				// Each match is added through clone() rather than as the cached object, so the
				// caller works on what clone returns instead of the entries in ddmakeupList.
				noList.add(ddmakeupTemp.clone());		
			}
		}
		return noList;
	}
	
	//________菜肴调料选项________
	//取出菜肴调料选项列表
	public static ArrayList<classDDMakeup1> GetDDMakeup1List(){
		classDDMakeup1 ddmakeup1Temp;
		ArrayList<classDDMakeup1> ddmakeup1List = new ArrayList<classDDMakeup1>();
		
		//查询
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
		Cursor cursor = db.rawQuery("select * from ddmakeup1", null);
		while(cursor.moveToNext()){
			ddmakeup1Temp = new classDDMakeup1();
			
			ddmakeup1Temp.DDNO = cursor.getString(cursor.getColumnIndex("DDNO"));
			ddmakeup1Temp.MAKEUPNO = cursor.getString(cursor.getColumnIndex("MAKEUPNO"));
			ddmakeup1Temp.MAKEUPNO1 = cursor.getString(cursor.getColumnIndex("MAKEUPNO1"));
			ddmakeup1Temp.MAKEUPNUM1 = cursor.getDouble(cursor.getColumnIndex("MAKEUPNUM1"));
			ddmakeup1Temp.PRICE = cursor.getDouble(cursor.getColumnIndex("PRICE"));
			
			ddmakeup1List.add(ddmakeup1Temp);
		}
		cursor.close();
		db.close();
		
		return ddmakeup1List;				
	}

	//按编号取出选择调料列表（自动插入本身）
	public static ArrayList<classDDMakeup1> GetDDMakeup1ListByNo(classDDMakeup makeupTemp){
		ArrayList<classDDMakeup1> noList = new ArrayList<classDDMakeup1>();
		classDDMakeup1 ddmakeup1Temp;
		
		//加入本身
		ddmakeup1Temp = new classDDMakeup1();
		ddmakeup1Temp.DDNO = makeupTemp.DDNO;
		ddmakeup1Temp.MAKEUPNO = makeupTemp.MAKEUPNO;
		ddmakeup1Temp.MAKEUPNO1 = makeupTemp.MAKEUPNO;
		ddmakeup1Temp.MAKEUPNUM1 = makeupTemp.MAKEUPNUM;
		ddmakeup1Temp.PRICE = 0;
		noList.add(ddmakeup1Temp);
		
		//加入选择
		for(int i=0; i<ddmakeup1List.size(); i++){
			ddmakeup1Temp = ddmakeup1List.get(i);
			if(ddmakeup1Temp.DDNO.equals(makeupTemp.DDNO) && ddmakeup1Temp.MAKEUPNO.equals(makeupTemp.MAKEUPNO))
				noList.add(ddmakeup1Temp);		
		}
		return noList;
	}	
	
	//________房间区域________
	//取出房间区域列表
	public static ArrayList<classRoomArea> GetRoomAreaList(){
		classRoomArea areaTemp;
		ArrayList<classRoomArea> areaList = new ArrayList<classRoomArea>();
		
		//查询
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
		Cursor cursor = db.rawQuery("select * from roomarea", null);
		while(cursor.moveToNext()){
			areaTemp = new classRoomArea();			
			areaTemp.AREANO = cursor.getString(cursor.getColumnIndex("AREANO"));
			areaTemp.AREANAME = cursor.getString(cursor.getColumnIndex("AREANAME"));
			
			// Areas disabled for the clerk are left out here, and GetRoomListBySQL applies the
			// same test to each room's AREANO.
			if(ftData.sClerkDisabledRoomArea.indexOf(";" + areaTemp.AREANO + ";")<0){
				areaList.add(areaTemp);
			}
		}
		cursor.close();
		db.close();
		
		return areaList;				
	}	
	//________房间类型________
	//取出房间类型列表
	public static ArrayList<classRoomClass> GetRoomClassList(){
		classRoomClass classTemp;
		ArrayList<classRoomClass> classList = new ArrayList<classRoomClass>();
		
		//查询
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
		Cursor cursor = db.rawQuery("select * from roomclass", null);
		while(cursor.moveToNext()){
			classTemp = new classRoomClass();			
			classTemp.CLASSNO = cursor.getString(cursor.getColumnIndex("CLASSNO"));
			classTemp.CLASSNAME = cursor.getString(cursor.getColumnIndex("CLASSNAME"));
			classList.add(classTemp);
		}
		cursor.close();
		db.close();
		
		return classList;				
	}	
	//_______房间列表________
	//按查询语句取出房间列表
	public static ArrayList<classRoom> GetRoomListBySQL(String sSQL){
		classRoom roomTemp;
		ArrayList<classRoom> roomList = new ArrayList<classRoom>();
		
		//查询
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
		Cursor cursor = db.rawQuery(sSQL, null);
		while(cursor.moveToNext()){
			roomTemp = new classRoom();
			
			roomTemp.ROOMNO = cursor.getString(cursor.getColumnIndex("ROOMNO"));
			roomTemp.ROOMNAME = cursor.getString(cursor.getColumnIndex("ROOMNAME"));
			roomTemp.AREANO = cursor.getString(cursor.getColumnIndex("AREANO"));
			roomTemp.CLASSNO = cursor.getString(cursor.getColumnIndex("CLASSNO"));
			roomTemp.PEOPLENUM = cursor.getInt(cursor.getColumnIndex("PEOPLENUM"));
			roomTemp.ISFAST = cursor.getInt(cursor.getColumnIndex("ISFAST"))==1?true:false;
			roomTemp.DISABLED = cursor.getInt(cursor.getColumnIndex("DISABLED"))==1?true:false;
			// LISTNO is read as a string here, unlike the integer LISTNO of dishes.
			roomTemp.LISTNO = cursor.getString(cursor.getColumnIndex("LISTNO"));
			
			//禁止的房间区域
			if(ftData.sClerkDisabledRoomArea.indexOf(";" + roomTemp.AREANO + ";")<0){
				roomList.add(roomTemp);
			}
		}
		cursor.close();
		db.close();
		
		return roomList;		
	}
	//取出房间列表
	public static ArrayList<classRoom> GetRoomList(){
		return GetRoomListBySQL("select * from room");
	}
	//取出指定房间
	public static classRoom GetRoom(String sRoomNo){
		classRoom roomTemp;
		for(int i=0; i<roomList.size(); i++){
			roomTemp = roomList.get(i);
			if(roomTemp.ROOMNO.equals(sRoomNo)) return roomTemp;
		}
		return null;
	}
	//按区域取出房间列表
	public static ArrayList<classRoom> GetRoomListByArea(String sAreaNo){
		// "*" means all areas and reuses the unfiltered query; rooms in disabled areas are still
		// removed in GetRoomListBySQL.
		if(sAreaNo.equals("*")){
			return GetRoomList();
		}else{
			return GetRoomListBySQL("select * from room where areano=" + DatabaseUtils.sqlEscapeString(sAreaNo));			
		}
	}
	//_______房间状态________
	//取出指定房间状态
	public static classRoomStatus GetRoomStatus(String sRoomNo){
		classRoomStatus roomstatus = null;
		// roomstatusList must be non-null before this call; the first room with a matching ROOMNO
		// is returned, or null if none matches.
		for(int i=0; i<roomstatusList.size(); i++){
			if(roomstatusList.get(i).ROOMNO.equals(sRoomNo)){
				roomstatus = roomstatusList.get(i);
				return roomstatus;
			}
		}
		return null;
	}
	//________备注分类________
	//取出备注类别
	public static ArrayList<classDDMemoClass> GetDDMemoClassList(){
		classDDMemoClass classTemp;
		ArrayList<classDDMemoClass> classList = new ArrayList<classDDMemoClass>();
		
		//查询
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
		Cursor cursor = db.rawQuery("select * from ddmemoclass", null);
		while(cursor.moveToNext()){
			classTemp = new classDDMemoClass();			
			classTemp.CLASSNO = cursor.getString(cursor.getColumnIndex("CLASSNO"));
			classTemp.CLASSNAME = cursor.getString(cursor.getColumnIndex("CLASSNAME"));
			classList.add(classTemp);
		}
		cursor.close();
		db.close();
		
		return classList;				
	}
	//________备注________
	//按查询语句取出备注
	public static ArrayList<classDDMemo> GetDDMemoListBySQL(String sSQL){
		classDDMemo memoTemp;
		ArrayList<classDDMemo> memoList = new ArrayList<classDDMemo>();
		
		//查询
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
		Cursor cursor = db.rawQuery(sSQL, null);
		while(cursor.moveToNext()){
			memoTemp = new classDDMemo();
			
			memoTemp.MEMONO = cursor.getString(cursor.getColumnIndex("MEMONO"));
			memoTemp.MEMONAME = cursor.getString(cursor.getColumnIndex("MEMONAME"));
			memoTemp.CLASSNO = cursor.getString(cursor.getColumnIndex("CLASSNO"));
			memoTemp.TYPENO = cursor.getString(cursor.getColumnIndex("TYPENO"));
			memoTemp.SELCODE = cursor.getString(cursor.getColumnIndex("SELCODE"));
			memoTemp.PRICE = cursor.getDouble(cursor.getColumnIndex("PRICE"));
			
			memoList.add(memoTemp);
		}
		cursor.close();
		db.close();
		
		return memoList;		
	}
	//取出所有备注
	public static ArrayList<classDDMemo> GetDDMemoList(){
		// Memos are ordered by memo number, and GetDDMemoListByClass uses "*" for all classes with
		// the same ordering.
		return GetDDMemoListBySQL("select * from ddmemo order by memono");
	}
	//按分类取出备注
	public static ArrayList<classDDMemo> GetDDMemoListByClass(String sClassNo){
		if(sClassNo.equals("*")){
			return GetDDMemoList();
		}else{
			return GetDDMemoListBySQL("select * from ddmemo where classno=" + DatabaseUtils.sqlEscapeString(sClassNo) + " order by memono");
		}
	}
	//按备注类型取出备注
	public static ArrayList<classDDMemo> GetDDMemoListByType(String sTypeNo){
		return GetDDMemoListBySQL("select * from ddmemo where typeno=" + DatabaseUtils.sqlEscapeString(String.valueOf(sTypeNo)) + " order by memono");
	}
	//取出指定备注
	public static classDDMemo GetDDMemo(String sMemoNo){
		classDDMemo memoTemp;
		for(int i=0; i<ddmemoList.size(); i++){
			memoTemp = ddmemoList.get(i);
			if(memoTemp.MEMONO.equals(sMemoNo)) return memoTemp;
		}
		return null;
	}
	//取出备注名称
	public static String GetMemoName(String sMemoNo){
		// An unknown memo number stands for its own name, so free text that is not in ddmemo still
		// shows as written.
		classDDMemo memoTemp = GetDDMemo(sMemoNo);
		if(memoTemp != null){
			return memoTemp.MEMONAME;
		}else{
			return sMemoNo;
		}
	}
	//取出备注价格
	public static double GetMemoPrice(String sMemoNo){
		classDDMemo memoTemp = GetDDMemo(sMemoNo);
		if(memoTemp != null){
			return memoTemp.PRICE;
		}else{
			return 0;
		}
	}
	//备注编号列表转备注名称列表
	public static String MemoNoToMemoName(String sMemo){
		String sNoList = "";
		String sNo;
		String sMemoNo = sMemo;
		int i;

		// Each piece before a semicolon is turned into a name, and the rest of the text after it
		// is scanned again. For "01;02;xy" with 01 and 02 known, the result is their two names
		// followed by "xy".
		i = sMemoNo.indexOf(";");
		while(i>=0){
			sNo = sMemoNo.substring(0, i); 
			sNoList =sNoList + GetMemoName(sNo) + ";";
			
			sMemoNo = sMemoNo.substring(i+1);
			i = sMemoNo.indexOf(";");
		}
		// The text after the last semicolon, or the whole input when there is no semicolon, is
		// converted without a trailing separator.
		sNoList =sNoList + GetMemoName(sMemoNo);
		
		return sNoList;
	}
	//备注编号列表转备注价格总和
	public static double MemoNoToMemoPrice(String sMemo){
		String sNo;
		int i;
		String sMemoNo = sMemo;
		double fPrice = 0;
		
		// Pieces are split the same way as in MemoNoToMemoName and their prices are added, so for
		// "01;02" the result is PRICE(01)+PRICE(02), and unknown numbers add 0.
		i = sMemoNo.indexOf(";");
		while(i>=0){
			sNo = sMemoNo.substring(0, i); 
			fPrice = fPrice + GetMemoPrice(sNo);
			
			sMemoNo = sMemoNo.substring(i+1);
			i = sMemoNo.indexOf(";");
		}
		// The last piece is priced after the loop because it has no semicolon after it.
		fPrice = fPrice + GetMemoPrice(sMemoNo);
		
		return fPrice;
	}
	
	//增加备注编号
	public static String AddMemoNo(String sMemo, String sMemoNo){
		// A separator is added only when the list already has entries: "01" plus "05" gives
		// "01;05", and an empty list plus "05" gives "05".
		if(!sMemo.equals("")){
			return sMemo + ";" + sMemoNo;
		}else{
			return sMemoNo;
		}
	}
	//移出最后一个备注编号
	public static String CutMemoNo(String sMemo){
		String sMemoNo;
		int i;
		
		// Everything after the last semicolon is removed: "01;02;03" becomes "01;02", and a single
		// number such as "01" becomes empty.
		i = sMemo.lastIndexOf(";");
		if(i>=0){
			sMemoNo = sMemo.substring(0, i); 
		}else{
			sMemoNo = "";
		}
		return sMemoNo;
	}
}
