/*
 * Settings screen: it shows device and version details, edits the server address, fixed room
 * number, password check and default cover, and runs a server test, a data update and a picture
 * update. onCreate fills the widgets from the shared ftData fields and builds mhandler. onClick
 * applies the typed server address first, then allows each network action only when
 * ftData.sShopName is non-empty. UpdateData and UpdatePic run on worker threads and report only
 * through mhandler codes, which the handler turns into dialog and status changes. WriteSettings
 * copies the widget values back into ftData and persists them.
 */
package com.ft.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.ft.ftData;
import com.ft.ft.ftHTTP;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;
import com.ft.pop.popReadme;
import com.ft.pop.popSetDisplay;

public class actSetSystem extends Activity implements View.OnClickListener{
	
	private LinearLayout llSet;
	private TextView tvInfo;
	private CheckBox cbCheckPassword;
	private EditText etServerIP;
	private EditText etFixedRoomNo;
	private Spinner spCover;
	private Handler mhandler;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The small layout only hides these rows, so later lookups of the same ids still succeed,
		// and WriteSettings still reads the hidden check box and room number field.
		if(ftData.bSmallScreen) {
			setContentView(R.layout.act_setsystem1);	
			findViewById(R.id.tv_setsystem_title).setVisibility(View.GONE);
			findViewById(R.id.ll_setsystem_info).setVisibility(View.GONE);
			findViewById(R.id.ll_setsystem_hint).setVisibility(View.GONE);
			findViewById(R.id.ll_setsystem_fixedroomno).setVisibility(View.GONE);
			findViewById(R.id.ll_setsystem_version).setVisibility(View.GONE);
			findViewById(R.id.cb_setsystem_checkpassword).setVisibility(View.GONE);
			findViewById(R.id.ll_setsystem_ft98).setVisibility(View.GONE);
		}
		else {
			setContentView(R.layout.act_setsystem);
		}
		// The readme button and the ft98 row stay visible only when the application label equals
		// one fixed name.
		if(!ftData.sApplicationLabel.equals("飞天电子菜谱"))
		{
			findViewById(R.id.btn_setsystem_readme).setVisibility(View.GONE);
			findViewById(R.id.ll_setsystem_ft98).setVisibility(View.GONE);
		}
		
	    // The dialog must exist before mhandler is built, since handler code 0 shows it; a maximum
	    // of 100 matches the percent codes the picture update sends.
	    dialog = new ProgressDialog(this);  
	    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 风格
	    dialog.setMax(100);   //最大值
	    dialog.setIndeterminate(false);
	    dialog.setCancelable(false);       // 点击不关闭
	
	    llSet = (LinearLayout) findViewById(R.id.ll_setsystem_layout);
		llSet.setBackgroundResource(R.drawable.bg);
		
	    tvInfo = (TextView) findViewById(R.id.tv_setsystem_info);
		tvInfo.setText("");
		tvInfo.setTextColor(Color.RED);
		
		((TextView)findViewById(R.id.tv_setsystem_localip)).setText(ftData.sLocalIP);
		
		((TextView)findViewById(R.id.tv_setsystem_version)).setText(ftData.SYS_VERSION);
		if(ftData.bSunmi)
			((TextView)findViewById(R.id.tv_setsystem_version)).setText(ftData.SYS_VERSION+"商米版");
		((TextView)findViewById(R.id.tv_setsystem_screen)).setText(
				String.valueOf(ftData.nScreenWidth)+"×"+String.valueOf(ftData.nScreenHeight)+"("+ftTool.DoubleToString(ftData.fScreenDensity)+")");
		
		cbCheckPassword = (CheckBox) findViewById(R.id.cb_setsystem_checkpassword);
		cbCheckPassword.setChecked(ftData.bCheckSetPassword);
		
		spCover = (Spinner) findViewById(R.id.sp_setsystem_cover);
		spCover.setSelection(ftData.nDefaultCover);
		
		Button btn;
		btn = (Button) findViewById(R.id.btn_setsystem_servertest);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_setsystem_upddata);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_setsystem_updpic);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_setsystem_display);
		btn.setOnClickListener(this);
		btn.setVisibility(View.GONE);
		btn = (Button) findViewById(R.id.btn_setsystem_readme);
		btn.setOnClickListener(this);
        btn = (Button) findViewById(R.id.btn_setsystem_exit);
        btn.setOnClickListener(this);
        
        etServerIP = (EditText) findViewById(R.id.et_setsystem_serverip);
        etServerIP.setText(ftData.sServerIP);
        // This places the cursor after the existing text; it requires ftData.sServerIP to be
        // non-null.
        etServerIP.setSelection(ftData.sServerIP.length());
        
        etFixedRoomNo = (EditText) findViewById(R.id.et_setsystem_fixedroomno);
        etFixedRoomNo.setText(ftData.sFixedRoomNo);
        etFixedRoomNo.setSelection(ftData.sFixedRoomNo.length());
        
        // Message codes: 0 opens the progress dialog, 1 to 100 are percent progress, 101 and 102
        // end the picture update, and 200, 201 and 202 start and end the data update. Any other
        // code above 100 is ignored.
        mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler was created in onCreate, so these cases run on the UI thread even
				// though the worker threads send the codes.
				switch(msg.what) {
				case 0:
					dialog.setMessage("正在更新图片...");
					dialog.setProgress(0);
					dialog.show();
					break;
				case 101:
					dialog.hide();
					tvInfo.setText("图片更新完成");
			    	ftTool.MyMessage(actSetSystem.this, tvInfo.getText().toString());
			    	// After a successful picture update, the cache is cleared and the settings are
			    	// saved, and then this screen and the main activity held in ftData.contextMain
			    	// are both closed.
			    	ftTool.DeleteAllFile(ftData.sCachePath);
			    	WriteSettings();
					finish();
					((actMain)ftData.contextMain).ExitApp();
					break;
				case 102:
					dialog.hide();
					tvInfo.setText("图片更新失败");
					Toast.makeText(actSetSystem.this, tvInfo.getText().toString(), Toast.LENGTH_SHORT).show();
					break;
				case 200:
					ftTool.BeginShowInfo(actSetSystem.this, "正在更新数据...");
					break;
				case 201:
					ftTool.EndShowInfo();
					tvInfo.setText("数据更新成功");
					Toast.makeText(actSetSystem.this, tvInfo.getText().toString(), Toast.LENGTH_SHORT).show();
					break;
				case 202:
					ftTool.EndShowInfo();
					tvInfo.setText("数据更新失败");
					Toast.makeText(actSetSystem.this, tvInfo.getText().toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					// Codes 1 to 100 only move the bar; code 0 is caught by its own case above.
					if(msg.what <= 100)
						dialog.setProgress(msg.what);
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_setsystem_readme) {
	    	//说明文件
			popReadme readme = new popReadme(actSetSystem.this);
	    	readme.ShowModal(v);
		}
		else if(v.getId() == R.id.btn_setsystem_display) {
			popSetDisplay setdisplay = new popSetDisplay(actSetSystem.this);
			setdisplay.ShowModal(v);
		}
		else {
    		// Every other button, exit included, first applies the typed address; an empty
    		// sShopName afterwards counts as a failed connection, and this message appears before
    		// the switch, so exit still saves and closes.
    		ftData.SetServerIP(etServerIP.getText().toString().trim());
			if(ftData.sShopName.equals("")) {
				tvInfo.setText("服务器连接失败");
		    	Toast.makeText(this, tvInfo.getText().toString(), Toast.LENGTH_SHORT).show();
			}
    		
			switch(v.getId()) {
			case R.id.btn_setsystem_servertest:
				if(!ftData.sShopName.equals("")) {
					tvInfo.setText("服务器连接成功");
					ftTool.MyMessage(actSetSystem.this, "服务器连接成功");
				}
				break;
			case R.id.btn_setsystem_upddata:
				if(!ftData.sShopName.equals("")) {
					if(ftTool.MyMessageBox(this, "确定要更新数据吗？"))
						UpdateData();
				}
				break;
			case R.id.btn_setsystem_updpic:
				if(!ftData.sShopName.equals("")) {
					// This is a plain string comparison: "5.21" and "5.3" pass, while "5.20"
					// fails.
					if(ftData.sVersion.compareTo("5.21")<0) {	//兼容
						ftTool.MyMessage(actSetSystem.this, "服务器程序请升级为5.21以上版本");
					}
					else {
						if(ftTool.MyMessageBox(this, "确定要更新图片吗？"))
							UpdatePic();
					}
				}
				break;
			case R.id.btn_setsystem_exit:
				WriteSettings();
				finish();
				break;
	    	}
		}
	}
	
	/**
	 * The values are read from the widgets, so this must run while the views exist; exit and
	 * handler code 101 call it just before finish().
	 */
	private void WriteSettings() {
    	ftData.sFixedRoomNo = etFixedRoomNo.getText().toString().trim();
    	ftData.WriteString("FixedRoomNo", ftData.sFixedRoomNo);
    	
		ftData.bCheckSetPassword = cbCheckPassword.isChecked();
		ftData.WriteBoolean("CheckSetPassword", ftData.bCheckSetPassword);
		
		ftData.nDefaultCover = spCover.getSelectedItemPosition();
		ftData.WriteInt("DefaultCover", ftData.nDefaultCover);
	}
	
    /**
     * Code 200 is sent before the request, and 201 or 202 after ForceUpdateData returns true or
     * false.
     */
    private void UpdateData() {
		new Thread() {
			@Override
			public void run()
			{
				try {
					mhandler.sendEmptyMessage(200);
					if(ftHTTP.ForceUpdateData())
						mhandler.sendEmptyMessage(201);
					else
						mhandler.sendEmptyMessage(202);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
    }
    
    private ProgressDialog dialog;   //显示进度条的对话框。
    
    /**
     * The progress total nN is the dd row count plus one for the cover step. For example, 3 rows
     * give nN = 4, so the steps send 25, 50, 75 and 100.
     */
    private void UpdatePic() {
		new Thread() {
			@Override
			public void run()
			{
				SQLiteDatabase db = null;
				Cursor cDB = null;
				try {
					mhandler.sendEmptyMessage(0);

					// This runs before the database is opened, so the count and the loop below use
					// the dd table as that call leaves it.
					ftHTTP.AutoUpdateData();
					
					int nN = 0;
					int nI = 0;

					db = SQLiteDatabase.openOrCreateDatabase(ftData.sDBFileName, null);
					
					cDB = db.rawQuery("select count(*) from dd", null);
					cDB.moveToFirst();
					// The +1 reserves one step for the cover picture, so an empty table still
					// gives nN = 1 and the cover step sends 100.
					nN = cDB.getInt(0) + 1;
					cDB.close();
					
					// 更新主图
					String sPicBase64 = ftHTTP.HttpGetString("查询", "封面背景", "");
					// An empty reply means the server has no cover, so any local cover file is
					// removed.
					if(!sPicBase64.equals("")) 
						ftTool.Base64ToJpgFile(sPicBase64, ftData.sMainPicName);
					else
						ftTool.DeleteFile(ftData.sMainPicName);
					nI++;
					mhandler.sendEmptyMessage(nI*100/nN);
					
					// 取有图片的商品列表
					String sPicNo = ftHTTP.HttpGetString("查询", "商品图片编号", "");
			
					// 更新商品图片
					cDB = db.rawQuery("select * from dd", null);
					while(cDB.moveToNext()) {
						String sDDNo = cDB.getString(cDB.getColumnIndex("DDNO"));
						
						// The number is matched with a comma on each side. With sPicNo ",12,34,",
						// item 12 matches ",12,", and item 1 does not match, so the list needs its
						// commas at both ends.
						if(sPicNo.indexOf(","+sDDNo+",")>=0) {
							sPicBase64 = ftHTTP.HttpGetString("查询", "商品图片", sDDNo);
							if(!sPicBase64.equals("")) 
								ftTool.Base64ToJpgFile(sPicBase64, ftData.sPicPath+"/"+sDDNo+".jpg");
							
							sPicBase64 = ftHTTP.HttpGetString("查询", "商品小图", sDDNo);
							if(!sPicBase64.equals("")) 
								ftTool.Base64ToJpgFile(sPicBase64, ftData.sPicPath+"/"+sDDNo+"small.jpg");
						}
						else {
							// Items missing from the server list lose both their large and small
							// local pictures.
							ftTool.DeleteFile(ftData.sPicPath+"/"+sDDNo+".jpg");
							ftTool.DeleteFile(ftData.sPicPath+"/"+sDDNo+"small.jpg");
						}

						nI++;
						mhandler.sendEmptyMessage(nI*100/nN);
					}
					cDB.close();
					db.close();
					// Sent only when every step completes. An exception sends 102 instead, which
					// closes the dialog.
					mhandler.sendEmptyMessage(101);
				} catch (Exception e) {
					e.printStackTrace();
					// The cursor and database are closed here too, because the exception can
					// happen while either is open.
					if(cDB != null) cDB.close();
					if(db != null) db.close();
					mhandler.sendEmptyMessage(102);
				}
			}
		}.start();
    }
    
    @Override 
    protected void onDestroy() {
		// The progress dialog is dismissed here before the activity goes away, since it was only
		// hidden after each update.
		dialog.dismiss();
    	super.onDestroy();
    }
}
