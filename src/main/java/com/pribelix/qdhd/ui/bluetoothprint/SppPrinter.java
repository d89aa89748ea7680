/*
 * Keeps one static Bluetooth SPP connection to a printer for the whole app. OpenPrinter must
 * succeed before SPPWrite can send bytes, and SPPClose ends the connection. All three methods are
 * synchronized on the class, so an open, a write and a close never interleave across threads.
 * errorMessage carries the reason for the last failure to whoever shows it.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙串口(SPP)打印机: 通过 RFCOMM socket 连接打印机, 把 ESC/POS 指令和文字写给它.
 * 同一时刻只连接一台打印机; OpenPrinter 失败时 errorMessage 说明原因.
 */
public class SppPrinter {

	/** 串口服务(SPP)的标准 UUID */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** 最近一次打开或写入失败的原因 */
	public static String errorMessage = "";

	private static BluetoothSocket socket;
	private static OutputStream output;

	/**
	 * 连接指定地址的蓝牙打印机; 已有连接时先关闭它.
	 * 
	 * @return 连接成功返回true
	 */
	public static synchronized boolean OpenPrinter(String address) {
		// Dropping any earlier connection first keeps at most one socket open. errorMessage is
		// cleared only here, never by writes or closes.
		SPPClose();
		errorMessage = "";
		if (address == null || address.length() == 0) {
			errorMessage = "请先选择蓝牙打印机";
			return false;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			errorMessage = "没有找到蓝牙设备";
			return false;
		}
		if (!adapter.isEnabled()) {
			errorMessage = "蓝牙未打开，请先打开蓝牙";
			return false;
		}
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			errorMessage = "蓝牙打印机地址不正确：" + address;
			return false;
		}
		try {
			// 扫描会拖慢连接, 连接前先停止
			adapter.cancelDiscovery();
			BluetoothDevice device = adapter.getRemoteDevice(address);
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			output = socket.getOutputStream();
			return true;
		} catch (IOException e) {
			errorMessage = "连接蓝牙打印机失败：" + e.getMessage();
		} catch (SecurityException e) {
			errorMessage = "没有使用蓝牙的权限";
		}
		// Reached only after an exception. It closes a socket that was created but failed to
		// connect, so the next open starts from nothing.
		SPPClose();
		return false;
	}

	/**
	 * 把数据写给已连接的打印机
	 * 
	 * @return 写入成功返回true; 未连接或写入出错返回false
	 */
	public static synchronized boolean SPPWrite(byte[] data) {
		if (output == null) {
			errorMessage = "蓝牙打印机未连接";
			return false;
		}
		if (data == null || data.length == 0) {
			// An empty buffer counts as sent without touching the stream.
			return true;
		}
		try {
			output.write(data);
			output.flush();
			return true;
		} catch (IOException e) {
			errorMessage = "向蓝牙打印机发送数据失败：" + e.getMessage();
			return false;
		}
	}

	/**
	 * 断开与打印机的连接
	 */
	public static synchronized void SPPClose() {
		if (output != null) {
			try {
				output.flush();
				output.close();
			} catch (IOException e) {
			}
			// The fields are nulled even when close throws, so later calls skip closing and
			// SPPWrite reports not connected.
			output = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}
}
