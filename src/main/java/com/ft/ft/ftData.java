/*
 * Holds the app's shared runtime state as static fields: storage paths, screen metrics, server and
 * clerk identity, the selected room and the local POS bill. InitSystem must run after contextMain
 * is set, because every preference read or write opens the "ftmenu" SharedPreferences through
 * contextMain. InitSystem derives the paths from the SD card root, creates directories, loads
 * saved settings, queries the server through ftHTTP, configures the FinalBitmap loader and ends
 * with InitIni, which updates a usage-day counter. Other code reads and changes these fields
 * directly, and CheckServer, CheckClerk and SelectFixedRoom gate actions on that state.
 */
package com.ft.ft;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.ft.c.classBill;
import com.ft.c.classRoomStatus;
import com.ft.ftmenu.R;
import com.ft.pop.popClerkLogin;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ftData {

	/**
	 * Every path field below stays null until InitSystem runs. If no card is mounted, the root is
	 * empty, so the paths start at "/ftmenu" and no directories are created.
	 */
	public static String sBillFileName;	//pos账单文件
	public static String sIniFileName;	//配置文件参数
	public static String sDBFileName;	//SQLite数据库路径
	public static String sPicPath; 		//图片路径
	public static String sSDPath; 		//SD卡路径	 /mnt/sdcard
	public static String sMainPath;		//本程序目录 /mnt/sdcard/ftmenu
	public static String sDataPath; 	//数据路径	 /mnt/sdcard/ftmenu/data
	public static String sMainPicName;	//主界面图片
	public static String sCachePath;	//缓存路径	 /mnt/sdcard/ftmenu/cache
	public static String sPayQRFile;	//收款二维码支付宝/微信

	/**
	 * contextMain must be assigned before InitSystem or any Read/Write helper, since each of them
	 * dereferences it.
	 */
	public static Context contextMenu; 	//Launcher
	public static Context contextMain;	//MainView

	public static String SYS_VERSION = "5.21.180601";//系统版本
	public static String sApplicationLabel = ""; //程序名
	public static boolean bShowMode = false;
	public static boolean bShowDDSet = true;
	public static String sYuan = "元";
	public static boolean bSunmi = false;
	public static boolean bExitRoomAfterOrder = false; //开台后是否退出界面
	public static boolean bDSF = false;
	public static boolean bSYX = false;
	public static String SETPASSWORD = "1188"; //系统设置密码
	public static int MENUPAGEITEM = 8; //每页菜单数

	public static boolean bSmallScreen; //是否较小屏幕
	public static int nScreenWidth; //物理屏幕宽度
	public static int nScreenHeight; //物理屏幕高度
	public static double fScreenDensity; //物理屏幕密度dpi/160
	public static int nScreenWidthDP; //屏幕宽度(dp)，代码和界面布局使用
	public static int nScreenHeightDP; //屏幕高度(dp)，代码和界面布局使用

	/**
	 * Set by InitIni: fixed at 60 for a registered shop name, otherwise 60 minus the counted usage
	 * days, so it can go negative.
	 */
	public static int nDayLeft; //剩余免费使用天数
	public static int nDefaultCover; //默认封面
	/**
	 * Indexed by nDefaultCover in GetDefaultCover, so a stored cover index must lie in 0..7.
	 */
	public static int[] coverList = {R.drawable.cover0,R.drawable.cover1,R.drawable.cover2,
	  R.drawable.cover3,R.drawable.cover4,R.drawable.cover5,R.drawable.cover6,R.drawable.cover7};	

	public static String sServerIP = ""; //服务器IP
	public static String sLocalIP = ""; //本机IP
	/**
	 * Null until SelectFixedRoom or other code assigns it; ClearSelectedRoom dereferences it
	 * without a check.
	 */
	public static classRoomStatus roomSelected; //当前选中房间
	public static String sFunctionSelected; //选择的功能
	public static String sFixedRoomNo = ""; //固定房号
	public static boolean bCheckSetPassword = false; //是否检查设置密码
	public static FinalBitmap finalBitmap; //图片加载

	public static String sVersion = ""; //服务器版本
	public static String sOEMName = ""; //OEM名称
	public static String sShopName = ""; //商家名称
	/**
	 * Expected as ';'-separated numbers with a leading and trailing ';', which is the form
	 * IsSoldOut searches.
	 */
	public static String sSoldOutDD = ""; //沽清单品
	/**
	 * An empty clerk number means nobody is logged in; CheckClerk then opens the login dialog.
	 */
	public static String sClerkNo = ""; //操作员编号
	public static String sClerkName = ""; //操作员名称
	public static String sTempClerkNo = ""; //临时操作员编号
	public static String sTempClerkName = ""; //临时操作员名称
	public static String sSalerNo = ""; //服务员编号
	public static String sSalerName = ""; //服务员名称
	public static String sServerNo = ""; //小二编号
	public static String sServerName = ""; //小二名称


	public static String sClerkDisabledRoomArea = ""; //操作员禁止房间区域
	public static String sClerkDisabledDDType = ""; //操作员禁止菜品类别
	public static String sRoomDisabledDDType = ""; //房间禁止菜品类别
	public static boolean bBarMode = false; //吧台模式
	public static int nOrderEditID = 0; //保存用餐注备和配送备注编号
	public static classBill billPos;	//本机POS账单
	/**
	 * Opens the preferences on every call and returns sDefault when the key is absent; a key
	 * stored under another type makes SharedPreferences throw ClassCastException.
	 */
	public static String ReadString(String sName, String sDefault){
		String result = "";
		SharedPreferences user = contextMain.getSharedPreferences("ftmenu", Context.MODE_PRIVATE);	
		result = user.getString(sName, sDefault);
		return result;
	}
	public static void WriteString(String sName, String sValue){
		// 保存值
		SharedPreferences user = contextMain.getSharedPreferences("ftmenu", Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = user.edit();
		editor.putString(sName,sValue);
		// commit writes synchronously before returning; its success flag is ignored, so callers
		// cannot detect a failed save.
		editor.commit();		
	}
	public static boolean ReadBoolean(String sName, boolean bDefault){
		boolean result = false;
		SharedPreferences user = contextMain.getSharedPreferences("ftmenu", Context.MODE_PRIVATE);	
		result = user.getBoolean(sName, bDefault);	
		return result;
	}
	public static void WriteBoolean(String sName, boolean bValue){
		// 保存值
		SharedPreferences user = contextMain.getSharedPreferences("ftmenu", Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = user.edit();
		editor.putBoolean(sName,bValue);
		editor.commit();		
	}
	public static int ReadInt(String sName, int nDefault){
		int result = 0;
		SharedPreferences user = contextMain.getSharedPreferences("ftmenu", Context.MODE_PRIVATE);	
		result = user.getInt(sName, nDefault);	
		return result;
	}
	public static void WriteInt(String sName, int nValue){
		// 保存值
		SharedPreferences user = contextMain.getSharedPreferences("ftmenu", Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = user.edit();
		editor.putInt(sName,nValue);
		editor.commit();		
	}	
	
	/**
	 * Order matters: the paths must exist before the loader cache is configured, and InitIni runs
	 * last because it reads the ShopName value written here.
	 */
	public static void InitSystem() {
		// 开始初始化相关目录
		sSDPath = ftTool.GetSDPath(); // 取得SD卡目录
		sMainPath = sSDPath + "/ftmenu";
		sDataPath = sMainPath + "/data";
		sPicPath = sMainPath + "/pic";
		sCachePath = sMainPath + "/cache";
		sDBFileName = sDataPath + "/ftmenu.db";
		sIniFileName = sDataPath + "/ftmenu.json";
		sBillFileName = sDataPath + "/billpos.json";
		sMainPicName = sMainPath + "/封面背景.jpg";
		sPayQRFile = sMainPath+"/payqr.jpg";

		// Only the main, data and picture folders are created; the cache path is only handed to
		// FinalBitmap. Each parent is created before its child because CreateDir makes one level
		// at a time.
		if (!sSDPath.equals("")) {
			ftTool.CreateDir(sMainPath);
			ftTool.CreateDir(sDataPath);
			ftTool.CreateDir(sPicPath);
		}
		// Each init starts from a fresh local bill, replacing any earlier one.
		billPos = new classBill();
		nDefaultCover = ReadInt("DefaultCover",0);
		sLocalIP = ftTool.GetLocalIPAddress(); //取得本机IP
		sServerIP = ReadString("ServerIP",""); //取得服务器IP
		ftHTTP.GetServerInfo(); //取得商家信息头
		// The name is saved only when non-empty after the server query, so a start without a
		// server keeps the previously saved name for InitIni.
		if(!ftData.sShopName.equals("")) ftData.WriteString("ShopName", ftData.sShopName);
		sFixedRoomNo = ReadString("FixedRoomNo","");
		bCheckSetPassword = ReadBoolean("CheckSetPassword",false);

		finalBitmap = FinalBitmap.create(contextMain);
		finalBitmap.configLoadingImage(R.drawable.bg);
		finalBitmap.configLoadfailImage(R.drawable.main_bg);
		finalBitmap.configDiskCachePath(sCachePath+"/cache");
		InitIni();

	}
	/**
	 * Counts distinct days of use in the JSON ini file. If the file is missing or unreadable, the
	 * defaults are 0 days, today as start date and an empty last date, so the current day counts
	 * as new.
	 */
	public static void InitIni(){
		int nUseDays =0;
		String sStartDate= ftTool.GetDateString();
		String sLastDate="";
		try {
			JSONObject joIni = new JSONObject(ftTool.FileToString(sIniFileName));
			nUseDays = joIni.getInt("UseDays");
			sStartDate = joIni.getString("StartDate");
			sLastDate = joIni.getString("LastDate");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, UseDays 5 with LastDate yesterday becomes 6 and today is written back; a
		// second start on the same day leaves the file and count unchanged.
		if(!sLastDate.equals(ftTool.GetDateString())){
			nUseDays++;
			try {
				sLastDate=ftTool.GetDateString();
				JSONObject joIni = new JSONObject();
				joIni.put("UseDays",nUseDays);
				joIni.put("StartDate", sStartDate);
				joIni.put("LastDate", sLastDate);
				ftTool.StringToFile(joIni.toString(), sIniFileName);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		String sLocalShopName = ReadString("ShopName","");
		// A saved shop name that is non-empty and matches neither placeholder keeps the full 60
		// days. Otherwise, six counted days give 54.
		if(!sLocalShopName.equals("")&&!sLocalShopName.equals("请注册登记本软件")&&!sLocalShopName.equals("http://www.vendor.example")) 
			nDayLeft = 60;
		else nDayLeft = 60-nUseDays;
	}

	/**
	 * Persists the new address before re-querying the server, so the next InitSystem reuses it.
	 */
	public static void SetServerIP(String sValue){
		sServerIP = sValue;
		WriteString("ServerIP", sServerIP);
		ftHTTP.GetServerInfo();
	}	
	public static int GetDefaultCover(){
		return coverList[nDefaultCover];
	}
	/**
	 * Wrapping the number in separators avoids partial matches: in ";12;123;", item 12 and item
	 * 123 each match, but item 2 does not.
	 */
	public static boolean IsSoldOut(String sDDNo){
		return sSoldOutDD.indexOf(";"+sDDNo+";")>=0;
	}
	/**
	 * The parameter shadows the static contextMain. A connection is judged only by whether a shop
	 * name has been obtained.
	 */
	public static boolean CheckServer(Context contextMain){
		// 检查服务器连接情况
		boolean result = false;
		if (!sShopName.equals(""))
			result = true;
		else 
			Toast.makeText(contextMain, "未连接服务器", Toast.LENGTH_SHORT).show();	
		return result;			
	}
	/**
	 * Returns true at once when a clerk is already logged in; otherwise it returns the outcome of
	 * the modal login dialog.
	 */
	public static boolean CheckClerk(Context Context, View PView){
		boolean bResult =true;
		if (sClerkNo.equals("")){
			//启动登录窗口
			popClerkLogin pop = new popClerkLogin(Context,true); //开通常登录
			bResult = pop.ShowModal(PView);
		}
		return bResult;
	}
	/**
	 * Copies the local bill's numbers into the selected room, so roomSelected must be non-null.
	 */
	public static void ClearSelectedRoom(){
		roomSelected.BILLNO = billPos.sBillNo;
		roomSelected.ROOMNO = billPos.sRoomNo;
		roomSelected.SUBNO = billPos.nSubNo;
	}
	/**
	 * The room list is fetched only when a fixed room is configured, because && short-circuits.
	 * roomSelected is overwritten even when the lookup returns null, and false is returned in that
	 * case.
	 */
	public static boolean SelectFixedRoom(){
		boolean nResult=false;
		if(!sFixedRoomNo.equals("")&&ftHTTP.GetRoomStatusList()){
			roomSelected = ftCommon.GetRoomStatus(sFixedRoomNo);	
			if(roomSelected!=null) nResult = true;
		}		
		return nResult;
	}

}
