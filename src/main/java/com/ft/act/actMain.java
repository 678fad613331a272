/*
 * Start screen of the menu app. onCreate fills shared static fields in ftData, including the
 * context, app label, screen size in pixels and dp, and the order-edit layout to use. It then
 * builds the view and kills the process if no SD path is known. Each resume shows the server or
 * shop text and a cover image. A tap on the screen runs a worker thread that copies assets when
 * the database file is missing and then runs the server, update and init steps in order. The
 * worker posts codes to a main-thread Handler, which shows progress and then opens the menu or a
 * failure message.
 */
package com.ft.act;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;
import com.ft.pop.popSetLogin;

public class actMain extends Activity implements View.OnClickListener {
	// 声明
	private RelativeLayout rlMain;
	private ImageView ivImage;
	private TextView tvInfo;
	private Handler mhandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView and before CheckSystem, which reads ftData.sSDPath after
		// InitFT's last call, ftData.InitSystem.
		InitFT();// 初始化
		setContentView(R.layout.act_main);
		// 控件初始化
		rlMain = (RelativeLayout) this.findViewById(R.id.rl_main_layout);
		rlMain.setOnClickListener(this);
		ivImage = (ImageView) this.findViewById(R.id.iv_main_image);
		ivImage.setOnClickListener(this);
		tvInfo = (TextView) this.findViewById(R.id.tv_main_info);
		tvInfo.setText("");
		tvInfo.setOnClickListener(this);
		Button btnSet = (Button) this.findViewById(R.id.btn_main_set);
		btnSet.setOnClickListener(this);
		// 检测系统
		CheckSystem();
		// 处理handler
		mhandler = new Handler() {
			// The Handler is built on the main thread, so handleMessage runs there. The worker
			// thread only posts codes to it, and all UI work stays here.
			@Override
			public void handleMessage(Message msg) {
				// 201/202 bracket the asset copy, 101/102 bracket the server steps, 300 opens the
				// menu and 103 tells that the start failed.
				switch (msg.what) {
				case 101:
					ftTool.BeginShowInfo(actMain.this, "正在连接服务器...");
					break;
				case 102:
					ftTool.EndShowInfo();
					break;
				case 201:
					ftTool.BeginShowInfo(actMain.this, "正在进行数据初始化，请稍候...");
					break;
				case 202:
					ftTool.EndShowInfo();
					break;
				case 103:
					ftTool.MyMessage(actMain.this, "数据初始化失败，请更新数据");
					break;
				case 300:// 启动主菜单
					startActivity(new Intent(actMain.this, actMenu.class));
					break;
				}
			}
		};
	}

	// 初始化相关类，使其他类中可以使用
	public void InitFT() {
		ftData.contextMain = this;
		// 获取程序名
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		ftData.sApplicationLabel = (String) packageManager.getApplicationLabel(applicationInfo);
		// 屏幕尺寸
		WindowManager wm = this.getWindowManager();
		ftData.nScreenWidth = wm.getDefaultDisplay().getWidth();
		ftData.nScreenHeight = wm.getDefaultDisplay().getHeight();
		ftData.fScreenDensity = this.getResources().getDisplayMetrics().density;
		ftData.nScreenWidthDP = ftTool.px2dip(ftData.nScreenWidth);
		ftData.nScreenHeightDP = ftTool.px2dip(ftData.nScreenHeight);
		// Both limits must hold. For example, 853 by 480 dp counts as small, but 853 by 533 dp
		// does not.
		ftData.bSmallScreen = ftData.nScreenWidthDP < 900 && ftData.nScreenHeightDP < 500;
		// 选择界面
		if (ftData.bSmallScreen)
			ftData.nOrderEditID = R.layout.pop_orderedit1;
		else
			ftData.nOrderEditID = R.layout.pop_orderedit;
		ftData.InitSystem();
	}

	// 检测系统
	// 如果没有SD卡，估计DB也消失了，还不如直接退出
	public void CheckSystem() {
		// An empty path is taken to mean there is no SD card. The whole process is killed rather
		// than the activity being finished.
		if (ftData.sSDPath.equals("")) {
			ftTool.MyMessage(this, "未发现SD卡，系统无法运行");
			// 完全退出应用程序
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * There are three cases. With no IP, a hint is shown, shorter on small screens. With an IP but
	 * no shop name, the server is treated as unreachable and the IP is shown. Otherwise the shop
	 * name is shown.
	 */
	public void ShowServerInfo() {
		String sServerInfo = ftData.sOEMName + "电子菜谱：";
		if (ftData.sServerIP.equals(""))
			if (ftData.bSmallScreen)
				sServerInfo += "尚未设置服务器IP地址";
			else
				sServerInfo += "尚未设置服务器IP地址，请进入系统设置";
		else {
			if (ftData.sShopName.equals(""))
				sServerInfo += "无法连接服务器" + ftData.sServerIP;
			else
				sServerInfo += ftData.sShopName;
		}
		tvInfo.setText(sServerInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done on every resume, so the text and cover reflect changes made in the settings screen.
		ShowServerInfo();
		// 显示当前封面
		if (ftTool.FileExists(ftData.sMainPicName))
			ftData.finalBitmap.display(ivImage, ftData.sMainPicName);
		else
			ivImage.setImageResource(ftData.GetDefaultCover());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_main_layout:
		case R.id.iv_main_image:
		case R.id.tv_main_info:
			// 已过期则不启动
			if (ftData.nDayLeft < 0) {
				ftTool.MyMessage(this, "电子菜谱已过期，请与软件销售商联系");
				break;
			}
			if (ftData.nDayLeft < 10) {
				ftTool.MyMessage(this, "电子菜谱剩余使用天数：" + ftData.nDayLeft);
			}
			CheckDataAndStart();
			break;
		case R.id.btn_main_set:
			popSetLogin setlogin = new popSetLogin(this);
			// The settings screen opens only when ShowModal returns true.
			if(setlogin.ShowModal(v))
				startActivity(new Intent(this, actSetSystem.class));
			break;
		}
	}

	// 耗时的动作在一个线程中执行
	private void CheckDataAndStart() {
		// File copying and network calls run off the main thread, and progress reaches the UI only
		// through mhandler.
		new Thread() {
			public void run() {
				try {
					// 如果数据不存在，从assets复制过来
					if (!ftTool.FileExists(ftData.sDBFileName)) {
						// The 201/202 pair is sent only when the database file is absent, so the
						// copy runs once, until that file is removed.
						mhandler.sendEmptyMessage(201);
						ftTool.CopyAssets("ftmenu");
						mhandler.sendEmptyMessage(202);
					}
					// The steps must stay in this order. If any of them throws, the wait box is
					// closed and 103 is sent in place of 300.
					mhandler.sendEmptyMessage(101);
					// 第一步，获取服务器信息
					ftHTTP.GetServerInfo();
					// 第二步，AutoUpdate数据库
					ftHTTP.AutoUpdateData();
					// 第三步，初始化全局数据
					ftCommon.InitCommon();
					mhandler.sendEmptyMessage(102);
					mhandler.sendEmptyMessage(300);
				} catch (Exception e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(102);
					mhandler.sendEmptyMessage(103);
				}
			}
		}.start();
	}

	// 按下BACK键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		// 根据event的参数判断
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (ftTool.MyMessageBox(actMain.this, "确定要退出电子菜谱吗？"))
				// 完全退出应用程序
				ExitApp();
			bReturn = true;	// 已处理，取消时不再交给默认的返回处理
		}
		return bReturn;
	}

	/**
	 * Killing the process also drops all static state in ftData, so the next launch starts from
	 * InitFT again.
	 */
	public void ExitApp() {
		// 完全退出应用程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	
}
