/*
 * Talks to the ordering server over HTTP for a handheld order pad and copies the replies into
 * shared static state held in ftData and ftCommon. Every request goes through HttpGetString, which
 * wraps a topic, an event and a JSON data string in one JSON envelope and returns the reply body,
 * or "" on any failure. The other methods each build a small parameter object, call HttpGetString,
 * check the reply's "code" field (0 means success) and either fill ftData fields or hand back the
 * server's "msg". Most operations on the open bill read sBillNo, sRoomNo and nSubNo from
 * ftData.billPos, so OpenPosBill must have filled them first.
 */
package com.ft.ft;

import android.widget.Toast;

import com.ft.c.classBillOrderRecord;
import com.ft.c.classRoomStatus;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ftHTTP {

    /**
     * Returns the raw reply body, or "" when no server IP is set, when the status is not 200, or
     * when anything throws, including timeouts; every caller treats "" as a failed connection.
     * sData is stored as a string value, so a JSON parameter object arrives inside the envelope as
     * escaped text, not as a nested object.
     */
    public static String HttpGetString(String sTopic, String sEvent, String sData)
    {
        String strResult = "";

        try
        {
            if (!ftData.sServerIP.equals(""))
            {
                JSONObject jo = new JSONObject();
                jo.put("version", ftData.SYS_VERSION);
                jo.put("type","APAD");
                jo.put("IP",ftData.sLocalIP);
                // Uses the logged-in clerk number when there is one, otherwise the number set by a
                // temporary login in ClerkLogin.
                if( !ftData.sClerkNo.equals("") )
                {
                    jo.put("clerkno",ftData.sClerkNo);
                }
                else
                {
                    jo.put("clerkno",ftData.sTempClerkNo);
                }
                jo.put("topic", sTopic);
                jo.put("event", sEvent);
                jo.put("data", sData);

                String sRequest = jo.toString();

                HttpParams httpParameters = new BasicHttpParams();
                // Gives up after 5 seconds if no connection is made and after 20 seconds if the
                // server stops sending data.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                HttpConnectionParams.setSoTimeout(httpParameters, 20000);

                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                // The whole "REQUEST?" + JSON text is percent-encoded as one piece, the '?'
                // included, so the envelope travels as the URL path after port 9898 and not as a
                // query string.
                HttpGet httpRequest = new HttpGet("http://" + ftData.sServerIP + ":9898/" + URLEncoder.encode("REQUEST?" + sRequest));
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Returns null instead of throwing when sJSON is not valid JSON, so a chained call such as
     * GetJSONObject(s).getInt(...) throws a NullPointerException, which callers catch in their own
     * try blocks.
     */
    public static JSONObject GetJSONObject(String sJSON)
    {
        JSONObject jo = null;
        try
        {
            jo = new JSONObject(sJSON);
        }
        catch (Exception e)
        {
        }

        return jo;
    }

    /**
     * Clears the shop name and sold-out list first, so if the request or parsing fails both stay
     * empty and no value from an earlier call remains.
     */
    public static void GetServerInfo()
    {
        ftData.sShopName = "";
        ftData.sSoldOutDD = "";

        String sJSON = HttpGetString("查询","系统信息","");

        try
        {
            if ( !sJSON.equals("") )
            {
                // Each field reparses the whole reply through GetJSONObject; a missing key throws,
                // and the catch below leaves whatever was assigned before that point.
                int nCode = GetJSONObject(sJSON).getInt("code");
                if (nCode == 0)
                {
                    ftData.sVersion = GetJSONObject(sJSON).getString("Version");
                    ftData.sOEMName = GetJSONObject(sJSON).getString("OEMName");
                    ftData.sShopName = GetJSONObject(sJSON).getString("ShopName");
                    // Swaps in a fixed text when the server reports the unregistered shop name and
                    // the app label matches one specific value.
                    if (ftData.sShopName.equals("请注册登记本软件") && ftData.sApplicationLabel.equals("飞天电子菜谱") )
                    {
                        ftData.sShopName = "http://www.vendor.example";
                    }
                    // String comparison, character by character: "4.60", "4.61" and "4.7" pass,
                    // "4.59" does not; older servers send no "SoldOutDD", so it stays "".
                    if (ftData.sVersion.compareTo("4.60") >= 0)
                    {
                        ftData.sSoldOutDD = GetJSONObject(sJSON).getString("SoldOutDD");
                    }
                }
                else
                {
                    // On a nonzero code the shop name field carries the server's error message, so
                    // the UI that shows the name shows the error there.
                    ftData.sShopName = GetJSONObject(sJSON).getString("msg");
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Downloads the product database only when the server's update time string sorts after the one
     * stored locally.
     */
    public static void AutoUpdateData()
    {
        String sServerDataTime = HttpGetString("查询","商品数据更新时间","");
        String sLocalDataTime = ftData.ReadString("DataUpdateTime","");

        // Plain string order. A failed request returns "", which never sorts after anything (for
        // example "" against "" gives 0), so a lost connection never starts a download.
        if ( sLocalDataTime.compareTo(sServerDataTime) < 0 )
        {
            try
            {
                String sBase64 = HttpGetString("查询","商品数据","");
                if ( !sBase64.equals("") )
                {
                    // The stored time is written only after the file write returns, so if
                    // Base64ToFile throws, the old time stays and the next call tries again.
                    ftTool.Base64ToFile(sBase64, ftData.sDBFileName);
                    ftData.WriteString("DataUpdateTime", sServerDataTime);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the database no matter what time is stored, and returns true only if a non-empty
     * body arrived and was written.
     */
    public static boolean ForceUpdateData()
    {
        boolean bResult = false;
        try
        {
            String sBase64 = HttpGetString("查询","更新数据","");
            // Requested after the data. If only this request fails, "" is stored as the update
            // time, and any non-empty server time then sorts after it, so the next AutoUpdateData
            // downloads again.
            String sServerDataTime = HttpGetString("查询","商品数据更新时间","");

            if ( !sBase64.equals("") )
            {
                ftTool.Base64ToFile(sBase64, ftData.sDBFileName);
                ftData.WriteString("DataUpdateTime", sServerDataTime);
                bResult = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * Replaces ftCommon.roomstatusList with the server's room list and returns true only if every
     * entry parsed. The failure message is a Toast on ftData.contextMenu, so it must run where a
     * Toast can be shown.
     */
    public static boolean GetRoomStatusList()
    {
        boolean bResult = false;
        String sJSON = HttpGetString("查询","房台状态","");

        if (sJSON.equals(""))
        {
            Toast.makeText(ftData.contextMenu, "服务器连接失败", Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                JSONArray ja = GetJSONObject(sJSON).getJSONArray("RoomStatus");
                // The new list is made only after "RoomStatus" has been read; if a later entry
                // lacks a key, the list keeps the entries parsed so far and the method returns
                // false.
                ftCommon.roomstatusList = new ArrayList<classRoomStatus>();
                for (int i = 0; i < ja.length(); ++i) {
                    JSONObject jo = ja.getJSONObject(i);
                    classRoomStatus rsTemp = new classRoomStatus();

                    rsTemp.ROOMNO = jo.getString("ROOMNO");
                    rsTemp.SUBNO = jo.getInt("SUBNO");
                    rsTemp.BILLNO = jo.getString("BILLNO");
                    rsTemp.ROOMNAME = jo.getString("ROOMNAME");
                    rsTemp.ROOMSTATUS = jo.getString("ROOMSTATUS");

                    ftCommon.roomstatusList.add(rsTemp);
                }

                bResult = true;
            }
            catch (Exception e) {
            }
        }
        return bResult;
    }

    /**
     * Loads an open bill from the server into ftData.billPos, refreshes bar mode and the sold-out
     * list, and returns true on success. Fields are written one by one, so a failure partway
     * leaves billPos partly updated with false returned.
     */
    public static boolean OpenPosBill( String sBillNo, String sRoomNo, int nSubNo )
    {
        boolean bResult = false;

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("BillNo", sBillNo);
            joParam.put("RoomNo", sRoomNo);
            joParam.put("SubNo",nSubNo);
            String sJSON = HttpGetString("查询","开台帐单",joParam.toString());

            if ( sJSON.equals("") )
            {
                Toast.makeText(ftData.contextMenu, "服务器连接失败", Toast.LENGTH_SHORT).show();
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                String sMsg = joReceive.getString("msg");
                if ( nCode == 0 )
                {
                    // Confirmed orders are cleared before the server's orders are added back
                    // below, so reopening a bill does not list them twice.
                    ftData.billPos.ClearConfirmedOrder();
                    ftData.billPos.sBillNo = sBillNo;
                    ftData.billPos.sRoomNo = sRoomNo;
                    ftData.billPos.nSubNo = nSubNo;
                    ftData.billPos.sRoomName = ftCommon.GetRoom( sRoomNo ).ROOMNAME;

                    JSONObject joData = joReceive.getJSONObject("data");

                    JSONObject joBill = joData.getJSONObject("Bill");
                    ftData.billPos.Bill.BILLNO = joBill.getString("BILLNO");

                    ftData.sRoomDisabledDDType = joData.getString("RoomDisabledDDType");
                    // The server marks bar mode by putting the tag inside the disabled
                    // product-type string; the tag is removed so the rest can be used as the plain
                    // list. For example "A,B[酒吧模式]" sets bBarMode and leaves "A,B".
                    if (ftData.sRoomDisabledDDType.indexOf("[酒吧模式]") >= 0)
                    {
                        ftData.bBarMode = true;
                        ftData.sRoomDisabledDDType = ftData.sRoomDisabledDDType.replace("[酒吧模式]", "");
                    }
                    else
                    {
                        ftData.bBarMode = false;
                    }

                    if (ftData.sVersion.compareTo("4.60") >= 0)
                    {
                        ftData.sSoldOutDD = joData.getString("SoldOutDD");
                    }

                    JSONObject joBillRoom = joData.getJSONObject("BillRoom");
                    // Bill, room and sub numbers come from the caller's arguments and the name
                    // from the local room list; only guest, time, clerk, waiter and memo fields
                    // come from "BillRoom".
                    ftData.billPos.Room.BILLNO = sBillNo;
                    ftData.billPos.Room.ROOMNO = sRoomNo;
                    ftData.billPos.Room.SUBNO = nSubNo;
                    ftData.billPos.Room.ROOMNAME = ftData.billPos.sRoomName;

                    ftData.billPos.Room.GUESTNAME = joBillRoom.getString("GUESTNAME");
                    ftData.billPos.Room.GUESTNUM = joBillRoom.getDouble("GUESTNUM");
                    ftData.billPos.Room.OPENTIME = joBillRoom.getString("OPENTIME");
                    ftData.billPos.Room.CLERKNO = joBillRoom.getString("CLERKNO");
                    ftData.billPos.Room.CLERKNAME = joBillRoom.getString("CLERKNAME");
                    ftData.billPos.Room.WAITERNO = joBillRoom.getString("WAITERNO");
                    ftData.billPos.Room.WAITERNAME = joBillRoom.getString("WAITERNAME");
                    ftData.billPos.Room.MEMO = joBillRoom.getString("MEMO");

                    JSONArray jaBillOrderList = joData.getJSONArray("BillOrder");
                    for( int i = 0; i < jaBillOrderList.length(); ++i )
                    {
                        JSONObject joBillOrder = jaBillOrderList.getJSONObject(i);
                        classBillOrderRecord orderTemp = new classBillOrderRecord();
                        orderTemp.bNew = false;
                        // Numbering starts at 1, so the first server order gets nIndex 1 and
                        // sIndex "1".
                        orderTemp.nIndex = i + 1;
                        orderTemp.sIndex = String.valueOf(i + 1);
                        // Orders loaded from the server are marked as already sent and not new, so
                        // a later DoSendOrder, which sends billPos's new orders, should not send
                        // them again.
                        orderTemp.sStatus = "已下单";
                        orderTemp.TEMPORARY = false;
                        orderTemp.EDITPRICE = false;

                        orderTemp.BILLNO = joBillOrder.getString("BILLNO");
                        orderTemp.ROOMNO = joBillOrder.getString("ROOMNO");
                        orderTemp.SUBNO = joBillOrder.getInt("SUBNO");
                        orderTemp.ORDERNO = joBillOrder.getString("ORDERNO");
                        orderTemp.DDNO = joBillOrder.getString("DDNO");
                        orderTemp.DDNAME = joBillOrder.getString("DDNAME");
                        orderTemp.DDUNIT = joBillOrder.getString("DDUNIT");
                        orderTemp.DDPRICE = joBillOrder.getDouble("DDPRICE");
                        orderTemp.ORGPRICE = joBillOrder.getDouble("ORGPRICE");
                        orderTemp.ADDPRICE = joBillOrder.getDouble("ADDPRICE");
                        orderTemp.PRICETYPE = joBillOrder.getString("PRICETYPE");
                        orderTemp.DDNUM = joBillOrder.getDouble("DDNUM");
                        orderTemp.RETURNNUM = joBillOrder.getDouble("RETURNNUM");
                        orderTemp.COUNTNUM = joBillOrder.getDouble("COUNTNUM");

                        orderTemp.DISCRATE = joBillOrder.getInt("DISCRATE");
                        orderTemp.ISDDSET = joBillOrder.getBoolean("ISDDSET");
                        orderTemp.ISDDMAKEUP = joBillOrder.getBoolean("ISDDMAKEUP");
                        orderTemp.DDSETNO = joBillOrder.getString("DDSETNO");
                        orderTemp.ISGIFT = joBillOrder.getBoolean("ISGIFT");
                        orderTemp.PRINTMEMO = joBillOrder.getString("PRINTMEMO");
                        orderTemp.PASSMODE = joBillOrder.getString("PASSMODE");
                        orderTemp.FEEORDER = joBillOrder.getDouble("FEEORDER");

                        orderTemp.ORDERTIME = joBillOrder.getString("ORDERTIME");
                        orderTemp.CLERKNO = joBillOrder.getString("CLERKNO");
                        orderTemp.CLERKNAME = joBillOrder.getString("CLERKNAME");
                        orderTemp.GIFTCLERKNO = joBillOrder.getString("GIFTCLERKNO");
                        orderTemp.GIFTCLERKNAME = joBillOrder.getString("GIFTCLERKNAME");
                        orderTemp.SALERNO = joBillOrder.getString("SALERNO");
                        orderTemp.SALERNAME = joBillOrder.getString("SALERNAME");

                        // SERVERNO and SERVERNAME are optional in the reply; when missing, the
                        // catch below leaves them "", while every other key is required and a
                        // missing one aborts the whole load.
                        orderTemp.SERVERNO = "";
                        orderTemp.SERVERNAME = "";
                        try
                        {
                            orderTemp.SERVERNO = joBillOrder.getString("SERVERNO");
                            orderTemp.SERVERNAME = joBillOrder.getString("SERVERNAME");
                        }
                        catch (Exception e)
                        {
                        }

                        // add(i, …) puts the server orders at positions 0 to n-1 in server order,
                        // ahead of anything still in Orders after ClearConfirmedOrder.
                        ftData.billPos.Orders.add(i, orderTemp);
                    }
                    bResult = true;
                }
                else
                {
                    Toast.makeText(ftData.contextMenu, sMsg, Toast.LENGTH_SHORT).show();
                    // When the server says the room is not open, unsent orders are dropped as
                    // well, since they no longer belong to an open bill.
                    if (sMsg.equals("该房台不是开台状态"))
                    {
                        ftData.billPos.ClearNewOrder();
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        return  bResult;
    }

    /**
     * Returns "" on success, otherwise the server's message, a connection-failure text, or an
     * exception's message, which can be null. A temporary login fills only the temporary clerk
     * fields, which HttpGetString sends while no regular clerk is logged in.
     */
    public static String ClerkLogin( String sClerkNo, String sPassword, boolean bTempLogin )
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("ClerkNo",sClerkNo );
            joParam.put("Password", sPassword);
            String sJSON = HttpGetString("操作","员工登录",joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    // "data" is read as a string and parsed again into its own object before its
                    // fields are read.
                    JSONObject joData =  new JSONObject( joReceive.getString("data") );
                    if ( bTempLogin )
                    {
                        ftData.sTempClerkNo = sClerkNo;
                        ftData.sTempClerkName = joData.getString("ClerkName");
                    }
                    else
                    {
                        ftData.sClerkNo = sClerkNo;
                        ftData.sClerkName = joData.getString("ClerkName");
                        // Only a regular login refreshes the disabled room areas and product
                        // types; a temporary login leaves the values from the last regular login.
                        ftData.sClerkDisabledRoomArea = joData.getString("ClerkDisabledRoomArea");
                        ftData.sClerkDisabledDDType = joData.getString("ClerkDisabledDDType");
                    }
                }
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return  sMsg;
    }

    /**
     * Looks up a salesperson's name and, on success, stores both number and name in ftData.
     * Returns "" on success or a message, which can be null when it comes from an exception.
     */
    public static String GetSalerName( String sSalerNo )
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("SalerNo", sSalerNo);
            String sJSON = HttpGetString("操作","推销员姓名",joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    JSONObject joData =  new JSONObject( joReceive.getString("data") );
                    ftData.sSalerNo = sSalerNo;
                    ftData.sSalerName = joData.getString("SalerName");
                }
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return  sMsg;
    }

    /**
     * Looks up the name for sServerNo, with the product number sent along, and stores number and
     * name in ftData on success. Return values follow the same "" or message rule as GetSalerName.
     */
    public static String GetServerName( String sServerNo, String sDDNo )
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("ServerNo", sServerNo);
            joParam.put("DDNo",sDDNo);
            String sJSON = HttpGetString("操作","技师姓名",joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    JSONObject joData =  new JSONObject( joReceive.getString("data") );
                    ftData.sServerNo = sServerNo;
                    ftData.sServerName = joData.getString("ServerName");
                }
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return  sMsg;
    }

    /**
     * Opens a room on the server and, on success, points ftData.roomSelected at the new bill;
     * failures appear only as a Toast and a false result.
     */
    public static boolean DoOpenRoom( String sRoomNo, int nGuestNum, String sWaiterNo )
    {
        boolean bResult = false;

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("RoomNo", sRoomNo);
            joParam.put("GuestNum", nGuestNum);
            joParam.put("WaiterNo", sWaiterNo);
            String sJSON = HttpGetString("操作","开台",joParam.toString());

            if ( sJSON.equals("") )
            {
                Toast.makeText(ftData.contextMenu, "服务器连接失败", Toast.LENGTH_SHORT).show();
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                String sMsg = joReceive.getString("msg");
                if (nCode != 0)
                {
                    Toast.makeText(ftData.contextMenu, sMsg, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    JSONObject joData = new JSONObject(joReceive.getString("data"));
                    ftData.roomSelected.BILLNO = joData.getString("BILLNO");
                    ftData.roomSelected.ROOMNO = sRoomNo;
                    // A freshly opened room is always stored as sub number 0; fields not set here,
                    // such as the room name, keep their earlier values.
                    ftData.roomSelected.SUBNO = 0;
                    ftData.roomSelected.ROOMSTATUS = "开台";
                    bResult = true;
                }
            }
        }
        catch (Exception e)
        {
        }

        return bResult;
    }

    /**
     * Sends the new orders that billPos serialises and returns "" when the server accepts them.
     * Local state is not changed here, so marking orders as sent and reloading is up to the
     * caller, for example through OpenPosBill.
     */
    public static String DoSendOrder()
    {
        String sMsg = "";

        try
        {
            String sJSON = HttpGetString("操作","下单",ftData.billPos.GetNewOrderJSONString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    sMsg = "";
                }
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return sMsg;
    }

    /**
     * Asks the server for a payment QR code for the current bill and writes it to
     * ftData.sPayQRFile.
     */
    public static String DoScanPay()
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("BillNo",ftData.billPos.sBillNo);
            joParam.put("RoomNo",ftData.billPos.sRoomNo);
            joParam.put("SubNo", ftData.billPos.nSubNo );
            String sJSON = HttpGetString("操作","扫码支付",joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    sMsg = "";
                    // The old image is deleted first, so after a successful call the file is
                    // either the new code or missing when "QR" came back empty, never a code from
                    // an earlier bill.
                    ftTool.DeleteFile(ftData.sPayQRFile);
                    JSONObject joData = new JSONObject( joReceive.getString("data") );
                    String sBase64 = joData.getString("QR");
                    if  ( !sBase64.equals("") )
                    {
                        ftTool.Base64ToJpgFile(sBase64, ftData.sPayQRFile);
                    }
                }
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return  sMsg;
    }

    /**
     * Asks the server to hurry one order line of the current bill, identified by sOrderNo; returns
     * "" on success or a message.
     */
    public static String DoHurryOrder( String sOrderNo )
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("BillNo", ftData.billPos.sBillNo);
            joParam.put("RoomNo", ftData.billPos.sRoomNo);
            joParam.put("SubNo",ftData.billPos.nSubNo);
            joParam.put("OrderNo",sOrderNo);
            String sJSON = HttpGetString("操作","催菜",joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    sMsg = "";
                }
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return sMsg;
    }

    /**
     * Returns fReturnNum units of one order line of the current bill; the local bill is not
     * changed, so its RETURNNUM values stay as they were until the bill is reloaded.
     */
    public static String DoReturnOrder( String sOrderNo, double fReturnNum )
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("BillNo", ftData.billPos.sBillNo);
            joParam.put("RoomNo", ftData.billPos.sRoomNo);
            joParam.put("SubNo",ftData.billPos.nSubNo);
            joParam.put("OrderNo",sOrderNo);
            joParam.put("ReturnNum",fReturnNum);
            String sJSON = HttpGetString("操作","退单",joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    sMsg = "";
                }
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return sMsg;
    }

    /**
     * Sends sOp as the event name with the current bill's numbers as data, so one method serves
     * every room operation whose parameters are only the bill, room and sub number.
     */
    public static String DoRoomOp( String sOp )
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("BillNo", ftData.billPos.sBillNo);
            joParam.put("RoomNo", ftData.billPos.sRoomNo);
            joParam.put("SubNo",ftData.billPos.nSubNo);
            String sJSON = HttpGetString("操作",sOp,joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    sMsg = "";
                }
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return sMsg;
    }

    /**
     * Moves the current bill to room sRoomNo2. On success roomSelected takes the bill, room and
     * sub numbers from the reply, because the server may assign a sub number in the target room;
     * billPos itself is not updated.
     */
    public static String DoMoveRoom( String sRoomNo2 )
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("BillNo", ftData.billPos.sBillNo);
            joParam.put("RoomNo", ftData.billPos.sRoomNo);
            joParam.put("SubNo",ftData.billPos.nSubNo);
            joParam.put("RoomNo2",sRoomNo2);
            String sJSON = HttpGetString("操作","转台",joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    JSONObject joData = new JSONObject(joReceive.getString("data"));
                    ftData.roomSelected.BILLNO = joData.getString("BILLNO");
                    ftData.roomSelected.ROOMNO = joData.getString("ROOMNO");
                    ftData.roomSelected.SUBNO = joData.getInt("SUBNO");
                    ftData.roomSelected.ROOMSTATUS = "开台";
                    sMsg = "";
                }
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return sMsg;
    }

    /**
     * Marks a product as sold out with quantity fSoldOutNum and refreshes the local sold-out list
     * from the reply.
     */
    public static String DoSetDDSoldOut( String sDDNo, double fSoldOutNum )
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("DDNo", sDDNo);
            joParam.put("SoldOutNum",fSoldOutNum);
            String sJSON = HttpGetString("操作","商品沽清",joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    sMsg = "";
                }
                // Read whatever the code is, so even an error reply must carry "SoldOutDD"; if it
                // does not, the exception's message replaces the server's message in the return
                // value.
                ftData.sSoldOutDD = joReceive.getString("SoldOutDD");
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return sMsg;
    }

    /**
     * Clears the sold-out mark on a product; the reply is handled as in DoSetDDSoldOut, with
     * "SoldOutDD" read on both success and error.
     */
    public static String DoSetDDSoldOutN( String sDDNo )
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("DDNo", sDDNo);
            String sJSON = HttpGetString("操作","取消沽清",joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    sMsg = "";
                }
                ftData.sSoldOutDD = joReceive.getString("SoldOutDD");
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return sMsg;
    }

    /**
     * Settles the current bill in cash for fPayFee; returns "" when the server accepts the
     * payment, otherwise the message, and leaves billPos unchanged.
     */
    public static String DoFastPay(double fPayFee )
    {
        String sMsg = "";

        try
        {
            JSONObject joParam = new JSONObject();
            joParam.put("BillNo", ftData.billPos.sBillNo);
            joParam.put("RoomNo", ftData.billPos.sRoomNo);
            joParam.put("SubNo",ftData.billPos.nSubNo);
            joParam.put("PayFee",fPayFee);
            String sJSON = HttpGetString("操作","现金结帐",joParam.toString());

            if ( sJSON.equals("") )
            {
                sMsg = "服务器连接失败";
            }
            else
            {
                JSONObject joReceive = new JSONObject(sJSON);
                int nCode = joReceive.getInt("code");
                if ( nCode != 0 )
                {
                    sMsg = joReceive.getString("msg");
                }
                else
                {
                    sMsg = "";
                }
            }
        }
        catch (Exception e)
        {
            sMsg = e.getMessage();
        }

        return sMsg;
    }
}
