/*
 * Static helpers used across the app: dialogs through popMessageBox, file and directory I/O,
 * bitmap decoding and encoding, local address lookup, number and date formatting, dp/px
 * conversion, asset copying and QR-code image files. Several helpers depend on ftData: raw
 * resources, assets and the WiFi service are reached through ftData.contextMain, dp conversion
 * uses ftData.fScreenDensity, and asset copies go under ftData.sSDPath, so those fields must be
 * set first. Many helpers report failure by printing the stack trace and returning an empty
 * string, false or null instead of throwing.
 */
package com.ft.ft;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.ft.pop.popMessageBox;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

public class ftTool {
	/**
	 * A single shared slot: each BeginShowInfo replaces it, so nested calls lose the earlier box,
	 * and EndShowInfo before any BeginShowInfo fails on null.
	 */
	public static popMessageBox mbInfo;

	public static void BeginShowInfo(Activity context, String sInfo) {
		//显示等待读取条提示信息，必须与EndShowInfo配合一起使用
		mbInfo = new popMessageBox(context);
		mbInfo.ShowInfo(sInfo);
	}
	public static void EndShowInfo() {
		mbInfo.dismiss();
	}
	/**
	 * Returns whatever popMessageBox reports for the user's answer.
	 */
	public static boolean MyMessageBox(Activity context, String Msg){
		popMessageBox mb = new popMessageBox(context); 
		return mb.MyMessageBox(Msg);
	}
	public static void MyMessage(Activity context, String Msg){
		popMessageBox mb = new popMessageBox(context); 
		mb.MyMessage(Msg);
	}	
	public static String InputString(Activity context, String Msg) {
		popMessageBox mbInput = new popMessageBox(context); 
		return mbInput.InputString(Msg);
	}
	/**
	 * Returns an empty string when external storage is not mounted; InitSystem tests for that
	 * empty value.
	 */
	public static String GetSDPath() {
		String sdDir = "";
		boolean bSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断SD卡存在
		if (bSDCardExist) { 
			File sdFile = Environment.getExternalStorageDirectory();// 获取跟目录
			sdDir = sdFile.toString();		
		}
		return sdDir;
	}
	/**
	 * mkdir creates only the last level, so the parent directory must already exist.
	 */
	public static void CreateDir(String sPath) {
		// 如果不存在数据目录则创建
		File DataFile = new File(sPath);
		if (!DataFile.exists()) {
			DataFile.mkdir();
		}
	}
	/**
	 * Overwrites any existing content, encoding with the platform default charset. Returns true
	 * only after the stream is closed; on failure the stream is closed quietly and false is
	 * returned.
	 */
	public static boolean StringToFile(String sData, String sFileName){ //数据保存所文件
		boolean bResult=false;
		FileOutputStream outStream = null;
		try {
			File file = new File(sFileName);
			if (!file.exists()) {
				file.createNewFile();
			}	
			outStream = new FileOutputStream(file);
			outStream.write(sData.getBytes());
			outStream.close();
			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();	
			CloseStream(outStream);
		}
		return bResult;
		
	}
	/**
	 * Reads the whole file in one call, sized by available(). A missing file raises
	 * FileNotFoundException, an IOException, so the result is an empty string.
	 */
	public static String FileToString(String sFileName){
		String content="";
		File file = new File(sFileName);	
		try {
			FileInputStream inputStream = new FileInputStream(file);	
			int length = inputStream.available();	
			byte[] buffer = new byte[length];	
			inputStream.read(buffer);
			inputStream.close();
			content = new String(buffer);
		} catch (IOException e) {
			content="";
			e.printStackTrace();
		}
		return content;
	}
	/**
	 * Raw resources are decoded as GB2312, unlike FileToString, which uses the default charset.
	 */
	public static String RawToString(int nId){
		String content="";
		try {
            InputStream inputStream = ftData.contextMain.getResources().openRawResource(nId);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            content = new String(buffer,"GB2312");
        } catch (IOException e) {
            content="";
            e.printStackTrace();
        }
		return content;
	}
	public static boolean FileExists(String sFileName) {
		//如果文件或目录存在返回true，否则返回false
		boolean bResult = false;
		try {
			File f=new File(sFileName);
			if(f.exists()) bResult = true;
		} catch (Exception e) {
		}
		
		return bResult;
	}
	/**
	 * Returns true when the file is already absent, so the result means "no longer exists" unless
	 * delete itself fails.
	 */
	public static boolean DeleteFile(String sFileName) {
		File f=new File(sFileName);
		return f.exists()?f.delete():true;
	}
    public static void DeleteAllFile(String strPath) {
        File f = new File(strPath);
        if(f.exists())
            DeleteAllFile(f);
    }
    /**
     * Depth-first: files are deleted first, then each directory once its children are gone, since
     * File.delete only removes empty directories.
     */
    public static void DeleteAllFile(File f) {
        if (f.isFile()) {
            f.delete();
            return;
        }
        if(f.isDirectory()) {
            if(f.listFiles() == null || f.listFiles().length == 0) {
                f.delete();
                return;
            }
            for(File delFile:f.listFiles())
                DeleteAllFile(delFile);
            f.delete();
        }
    }
	/**
	 * Counts display width by GB2312 bytes, so each Chinese character counts as 2: "ab中" gives 4.
	 * If the charset is unavailable, it falls back to the character count.
	 */
	public static int HZStringLength(String s){
		String tmp="";
		int nLen;
		try{
		tmp=new String(s.getBytes("gb2312"),"iso-8859-1");
		nLen=tmp.length();
		}catch(Exception ex){
		nLen=s.length();
		}
		return nLen;
	}	
	/**
	 * Pads to nLen characters, then trims by the extra width of wide characters. For "中文" with
	 * nLen 6, padding gives "中文" plus four spaces, the extra width is 4-2=2, and substring(0,4)
	 * keeps "中文" plus two spaces, six columns in all.
	 */
	public static String HZStringByLen(String v, int nLen) { //截取中文字符串
		String sResult="";
		String sLen = String.valueOf(nLen);
		sResult=String.format("%-"+sLen+"s",v);
		int nHZLen=ftTool.HZStringLength(v)-v.length();
		sResult= sResult.substring(0, nLen-nHZLen);
		return sResult;
	}
	/**
	 * RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and a sample size of 1 decodes at full
	 * resolution.
	 */
	public static Bitmap ReadBitMap(int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565; // 表示16位位图
															// 565代表对应三原色占的位数
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 1;
		InputStream is = ftData.contextMain.getResources().openRawResource(id);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		CloseStream(is);
		return bitmap;
	}	
	public static BitmapDrawable ReadBitMapDrawable(int id) {
		BitmapDrawable bmpd = new BitmapDrawable(ReadBitMap(id));
		return bmpd;
	}
	public static Bitmap ReadBitMapFromFile(String sFileName) {  
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565; // 表示16位位图
														// 565代表对应三原色占的位数
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 1;
	    Bitmap bitmap = BitmapFactory.decodeFile(sFileName,opt);
	    return bitmap;
	}	
	/**
	 * Returns null when decoding fails; Base64 errors are caught here, and BitmapFactory itself
	 * returns null for undecodable bytes.
	 */
	public static Bitmap Base64ToBitmap(String sBase64){
		Bitmap bitmap=null;
		try {
			byte[] bt = Base64.decode(sBase64, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);//序列化成Bitmap对象
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Writes JPEG at quality 80; the finally block closes the stream even when compression throws.
	 */
	public static void BitmapToJpgFile(Bitmap bitmap, String sFileName) throws IOException{
		File file = new File(sFileName);
	    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
	    try {
	    	bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	    	bos.flush();
	    } finally {
	    	bos.close();
	    }
	}
	/**
	 * The decoded bitmap is recycled after writing to free its pixel memory at once, so it must
	 * not be used afterwards.
	 */
	public static void Base64ToJpgFile(String sBase64, String sFileName) throws IOException{
		Bitmap bitmap = Base64ToBitmap(sBase64);
		if (bitmap == null) throw new IOException("图片数据无效");
	    BitmapToJpgFile(bitmap ,sFileName);
	    bitmap.recycle();
	    System.gc();
	}
	/**
	 * Writes the decoded bytes unchanged, with no image decoding, so any file type can be
	 * restored.
	 */
	public static void Base64ToFile(String base64Code,String targetPath) throws Exception {
	    byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
	    FileOutputStream out = new FileOutputStream(targetPath);
	    out.write(buffer);
	    out.close();
	}
	/**
	 * Copies the raw resource in 8 KB chunks; on failure both streams are closed quietly and
	 * nothing is reported to the caller.
	 */
	public static void CopyImageToData(Integer PicID, String sFileName){ //复制图片
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = ftData.contextMain.getResources().openRawResource(PicID);
			fos = new FileOutputStream(sFileName);
			byte[] buffer = new byte[8192];
			int count = 0;
			//开始复制
			while ((count = is.read(buffer)) > 0) {
			fos.write(buffer, 0, count);
			}
			//关闭流
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			CloseStream(fos);
			CloseStream(is);
		}	
	}
    /**
     * Null-tolerant and ignores close errors, so it can be called from catch blocks on half-opened
     * streams.
     */
    public static void CloseStream(java.io.Closeable stream) { //出错时关闭未关闭的流
    	try {
    		if (stream != null) stream.close();
    	} catch (IOException e) {
    	}
    }
    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
     * string when none is found.
     */
    public static String GetLocalIPAddress() { // 取得本机IP地址
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) { //遍历所用的网络接口
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                    	ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {e.printStackTrace();}
        return ipaddress;
    }
    public static String GetLocalMacAddress() { // 取得本机MAC地址
        WifiManager wifi = (WifiManager) ftData.contextMain.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }
    /**
     * Whole values print without decimals: 12.0 gives "12" and 12.345 gives "12.35".
     */
    public static String DoubleToString(double dValue){
    	String sResult="";
    	int nValue=(int)dValue;
    	if(nValue==dValue) sResult=String.valueOf(nValue);
    	else sResult=String.format("%.2f", dValue);
    	return sResult;
    }
    /**
     * Unparseable text such as "" or "abc" yields 0.
     */
    public static double StringToDouble(String sValue){ //解决空数字问题
    	double dResult=0;
    	try{
    		dResult = Double.parseDouble(sValue);
    	}catch (NumberFormatException ex){
    	}
    	return dResult;
    }
    public static String GetTimeString(){
    	// HH is the 24-hour field (00–23).
    	SimpleDateFormat  sDateFormat   =   new   SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);    
    	return sDateFormat.format(new Date());
    }
    /**
     * InitIni compares this day string with the stored LastDate to detect a new day of use.
     */
    public static String GetDateString(){
    	SimpleDateFormat  sDateFormat   =   new   SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);    
    	return sDateFormat.format(new Date());
    }
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 11dp gives
	 * 16.5+0.5, so 17px.
	 */
	public static int dip2px(float dpValue) { //dip转px
		return (int) (dpValue * ftData.fScreenDensity + 0.5);
	}
	public static int px2dip(float pxValue) { //px转dip
		return (int) (pxValue / ftData.fScreenDensity + 0.5);
	}	
    /**
     * An empty listing is treated as a file and copied. Otherwise a matching directory is created
     * under the SD root, and each child is recursed into: "data" containing "a.db" creates
     * sSDPath/data, then copies data/a.db.
     */
    public static void CopyAssets(String path) { //从资源中复制文件
        AssetManager assetManager = ftData.contextMain.getAssets();
        String[] files;
        try {
            files = assetManager.list(path);
            if(files.length == 0) {
            	CopyAssetsFile(path);
            }else { //递归调用
            	String fullPath = ftData.sSDPath+"/"+path;
                File dir = new File(fullPath);
                if (!dir.exists()) dir.mkdir();
            	for(int i = 0; i < files.length; i ++) {
                	CopyAssets(path+"/"+files[i]);
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }
    /**
     * Copies in 1 KB chunks. Each stream is set to null right after closing, so the catch block's
     * CloseStream calls skip streams that are already closed.
     */
    public static void CopyAssetsFile(String filename) { //从资源中复制文件
        AssetManager assetManager = ftData.contextMain.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);
            String newFileName = ftData.sSDPath+"/"+filename;
            out = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            CloseStream(out);
            CloseStream(in);
        }
    }
    /**
     * Builds a 300x300 QR PNG with UTF-8 content, so Chinese text encodes, at medium error
     * correction with no margin. Any existing file is deleted first; false is returned if encoding
     * or writing fails.
     */
    public static boolean CreateQrcode(String sContent, String sOutPath) {
    	int nWidth = 300;
    	int nHeight = 300;
        String sFormat = "png";
        Map<EncodeHintType,Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //字符转码格式集指定
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M); //容错级别指定
        hints.put(EncodeHintType.MARGIN, 0); //空白边距指定
        //生成二维码
        File outImageFile = null;
        boolean bResult = false;
        try {
	        BitMatrix bm = new MultiFormatWriter().encode(sContent, BarcodeFormat.QR_CODE, nWidth, nHeight, hints);
	        outImageFile = new File(sOutPath);
	        outImageFile.delete();
	        MatrixToImageWriter.writeToFile(bm, sFormat, outImageFile,null);
	        bResult = true;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return bResult;
    }	
}
