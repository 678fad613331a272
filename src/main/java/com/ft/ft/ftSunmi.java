/*
 * Sends a finished print job to the built-in printer. It checks that Bluetooth exists and is on,
 * finds the bonded device at PRINTER_ADDRESS, opens an RFCOMM socket for SPP_UUID and writes the
 * bytes, turning every failure into a message string instead of throwing.
 */
package com.ft.ft;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.OutputStream;
import java.util.UUID;

/**
 * Kitchen tickets on a Sunmi device: its built-in printer is a bonded Bluetooth device at a
 * fixed address, reached over the serial port profile.
 */
public class ftSunmi {
	public static final String PRINTER_ADDRESS = "00:11:22:33:44:55"; //商米内置打印机
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Returns "" when the bytes were sent, otherwise the reason the ticket was not printed.
	 */
	public static String PrintToBluetooth(byte[] bytes) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return "本机没有蓝牙，无法打印";
		if (!adapter.isEnabled())
			return "蓝牙未打开，无法打印";
		BluetoothDevice printer = null;
		// Only devices that are already bonded are searched; no discovery is started, so an
		// unpaired printer gives the not-found message.
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			if (PRINTER_ADDRESS.equals(device.getAddress()))
				printer = device;
		}
		if (printer == null)
			return "未找到内置打印机";
		try {
			BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			OutputStream out = socket.getOutputStream();
			out.write(bytes);
			// Flushed before close so that buffered bytes are sent before the socket shuts.
			out.flush();
			socket.close();
		} catch (Exception e) {
			return "打印失败：" + e.getMessage();
		}
		return "";
	}
}
