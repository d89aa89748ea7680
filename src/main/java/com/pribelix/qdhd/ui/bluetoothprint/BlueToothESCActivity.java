/*
 * Lists the phone's bonded Bluetooth devices, decides whether the current document may be printed,
 * and sends text lines and raw command bytes to a printer through the static SppPrinter helpers.
 * onCreate loads the print configuration, takes whichever of a DlyndxEntity, DlyNdxOrderEntity or
 * StockCheckEntity arrived in the launching Intent, fills the device list and wires buttons to
 * listener classes that receive this activity. printLogic picks the document kind, stores it in
 * entityType for onListener, and then shows a dialog or calls gotoPrint, which passes
 * deviceAddress to a BluetoothPrintTask. The print_* methods each write one document layout
 * between a header and a footer built from printSettings, Print1 to Print6 send fixed test data,
 * and updateBillState marks the document as printed.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.BakPtypeStockEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.PrintConfigEntity;
import com.pribelix.qdhd.datainfo.entity.PrintSettingEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.util.NumberFormatUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

/**
 * Extends BaseActivity, which supplies the myApplication field and the showUpload helpers used
 * below. Most state sits in instance fields shared by the UI callbacks, the listener objects built
 * with this activity, and the print_* renderers. A renderer therefore prints whatever entity and
 * printSettings onCreate or onListener last stored.
 */
public class BlueToothESCActivity extends BaseActivity {

    // 蓝牙
    public static BluetoothAdapter bluetoothAdapter;
    /**
     * Address that gotoPrint passes to BluetoothPrintTask. No method in this class assigns it, so
     * gotoPrint only shows a toast until another object stores a non-empty address in this public
     * field.
     */
    public String deviceAddress;
    /**
     * Starts at -1, a value no list row can have, so it means no row has been chosen yet.
     */
    public int selectedPosition = -1;
    /**
     * Created as a daemon Timer (the true argument), so it cannot keep the process alive.
     * startTimer replaces it with a non-daemon Timer before it schedules any work.
     */
    Timer timer = new Timer(true);
    int tickCount = 0;
    /**
     * A default instance that onCreate replaces with the entity read from SettingsStore. Its
     * getIsprintbarcode() == 1 turns on the extra barcode header and barcode lines in the
     * renderers that print product rows.
     */
    PrintConfigEntity printConfig = new PrintConfigEntity();
    /**
     * Replaced in onCreate by printConfig.getVector(). Entries of setting type 0 are written
     * before a document's fields and entries of type 1 after its totals. Every renderer skips
     * entries of any other type.
     */
    private Vector<PrintSettingEntity> printSettings = new Vector<PrintSettingEntity>();// 打印标签vector
    /**
     * One map per bonded device. ListBluetoothDevice creates the list and initBlueToothList
     * appends to it.
     */
    List<Map<String, String>> deviceList;
    /**
     * Adapter over deviceList. gotoPrint treats a getCount() of zero as having no printer to
     * offer.
     */
    DeviceListAdapter deviceAdapter;

    /**
     * Looked up in ListBluetoothDevice, so initBlueToothList and refreshBluetoothDevice need that
     * method to have run first or they dereference null.
     */
    private ListView deviceListView;
    private Vector<BluetoothPrintTask> pendingTasks = new Vector<BluetoothPrintTask>();

    // 调度/订单／库存盘点对象
    DlyndxEntity dlyndxEntity;
    /**
     * printLogic and updateBillState test the three entity fields in the fixed order dlyndxEntity,
     * dlyNdxOrder, stockCheck. Only the first non-null one is ever chosen for printing or marked
     * as printed.
     */
    DlyNdxOrderEntity dlyNdxOrder;
    /**
     * Takes effect only when both entity fields above are null, because it is tested last.
     */
    StockCheckEntity stockCheck;
    /**
     * Holds the most recent DataLoadTask started from onOptionsItemSelected. Each menu selection
     * overwrites it with a new task.
     */
    DataLoadTask printTask;
    /**
     * Written by printLogic and read by onListener. Any value other than 0 to 2 falls to
     * onListener's default case and reloads nothing.
     */
    private int entityType = 0; // 0表示dlyndxEntiity 1表示dlyNdxOrder
    // 2表示stockCheck
    private DialogInterface.OnClickListener warnClickListener = new PrintConfirmListener(this);

    /**
     * One receiver object is registered twice in onCreate, once per IntentFilter. The single
     * unregisterReceiver call in onDestroy removes both registrations.
     */
    private final BroadcastReceiver discoveryReceiver = new BluetoothDiscoveryReceiver(
            this);

    /**
     * Turns a two-character hex token into one byte. The first character's position in the digit
     * string gives the high four bits and the second character's position gives the low four. So
     * "1b" gives 1 << 4 | 11 = 27 (0x1b), and "ff" gives 240 | 15 = 255, which the byte cast
     * stores as -1. Characters after the second are ignored. A token shorter than two characters
     * throws ArrayIndexOutOfBoundsException. Uppercase letters are not in the digit string, so
     * callers must lowercase first, as hexStringToBytes does.
     */
    private static byte toByte(String hexStr) {
        String digital = "0123456789abcdef";
        char[] hex2char = hexStr.toCharArray();
        // For a valid digit b holds 0 to 15. The shift on the next line promotes it to int before
        // the OR, and only the final cast narrows the result back to a byte.
        byte b = (byte) digital.indexOf(hex2char[0]);

        return (byte) (b << 4 | (byte) digital.indexOf(hex2char[1]));
    }

    /**
     * Fetches the default adapter into the static field again, cancels any scan already running
     * and starts a new one, so repeated calls restart discovery instead of stacking scans. On a
     * device without Bluetooth getDefaultAdapter returns null and the isDiscovering call throws
     * NullPointerException, so callers must only use this where an adapter exists.
     */
    final void startDiscovery() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Parses space-separated hex pairs into bytes, one byte per token. For example "1B 40" is
     * lowercased to "1b 40", splits into two tokens and yields {0x1b, 0x40}. Lowercasing first
     * lets either letter case work. Two spaces in a row, or a leading space, produce an empty
     * token that makes toByte throw. Trailing spaces are dropped by split and cause no trouble.
     */
    public static byte[] hexStringToBytes(String hexString) {
        String[] s = hexString.toLowerCase().split(" ");

        // The result length equals the token count, so each token must stand for exactly one byte.
        byte[] ret = new byte[s.length];
        for (int i = 0; i < s.length; i++) {
            ret[i] = toByte(s[i]);
        }
        return ret;
    }

    /**
     * 创建设备列表适配器并绑定到ListView列表，检查本地蓝牙是否可用
     */

    public boolean ListBluetoothDevice() {
        // Every call makes a new list and a new adapter, so rows from an earlier call are dropped.
        // The ListView is rebound to the empty adapter before the Bluetooth state is even checked.
        deviceList = new ArrayList<Map<String, String>>();
        deviceListView = (ListView) this.findViewById(R.id.bluetooth_list);
        deviceAdapter = new DeviceListAdapter(this, deviceList);
        deviceListView.setAdapter(deviceAdapter);

        // 如果没有本地蓝牙设备或未开启，提示信息并返回false
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter the method stops after binding the empty list, and onCreate then skips
        // initBlueToothList.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            return false;
        } else {

            // If an adapter exists but is switched off, an activity is requested through
            // startActivityForResult with request code 2. The list stays empty for now, and
            // onActivityResult calls initBlueToothList when that activity returns.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent("");
                startActivityForResult(enableBtIntent, 2);
                return false;
            }

        }
        // Returns true only when an adapter exists and is enabled. That is onCreate's condition
        // for listing bonded devices straight away.
        return true;
    }

    // 测试打印
    public void Print1(String deviceAddress) {
        // Each test print follows the same pattern. It opens the connection for the given address;
        // if SppPrinter.OpenPrinter returns false, it shows SppPrinter.errorMessage in a long
        // toast and writes nothing. Otherwise it writes its data and then closes the connection.
        if (!SppPrinter.OpenPrinter(deviceAddress)) {
            Toast.makeText(this, SppPrinter.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            try {
                // Only the first two bytes of each three-byte command buffer are assigned. The
                // third byte stays at the zero Java puts in every new array slot.
                byte[] send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x33;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite("\n".getBytes(""));

                send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x61;
                SppPrinter.SPPWrite(send);

                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(String.format("", "").getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});

                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite("\n".getBytes(""));

                // The same two-byte prefix, again with a zero third byte, goes out before each of
                // the following text blocks. Every block is therefore preceded by an identical
                // command.
                send = new byte[3];
                send[0] = 0x1d;
                send[1] = 0x21;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(String.format("",
                        "", "").getBytes(""));

                send = new byte[3];
                send[0] = 0x1d;
                send[1] = 0x21;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});

                SppPrinter.SPPWrite(String.format("", Integer.valueOf(1), Integer.valueOf(222), Integer.valueOf(55555555)).getBytes(""));

                send = new byte[3];
                send[0] = 0x1d;
                send[1] = 0x21;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(String.format("",
                        "").getBytes(""));

                send = new byte[3];
                send[0] = 0x1d;
                send[1] = 0x21;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(String.format("",
                        "", "").getBytes(""));

                send = new byte[3];
                send[0] = 0x1d;
                send[1] = 0x21;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(String.format("", "").getBytes(""));
                SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Sits outside the try, so the connection opened above is closed whether all writes
            // finished or an UnsupportedEncodingException cut them short.
            SppPrinter.SPPClose();
        }
    }

    /**
     * Second test print, with the same open, write and close pattern as Print1. An encoding
     * failure is swallowed without even a stack trace, and control falls through to the close.
     */
    public void Print2(String deviceAddress) {
        if (!SppPrinter.OpenPrinter(deviceAddress)) {
            Toast.makeText(this, SppPrinter.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            try {
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(String.format("\n").getBytes(""));
                // A fixed 33-character digit string (0 to 9 three times, then 012) followed by a
                // newline.
                SppPrinter.SPPWrite(String.format("012345678901234567890123456789012\n").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                SppPrinter.SPPWrite(String.format("").getBytes(""));
                // Four trailing newlines end the job. Every document renderer below ends with the
                // same run.
                SppPrinter.SPPWrite(String.format("\n\n\n\n").getBytes(""));
            } catch (UnsupportedEncodingException e) {

            }

            // Reached whether the try block finished or the silent catch absorbed an encoding
            // failure.
            SppPrinter.SPPClose();
        }
    }

    // 发送ESC/POS测试指令
    public void Print3(String deviceAddress) {
        // The longest test. It interleaves text writes with three-byte commands, several barcode
        // buffers, three 64-byte data blocks and a long run of fixed-length commands. Everything
        // sits inside one try, so the first encoding failure skips every write after it, and the
        // close still runs.
        if (!SppPrinter.OpenPrinter(deviceAddress)) {
            Toast.makeText(this, SppPrinter.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            try {

                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));

                // As in Print1, each three-byte buffer assigns only its first two bytes and relies
                // on the zero default for the third.
                byte[] send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x61;
                SppPrinter.SPPWrite(send);

                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(""
                        .getBytes(""));

                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));

                send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x61;
                SppPrinter.SPPWrite(send);

                send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x21;
                SppPrinter.SPPWrite(send);

                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("\n".getBytes(""));

                SppPrinter.SPPWrite(""
                        .getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});

                SppPrinter.SPPWrite(""
                        .getBytes(""));

                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});

                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("\n".getBytes(""));

                send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x61;
                SppPrinter.SPPWrite(send);

                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(""
                        .getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(""
                        .getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));

                // 打印条码
                byte[] send3 = new byte[12];
                // Twelve bytes are allocated but only indices 0 to 10 are assigned, so index 11
                // stays zero and the buffer ends in a zero byte.
                send3[0] = 0x1d;
                send3[1] = 0x6b;
                send3[2] = 0x02;
                send3[3] = 0x30;
                send3[4] = 0x31;
                send3[5] = 0x37;
                send3[6] = 0x31;
                send3[7] = 0x32;
                send3[8] = 0x33;
                send3[9] = 0x34;
                send3[10] = 0x35;
                // The whole array goes out in one write, trailing zero included, and a newline
                // follows it.
                SppPrinter.SPPWrite(send3);
                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));

                send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x33;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(""
                        .getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));

                // Seventeen bytes with indices 0 to 15 assigned, leaving index 16 as the trailing
                // zero. The data part, from index 3 on, is five bytes longer than in the
                // twelve-byte buffer above.
                send3 = new byte[17];
                send3[0] = 0x1d;
                send3[1] = 0x6b;
                send3[2] = 0x03;
                send3[3] = 0x30;
                send3[4] = 0x31;
                send3[5] = 0x37;
                send3[6] = 0x31;
                send3[7] = 0x32;
                send3[8] = 0x33;
                send3[9] = 0x34;
                send3[10] = 0x35;
                send3[11] = 0x36;
                send3[12] = 0x37;
                send3[13] = 0x38;
                send3[14] = 0x39;
                send3[15] = 0x35;
                SppPrinter.SPPWrite(send3);
                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(""
                        .getBytes(""));

                send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x4d;
                SppPrinter.SPPWrite(send);

                SppPrinter.SPPWrite(""
                        .getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});

                // send2 follows the three-byte pattern with a different prefix and is written just
                // before the first 64-byte block.
                byte[] send2 = new byte[3];
                send2[0] = 0x1d;
                send2[1] = 0x5a;
                SppPrinter.SPPWrite(send2);
                // Sixty-four bytes, with indices 0 to 5 and 7 to 63 assigned and index 6 left at
                // zero. The two later 64-byte blocks repeat index 5 and indices 7 to 63 exactly.
                // They differ from this block only in indices 2 to 4: those stay zero, except
                // index 3 in the last block.
                send = new byte[64];
                send[0] = 0x1b;
                send[1] = 0x5a;
                send[2] = 0x02;
                send[3] = 0x02;
                send[4] = 0x03;
                send[5] = 0x39;
                send[7] = (byte) 0xc9;
                send[8] = (byte) 0xcf;
                send[9] = (byte) 0xba;
                send[10] = (byte) 0xa3;
                send[11] = (byte) 0xd6;
                send[12] = (byte) 0xa5;
                send[13] = (byte) 0xbf;
                send[14] = (byte) 0xc2;
                send[15] = (byte) 0xb4;
                send[16] = (byte) 0xf2;
                send[17] = (byte) 0xd3;
                send[18] = (byte) 0xa1;
                send[19] = (byte) 0xbc;
                send[20] = (byte) 0xbc;
                send[21] = (byte) 0xca;
                send[22] = (byte) 0xf5;
                send[23] = (byte) 0xd3;
                send[24] = (byte) 0xd0;
                send[25] = (byte) 0xcf;
                send[26] = (byte) 0xde;
                send[27] = (byte) 0xb9;
                send[28] = (byte) 0xab;
                send[29] = (byte) 0xcb;
                send[30] = (byte) 0xbe;
                send[31] = 0x20;
                send[32] = 0x20;
                send[33] = (byte) 0xb5;
                send[34] = (byte) 0xd8;
                send[35] = (byte) 0xd6;
                send[36] = (byte) 0xb7;
                send[37] = (byte) 0xa3;
                send[38] = (byte) 0xba;
                send[39] = (byte) 0xc9;
                send[40] = (byte) 0xcf;
                send[41] = (byte) 0xba;
                send[42] = (byte) 0xa3;
                send[43] = (byte) 0xc6;
                send[44] = (byte) 0xd6;
                send[45] = (byte) 0xb6;
                send[46] = (byte) 0xab;
                send[47] = (byte) 0xd0;
                send[48] = (byte) 0xe3;
                send[49] = (byte) 0xc6;
                send[50] = (byte) 0xcc;
                send[51] = (byte) 0xc2;
                send[52] = (byte) 0xb7;
                send[53] = 0x33;
                send[54] = 0x39;
                send[55] = 0x39;
                send[56] = 0x39;
                send[57] = (byte) 0xba;
                send[58] = (byte) 0xc5;
                send[59] = 0x36;
                send[60] = (byte) 0xba;
                send[61] = (byte) 0xc5;
                send[62] = (byte) 0xc2;
                send[63] = (byte) 0xa5;
                // The 64-byte block is sent in a single write and followed by its own newline.
                SppPrinter.SPPWrite(send);

                SppPrinter.SPPWrite("\n".getBytes(""));

                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});

                send = new byte[3];
                send[0] = 0x1d;
                send[1] = 0x42;
                SppPrinter.SPPWrite(send);

                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});

                // Same twelve-byte layout as the first barcode buffer, with index 11 left zero.
                // The next buffer of this shape repeats it byte for byte.
                send3 = new byte[12];
                send3[0] = 0x1d;
                send3[1] = 0x6b;
                send3[2] = 0x04;
                send3[3] = 0x2a;
                send3[4] = 0x31;
                send3[5] = 0x32;
                send3[6] = 0x33;
                send3[7] = 0x34;
                send3[8] = 0x35;
                send3[9] = 0x36;
                send3[10] = 0x2a;
                SppPrinter.SPPWrite(send3);
                SppPrinter.SPPWrite("\n".getBytes(""));

                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});

                send3 = new byte[12];
                send3[0] = 0x1d;
                send3[1] = 0x6b;
                send3[2] = 0x04;
                send3[3] = 0x2a;
                send3[4] = 0x31;
                send3[5] = 0x32;
                send3[6] = 0x33;
                send3[7] = 0x34;
                send3[8] = 0x35;
                send3[9] = 0x36;
                send3[10] = 0x2a;
                SppPrinter.SPPWrite(send3);
                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));

                // Another twelve-byte buffer with a zero last byte. This identical content is
                // rebuilt and written four times in total. The first copy follows text writes;
                // each later copy follows a different short command.
                byte[] send4 = new byte[12];
                send4[0] = 0x1d;
                send4[1] = 0x6b;
                send4[2] = 0x01;
                send4[3] = 0x30;
                send4[4] = 0x31;
                send4[5] = 0x39;
                send4[6] = 0x37;
                send4[7] = 0x37;
                send4[8] = 0x31;
                send4[9] = 0x31;
                send4[10] = 0x30;
                SppPrinter.SPPWrite(send4);
                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));

                send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x20;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite(""
                        .getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));

                send4 = new byte[12];
                send4[0] = 0x1d;
                send4[1] = 0x6b;
                send4[2] = 0x01;
                send4[3] = 0x30;
                send4[4] = 0x31;
                send4[5] = 0x39;
                send4[6] = 0x37;
                send4[7] = 0x37;
                send4[8] = 0x31;
                send4[9] = 0x31;
                send4[10] = 0x30;
                SppPrinter.SPPWrite(send4);
                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));

                // A four-byte buffer: three bytes are assigned and index 3 stays zero.
                send = new byte[4];
                send[0] = 0x1d;
                send[1] = 0x4c;
                send[2] = 0x2f;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite(""
                        .getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));

                send4 = new byte[12];
                send4[0] = 0x1d;
                send4[1] = 0x6b;
                send4[2] = 0x01;
                send4[3] = 0x30;
                send4[4] = 0x31;
                send4[5] = 0x39;
                send4[6] = 0x37;
                send4[7] = 0x37;
                send4[8] = 0x31;
                send4[9] = 0x31;
                send4[10] = 0x30;
                SppPrinter.SPPWrite(send4);
                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));

                send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x56;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite("".getBytes(""));

                send4 = new byte[12];
                send4[0] = 0x1d;
                send4[1] = 0x6b;
                send4[2] = 0x01;
                send4[3] = 0x30;
                send4[4] = 0x31;
                send4[5] = 0x39;
                send4[6] = 0x37;
                send4[7] = 0x37;
                send4[8] = 0x31;
                send4[9] = 0x31;
                send4[10] = 0x30;
                SppPrinter.SPPWrite(send4);
                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));

                send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x56;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});

                // Second 64-byte block. Indices 2 to 4 are not assigned and stay zero; everything
                // else matches the first block.
                send = new byte[64];
                send[0] = 0x1b;
                send[1] = 0x5a;
                send[5] = 0x39;
                send[7] = (byte) 0xc9;
                send[8] = (byte) 0xcf;
                send[9] = (byte) 0xba;
                send[10] = (byte) 0xa3;
                send[11] = (byte) 0xd6;
                send[12] = (byte) 0xa5;
                send[13] = (byte) 0xbf;
                send[14] = (byte) 0xc2;
                send[15] = (byte) 0xb4;
                send[16] = (byte) 0xf2;
                send[17] = (byte) 0xd3;
                send[18] = (byte) 0xa1;
                send[19] = (byte) 0xbc;
                send[20] = (byte) 0xbc;
                send[21] = (byte) 0xca;
                send[22] = (byte) 0xf5;
                send[23] = (byte) 0xd3;
                send[24] = (byte) 0xd0;
                send[25] = (byte) 0xcf;
                send[26] = (byte) 0xde;
                send[27] = (byte) 0xb9;
                send[28] = (byte) 0xab;
                send[29] = (byte) 0xcb;
                send[30] = (byte) 0xbe;
                send[31] = 0x20;
                send[32] = 0x20;
                send[33] = (byte) 0xb5;
                send[34] = (byte) 0xd8;
                send[35] = (byte) 0xd6;
                send[36] = (byte) 0xb7;
                send[37] = (byte) 0xa3;
                send[38] = (byte) 0xba;
                send[39] = (byte) 0xc9;
                send[40] = (byte) 0xcf;
                send[41] = (byte) 0xba;
                send[42] = (byte) 0xa3;
                send[43] = (byte) 0xc6;
                send[44] = (byte) 0xd6;
                send[45] = (byte) 0xb6;
                send[46] = (byte) 0xab;
                send[47] = (byte) 0xd0;
                send[48] = (byte) 0xe3;
                send[49] = (byte) 0xc6;
                send[50] = (byte) 0xcc;
                send[51] = (byte) 0xc2;
                send[52] = (byte) 0xb7;
                send[53] = 0x33;
                send[54] = 0x39;
                send[55] = 0x39;
                send[56] = 0x39;
                send[57] = (byte) 0xba;
                send[58] = (byte) 0xc5;
                send[59] = 0x36;
                send[60] = (byte) 0xba;
                send[61] = (byte) 0xc5;
                send[62] = (byte) 0xc2;
                send[63] = (byte) 0xa5;
                SppPrinter.SPPWrite(send);

                SppPrinter.SPPWrite("\n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));

                send = new byte[3];
                send[0] = 0x1b;
                send[1] = 0x56;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite(""
                        .getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});

                // Third 64-byte block. Of indices 2 to 4, only index 3 is set, to 1.
                send = new byte[64];
                send[0] = 0x1b;
                send[1] = 0x5a;
                send[3] = 0x01;
                send[5] = 0x39;
                send[7] = (byte) 0xc9;
                send[8] = (byte) 0xcf;
                send[9] = (byte) 0xba;
                send[10] = (byte) 0xa3;
                send[11] = (byte) 0xd6;
                send[12] = (byte) 0xa5;
                send[13] = (byte) 0xbf;
                send[14] = (byte) 0xc2;
                send[15] = (byte) 0xb4;
                send[16] = (byte) 0xf2;
                send[17] = (byte) 0xd3;
                send[18] = (byte) 0xa1;
                send[19] = (byte) 0xbc;
                send[20] = (byte) 0xbc;
                send[21] = (byte) 0xca;
                send[22] = (byte) 0xf5;
                send[23] = (byte) 0xd3;
                send[24] = (byte) 0xd0;
                send[25] = (byte) 0xcf;
                send[26] = (byte) 0xde;
                send[27] = (byte) 0xb9;
                send[28] = (byte) 0xab;
                send[29] = (byte) 0xcb;
                send[30] = (byte) 0xbe;
                send[31] = 0x20;
                send[32] = 0x20;
                send[33] = (byte) 0xb5;
                send[34] = (byte) 0xd8;
                send[35] = (byte) 0xd6;
                send[36] = (byte) 0xb7;
                send[37] = (byte) 0xa3;
                send[38] = (byte) 0xba;
                send[39] = (byte) 0xc9;
                send[40] = (byte) 0xcf;
                send[41] = (byte) 0xba;
                send[42] = (byte) 0xa3;
                send[43] = (byte) 0xc6;
                send[44] = (byte) 0xd6;
                send[45] = (byte) 0xb6;
                send[46] = (byte) 0xab;
                send[47] = (byte) 0xd0;
                send[48] = (byte) 0xe3;
                send[49] = (byte) 0xc6;
                send[50] = (byte) 0xcc;
                send[51] = (byte) 0xc2;
                send[52] = (byte) 0xb7;
                send[53] = 0x33;
                send[54] = 0x39;
                send[55] = 0x39;
                send[56] = 0x39;
                send[57] = (byte) 0xba;
                send[58] = (byte) 0xc5;
                send[59] = 0x36;
                send[60] = (byte) 0xba;
                send[61] = (byte) 0xc5;
                send[62] = (byte) 0xc2;
                send[63] = (byte) 0xa5;
                SppPrinter.SPPWrite(send);
                SppPrinter.SPPWrite("\n".getBytes(""));

                // From here each write passes an array literal, so a buffer holds exactly the
                // listed bytes with no zero padding. This one has seven bytes, the next two have
                // eight, and the long run after them has eleven each.
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x01, 0x1A, 0x00, 0x3F, 0x02});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x22, 0x00, 0x00, 0x00, (byte) 0xCE, (byte) 0xd2, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x22, 0x01, 0x27, 0x02, (byte) 0xB5, (byte) 0xc4, 0x00});
                // The eleven-byte commands share their first seven bytes and differ only in bytes
                // 7 and 9. Each holds a pair of consecutive values, and the pair rises from one
                // command to the next.
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x1b, 0x00, 0x1c, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x1e, 0x00, 0x1f, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x20, 0x00, 0x21, 0x00});

                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x22, 0x00, 0x23, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x24, 0x00, 0x25, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x26, 0x00, 0x27, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x28, 0x00, 0x29, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x2A, 0x00, 0x2B, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x2c, 0x00, 0x2d, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x2e, 0x00, 0x2f, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x30, 0x00, 0x31, 0x00});

                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x32, 0x00, 0x33, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x34, 0x00, 0x35, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x36, 0x00, 0x37, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x38, 0x00, 0x39, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x3A, 0x00, 0x3B, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x3c, 0x00, 0x3d, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x3e, 0x00, 0x3f, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x40, 0x00, 0x41, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x42, 0x00, 0x43, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x44, 0x00, 0x45, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x46, 0x00, 0x47, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x48, 0x00, 0x49, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x4A, 0x00, 0x4B, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x4c, 0x00, 0x4d, 0x00});


                // Two seven-byte commands interrupt the run. The eleven-byte pattern then resumes
                // with bytes 7 and 9 still rising, up to the pair 0x7e and 0x7f.
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x22, 0x00, 0x00, 0x00, 0x41, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x22, 0x01, 0x4c, 0x00, 0x42, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x4e, 0x00, 0x4f, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x50, 0x00, 0x51, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x52, 0x00, 0x53, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x54, 0x00, 0x55, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x56, 0x00, 0x57, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x58, 0x00, 0x59, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x5A, 0x00, 0x5B, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x5c, 0x00, 0x5d, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x5e, 0x00, 0x5f, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x60, 0x00, 0x61, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x62, 0x00, 0x63, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x64, 0x00, 0x65, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x66, 0x00, 0x67, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x68, 0x00, 0x69, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x6A, 0x00, 0x6B, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x6c, 0x00, 0x6d, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x6e, 0x00, 0x6f, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x70, 0x00, 0x71, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x72, 0x00, 0x73, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x74, 0x00, 0x75, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x76, 0x00, 0x77, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x78, 0x00, 0x79, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x7A, 0x00, 0x7B, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x7c, 0x00, 0x7d, 0x00});
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x02, 0x1A, 0x00, 0x1A, 0x00, 0x7e, 0x00, 0x7f, 0x00});


                // The seven-byte command that opened the run is sent again, unchanged, before the
                // closing newlines.
                SppPrinter.SPPWrite(new byte[]{0x1d, 0x27, 0x01, 0x1A, 0x00, 0x3F, 0x02});
                SppPrinter.SPPWrite("\n \n".getBytes(""));
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite(new byte[]{});
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite("\n \n".getBytes(""));
                SppPrinter.SPPWrite("".getBytes(""));
                SppPrinter.SPPWrite("\n \n".getBytes(""));
            } catch (UnsupportedEncodingException e) {

            }

            // Reached after the try, whether the writes completed or an encoding failure stopped
            // them.
            SppPrinter.SPPClose();
        }
    }

    /**
     * The shortest test: one write and an immediate close. It needs no try block because it writes
     * only a byte-array literal and calls nothing that throws UnsupportedEncodingException.
     */
    public void Print4(String deviceAddress) {
        if (!SppPrinter.OpenPrinter(deviceAddress)) {
            Toast.makeText(this, SppPrinter.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            SppPrinter.SPPWrite(new byte[]{});
            SppPrinter.SPPClose();
        }
    }

    /**
     * The same single write as Print4, but the connection stays open for one second before
     * SPPClose.
     */
    public void Print5(String deviceAddress) {
        if (!SppPrinter.OpenPrinter(deviceAddress)) {
            Toast.makeText(this, SppPrinter.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            SppPrinter.SPPWrite(new byte[]{});
            try {
                // Sleeps on the calling thread. If that is the UI thread, the screen is blocked
                // for the full second. An interrupt ends the wait early and is ignored, and the
                // close still happens.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            SppPrinter.SPPClose();
        }
    }

    /**
     * Behaves exactly like Print5: one write, a one-second pause, then the close. onCreate wires
     * the button with id print5 through Print6Listener.
     */
    public void Print6(String deviceAddress) {
        if (!SppPrinter.OpenPrinter(deviceAddress)) {
            Toast.makeText(this, SppPrinter.errorMessage, Toast.LENGTH_LONG).show();
        } else {
            SppPrinter.SPPWrite(new byte[]{});
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            SppPrinter.SPPClose();
        }
    }

    /**
     * Finishes the activity. onKeyDown calls it for the back key, and onCreate hands this activity
     * to an ExitClickListener for the exit button.
     */
    @Override
    public void exit() {
        this.finish();
    }

    /**
     * Pads a row number to at least three digits by writing hundreds, tens and units separately.
     * So 7 gives "007", 45 gives "045" and 123 gives "123". From 1000 up, index / 100 has two or
     * more digits, so 1234 gives "12" + "3" + "4" = "1234". The last term, index % 100 % 10,
     * equals index % 10. Callers pass i + 1, so the value is at least 1.
     */
    public String formatIndex(int index) {
        return index / 100 + "" + index % 100 / 10 + "" + index % 100 % 10;
    }

    /**
     * Left-pads price so that, for a num of 3 to 10 characters, num plus the padding always spans
     * 10 characters. For example, a 5-character num gets 5 spaces, and 5 + 5 = 10. Nums of 1 or 2
     * characters get the same 7 spaces as 3. A num of length 0 or longer than 10 leaves price
     * unpadded. Only num's length matters, never its content.
     */
    public String getSpace(String price, String num) {
        switch (num.length()) {
            case 1:
            case 2:
            case 3:
                price = "       " + price;
                break;
            case 4:
                price = "      " + price;
                break;
            case 5:
                price = "     " + price;
                break;
            case 6:
                price = "    " + price;
                break;
            case 7:
                price = "   " + price;
                break;
            case 8:
                price = "  " + price;
                break;
            case 9:
                price = " " + price;
                break;
            case 10:
                price = "" + price;
                break;
            default:
                break;
        }
        return price;
    }

    /**
     * Left-pads price by a gap that shrinks by two spaces for each character of num from 4 to 15.
     * A 14-character num gets 5 spaces and a 15-character one gets 3, while nums of 1 to 3
     * characters share the widest gap. Any other length, 0 or above 15, gets a single space, so
     * unlike getSpace the result always has at least one leading space. The final toString returns
     * the same String.
     */
    public String getSpace2(String price, String num) {
        switch (num.length()) {
            case 1:
            case 2:
            case 3:
                price = "                           " + price;
                break;
            case 4:
                price = "                         " + price;
                break;
            case 5:
                price = "                       " + price;
                break;
            case 6:
                price = "                     " + price;
                break;
            case 7:
                price = "                   " + price;
                break;
            case 8:
                price = "                 " + price;
                break;
            case 9:
                price = "               " + price;
                break;
            case 10:
                price = "             " + price;
                break;
            case 11:
                price = "           " + price;
                break;
            case 12:
                price = "         " + price;
                break;
            case 13:
                price = "       " + price;
                break;
            case 14:
                price = "     " + price;
                break;
            case 15:
                price = "   " + price;
                break;
            default:
                price = " " + price;
                break;
        }
        return price.toString();
    }

    /**
     * Two checks come before printing. The device list must have at least one row, and
     * deviceAddress must be non-null and non-empty; each failure shows its own short toast. When
     * both pass, the address goes to a new BluetoothPrintTask through execute, and this method
     * does no printing itself.
     */
    public void gotoPrint() {
        if (deviceAdapter != null && deviceAdapter.getCount() > 0) {
            if (deviceAddress != null && !deviceAddress.equals("")) {
                new BluetoothPrintTask(this).execute(deviceAddress);
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends one row per bonded device to deviceList, pushes the list into the adapter and
     * attaches DeviceItemClickListener2 for taps. It returns with nothing changed when the static
     * adapter is null or switched off, which is the state after ListBluetoothDevice returned
     * false. Because rows are appended, calling it again without a fresh deviceList from
     * ListBluetoothDevice lists the bonded devices a second time.
     */
    public void initBlueToothList() {

            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                return;
            }
            // 添加已配对蓝牙设备
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                Map<String, String> map = new HashMap<String, String>();
                // 添加名称和地址
                map.put("", device.getName());
                map.put("", device.getAddress());
                deviceList.add(map);
            }

            // setListData receives the same list object the adapter was built with in
            // ListBluetoothDevice.
            deviceAdapter.setListData(deviceList);

            // Replaces any item click listener set earlier. refreshBluetoothDevice installs the
            // other listener class, so whichever of the two methods ran last decides how taps are
            // handled.
            deviceListView.setOnItemClickListener(new DeviceItemClickListener2(this));

    }

    /**
     * Left empty; onCreate does the view setup itself.
     */
    @Override
    public void initView() {

    }

    /**
     * Runs for any request code and result code, including a refused enable request. After a
     * refusal initBlueToothList finds the adapter still off and returns, so the list stays empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initBlueToothList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        // The configuration and settings are loaded before anything can print. Every print_*
        // method reads printSettings, and most also read printConfig.
        printConfig = new SettingsStore(myApplication).selectPrintSettingsEntity();
        printSettings = printConfig.getVector();
        // These placeholders are overwritten a few lines below by the Intent extras. After
        // onCreate each entity field is either the object that was passed in or null.
        dlyndxEntity = new DlyndxEntity();
        dlyNdxOrder = new DlyNdxOrderEntity();
        // 注册这个的广播从而可以接收到通知
        IntentFilter filter2 = new IntentFilter("");
        // The same receiver object is registered under two filters, and onDestroy removes both
        // with one call.
        registerReceiver(discoveryReceiver, filter2);
        IntentFilter filter1 = new IntentFilter("");
        registerReceiver(discoveryReceiver, filter1);
        ((ImageButton) findViewById(R.id.exit_button))
                .setOnClickListener(new ExitClickListener(this));
        ((Button) findViewById(R.id.print_button))
                .setOnClickListener(new PrintLogicListener(this));

        // getSerializableExtra returns null for a missing key. A null field is how printLogic and
        // updateBillState later tell which document kind this screen was opened with.
        dlyndxEntity = (DlyndxEntity) this.getIntent().getSerializableExtra("");

        dlyNdxOrder = (DlyNdxOrderEntity) this.getIntent().getSerializableExtra("");

        stockCheck = (StockCheckEntity) this.getIntent().getSerializableExtra("");

        // Bonded devices are listed here only when Bluetooth is already on. Otherwise
        // ListBluetoothDevice has already requested the enable activity, and onActivityResult
        // fills the list later.
        if (ListBluetoothDevice()) {
            initBlueToothList();
        }

        ((Button) findViewById(R.id.test1))
                .setOnClickListener(new Print1Listener(this));
        ((Button) findViewById(R.id.sl2))
                .setOnClickListener(new Print2Listener(this));
        ((Button) findViewById(R.id.print2))
                .setOnClickListener(new Print3Listener(this));
        ((Button) findViewById(R.id.print3)).setOnClickListener(new Print4Listener(this));
        ((Button) findViewById(R.id.print4))
                .setOnClickListener(new Print5Listener(this));
        ((Button) findViewById(R.id.print5))
                .setOnClickListener(new Print6Listener(this));

    }

    /**
     * Returning true shows the inflated bluetooth_print menu, whose items onOptionsItemSelected
     * handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bluetooth_print, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch keeps that from breaking teardown, and the stack trace is its only
        // trace.
        try {
            unregisterReceiver(discoveryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the back key, exit() finishes the activity and the event still passes on to super, so
     * the default back handling runs after finish(). Other keys go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the document selected by entityType from its DAO using the current object's vchcode,
     * so the fields afterwards hold the stored version rather than the Intent's copy. It does
     * nothing when params is null or empty, and it never reads the values inside params.
     */
    @Override
    public void onListener(Object... params) {
        if(params != null && params.length >= 1){
            switch (entityType) {
                case 0: {
                    // The DAO result replaces dlyndxEntity, and the detail rows below are taken
                    // from that reloaded object.
                    dlyndxEntity = new DlyndxDao(myApplication).getDlyndx(myApplication,
                            dlyndxEntity.getVchcode() + "");
                    Vector<BakDlyEntity> vector = dlyndxEntity.getDetails();
                    PtypeDao ptypeDao = new PtypeDao(myApplication);
                    // Each detail row gets, through setVector, the unit-and-price list for its
                    // product and the document's vchType, replacing any list it already had.
                    for (int i = 0; i < vector.size(); i++) {
                        BakDlyEntity bakDly = vector.elementAt(i);
                        bakDly.setVector(ptypeDao.GetPtypeUnitAndPricesList(
                                "", bakDly.getPtypeId(), dlyndxEntity.getVchType()));
                    }
                    // calculate() is called once, after the loop has given every row its list.
                    dlyndxEntity.calculate();// 单据合计
                    break;
                }
                case 1: {
                    dlyNdxOrder = new DlyNdxOrderDao(myApplication).getDlyNdxOrder(myApplication,
                            dlyNdxOrder.getVchcode() + "");
                    Vector<BakDlyOrderEntity> vector = dlyNdxOrder.getDetails();
                    PtypeDao ptypeDao = new PtypeDao(myApplication);
                    for (int i = 0; i < vector.size(); i++) {
                        BakDlyOrderEntity bakDly = vector.elementAt(i);
                        // Same per-row step as case 0, using the order's vchType.
                        bakDly.setVector(ptypeDao.GetPtypeUnitAndPricesList(
                                "", bakDly.getPtypeId(),
                                dlyNdxOrder.getVchType()));
                    }
                    dlyNdxOrder.calculate();// 单据合计
                    break;
                }
                case 2: {
                    StockCheckEntity entity = new StockCheckDao(myApplication).getStockCheck(stockCheck
                            .getVchcode() + "");
                    // Unlike cases 0 and 1, the current stockCheck is kept when the DAO finds
                    // nothing, so a failed lookup leaves the Intent's object in place.
                    if (entity != null) {
                        this.stockCheck = entity;
                    }
                    break;
                }
                default:
                    break;
            }

        }

    }

    /**
     * Returns true only for the one handled item id. Every other item returns false so the default
     * menu handling can take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isBack = false;
        switch (item.getItemId()) {


            case 2131493809: // 打印
            {
                // Each selection starts another task, even if an earlier one is still running, and
                // printTask keeps only the newest reference.
                printTask = new DataLoadTask(this);
                printTask.execute();
                isBack = true;
                break;
            }
            default:
                break;

        }

        return isBack;
    }

    /**
     * Picks the document kind, records it in entityType for onListener, and then decides between
     * printing at once and showing a dialog. dlyndxEntity counts as uploaded only when isUpload is
     * 1 or 2, so a 3 counts as not uploaded; for the order and the stock count any non-zero value
     * counts. If all three entities are null, isUpload stays false and entityType keeps its
     * previous value. Uploaded documents, and a null or empty server configuration, go straight to
     * gotoPrint.
     */
    public void printLogic(View view) {
        boolean isUpload = false;
        if (dlyndxEntity != null) {
            isUpload = (dlyndxEntity.getIsUpload() == 1 || dlyndxEntity
                    .getIsUpload() == 2);
            entityType = 0;
        } else if (dlyNdxOrder != null) {
            isUpload = (dlyNdxOrder.getIsUpload() != 0);
            entityType = 1;
        } else if (stockCheck != null) {
            isUpload = (stockCheck.getIsUpload() != 0);
            entityType = 2;
        }
        if (!isUpload) {

            // Read only for documents that are not uploaded. Rows 2 and 3 are indexed below, so a
            // non-empty configuration with fewer than four rows, or with rows shorter than two
            // entries, throws ArrayIndexOutOfBoundsException.
            String[][] config = new SettingsStore(myApplication).selectServerConfig();// 获取服务器配置
            if (config == null || config.length == 0){
                gotoPrint();
            } else{
                String server = config[3][1];
                String ip = config[2][1];
                // The server value is tested before the ip value, so when both match their
                // literals the upload dialog wins over the print warning. The dialog variant
                // follows the same entity order as above. If none of the three entities is set,
                // this branch does nothing.
                if (server != null && server.equals("")) {
                    if (dlyndxEntity != null)
                        showUpload(view, 0, dlyndxEntity, this);
                    else if (dlyNdxOrder != null)
                        showUploadOrder(view, 1, dlyNdxOrder, this);
                    else if (stockCheck != null)
                        showUploadStock(view, 2, stockCheck,
                                this);
                } else if (ip != null && ip.equals("")) {
                    // Instead of printing here, showPrintWarn leaves the final decision to
                    // warnClickListener.
                    showPrintWarn();
                } else {
                    gotoPrint();
                }
            }
        } else {
            gotoPrint();

        }
    }

    /**
     * Renders a DlyndxEntity with product rows. With print == 0 each header field gets its own
     * line, and each product gets a numbered name line, a quantity, price and amount line, and a
     * barcode line when barcodes are on. Any other print value pairs header fields and settings
     * two to a line and folds the barcode into the price line. The printed order is exactly the
     * order of the SPPWrite calls here.
     */
    public void print_input(int print) throws UnsupportedEncodingException {
        if (print == 0) {
            SppPrinter.SPPWrite("".getBytes(""));
            // Header: only settings of type 0, in their Vector order, one write each.
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getDate()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getNumber()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                   dlyndxEntity.getGatheringDate()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getKfullname() == null ? "" : dlyndxEntity.getKfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));

            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            // The count is taken once, and the Vector is only read while the rows are written.
            int detailsCount = detailVector.size();
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            // With barcodes on, the header gets one more write and each row below gets one more
            // line.
            if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            }
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                // Row numbers come from formatIndex(i + 1), so the first row prints as 001 and the
                // tenth as 010.
                SppPrinter.SPPWrite(new StringBuilder(formatIndex(i + 1))
                        .append("").append(bakDly.getPfullname())
                        .append("\n").toString().getBytes(""));

                // The price's gap is chosen from the length of the qty-and-unit text, and the
                // amount's gap from the length of getBeforeDiscountTotal's text. The amount itself
                // is qty times discount price, passed with 2 to NumberFormatUtil.getDecimalFormat.
                // For example, a qty-and-unit string six characters long gives the price four
                // leading spaces.
                SppPrinter.SPPWrite(
                        String.format(bakDly.getQty() + bakDly.getUnit1()
                                + getSpace(bakDly.getDiscountPrice() + "", bakDly.getQty() + bakDly.getUnit1())
                                + getSpace(NumberFormatUtil.getDecimalFormat(bakDly.getQty() * bakDly.getDiscountPrice(), 2) + "", bakDly.getBeforeDiscountTotal() + "")
                                + "\n").getBytes(""));
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    SppPrinter.SPPWrite(String.format("    " + bakDly.getBarcode() + "\n").getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getTotal() + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getChangeTotal() + "\n").getBytes(""));

            // The third total is worked out here as total minus changeTotal; for example, 100 and
            // 5 print the difference 95.
            SppPrinter.SPPWrite(String.format("" + (dlyndxEntity.getTotal() - dlyndxEntity.getChangeTotal()) + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format(""
                    + (dlyndxEntity.getAfullname() == null ? "" : dlyndxEntity.getAfullname()) + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getaTotal() + "\n").getBytes(""));
            // Footer: only settings of type 1, each prefixed by four spaces in this layout.
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format("    " + setting.getSettingName() + "",
                            setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("\n").getBytes(""));

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        } else {
            // Paired layout: settings, header fields and totals are combined two to a line before
            // each write.
            SppPrinter.SPPWrite("".getBytes(""));
            StringBuffer buffer = new StringBuffer();
            int printIndex = 0;
            // printIndex counts only type-0 settings, so settings of other types neither fill a
            // slot nor break a pair.
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    buffer.append(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()));
                    buffer.append("  ");
                    printIndex++;
                }
                // A pair is flushed whenever the running count is even and non-zero. The buffer is
                // cleared right away so the next pair starts empty.
                if (printIndex != 0 && printIndex % 2 == 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
                // The last setting triggers a flush of any odd leftover. With type-0 settings A, B
                // and C, the first line holds A and B and the second holds C alone.
                if (i == printSettings.size() - 1 && buffer.length() > 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
            }
            // Header fields are paired on one builder that is emptied after each write, so no line
            // repeats text from the line before.
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("",
                    dlyndxEntity.getDate() + "  "));
            builder.append(String.format("",
                    dlyndxEntity.getNumber()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()));
            builder.append(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getGatheringDate() + String.format("",
                            dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname())));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getKfullname() == null ? "" : dlyndxEntity.getKfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));

            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            } else {
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            }
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                // The name line is the index plus the product name. getSpace2 pushes the bare
                // quantity right by a gap sized from the product name alone, not counting the
                // three index digits.
                String pName1 = formatIndex(i + 1) + "" + bakDly.getPfullname();
                String priceNum = bakDly.getQty() + "";
                SppPrinter.SPPWrite((pName1 + this.getSpace2(priceNum, bakDly.getPfullname()) + "\n").getBytes(""));
                // With barcodes on, the second line carries price, amount and barcode. Each
                // getSpace2 gap is sized from a different string than the one it pads; the
                // amount's gap, for example, comes from the before-discount total prefixed with
                // six spaces.
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    SppPrinter.SPPWrite((String.format(("    " + bakDly.getDiscountPrice())
                                    + this.getSpace2(NumberFormatUtil.getDecimalFormat(bakDly.getQty() * bakDly.getDiscountPrice(), 2) + "",
                                    "      " + bakDly.getBeforeDiscountTotal())
                            ) + this.getSpace2(bakDly.getBarcode() + "", "   " + bakDly.getDiscountPrice() + bakDly.getBeforeDiscountTotal()) + "\n"
                    ).getBytes(""));
                } else {
                    // Without barcodes the amount's gap is sized from three spaces plus the price
                    // and before-discount total written together. If that text reaches 16
                    // characters, getSpace2 falls back to a single space.
                    SppPrinter.SPPWrite((String.format(("    " + bakDly.getDiscountPrice())
                            + this.getSpace2(NumberFormatUtil.getDecimalFormat(bakDly.getQty() * bakDly.getDiscountPrice(), 2) + ""
                            , "   " + bakDly.getDiscountPrice() + bakDly.getBeforeDiscountTotal()) + "\n")).getBytes(""));
                }
            }

            SppPrinter.SPPWrite(String.format("").getBytes(""));
            // Totals go two to a line: total with Afullname, then changeTotal with aTotal, then
            // the difference on its own line.
            SppPrinter.SPPWrite((String.format(
                    ""
                    , dlyndxEntity.getTotal()
            ) + String.format(
                    ""
                    , dlyndxEntity.getAfullname() == null ? "" : dlyndxEntity.getAfullname()
            )).getBytes(""));
            SppPrinter.SPPWrite((String.format(
                    ""
                    , dlyndxEntity.getChangeTotal()
            ) + String.format(
                    ""
                    , dlyndxEntity.getaTotal()
            )).getBytes(""));
            SppPrinter.SPPWrite(String.format("", dlyndxEntity.getTotal() - dlyndxEntity.getChangeTotal()).getBytes(""));
            StringBuffer buffer1 = new StringBuffer();
            // The footer pairs type-1 settings the same way the header paired type-0 ones, with
            // its own counter declared in the loop header.
            for (int i = 0, printIndex1 = 0; i < this.printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    buffer1.append(String.format(setting.getSettingName() + "", setting.getSettingValue()));
                    buffer1.append("  ");
                    printIndex1++;
                }
                if (printIndex1 != 0 && printIndex1 % 2 == 0) {
                    SppPrinter.SPPWrite(buffer1.append("\n").toString().getBytes(""));
                    buffer1.delete(0, buffer1.length());
                }
                if (i == this.printSettings.size() - 1 && buffer1.length() > 0) {
                    SppPrinter.SPPWrite(buffer1.append("\n").toString().getBytes(""));
                    buffer1.delete(0, buffer1.length());
                }
            }
            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        }
    }

    /**
     * Renders a DlyNdxOrderEntity in a single layout whatever print is. Each row gets a numbered
     * name line and a quantity, price and amount line built like print_input's first layout, plus
     * an indented barcode line when barcodes are on. The header includes ToDate.
     */
    public void print_inputorder(int print) throws UnsupportedEncodingException {
        SppPrinter.SPPWrite("".getBytes(""));
        int size = printSettings.size();
        for (int i = 0; i < printSettings.size(); i++) {
            PrintSettingEntity setting = printSettings.elementAt(i);
            if (setting.getSettingType() == 0) {
                SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                        , setting.getSettingValue()).getBytes(""));
            }
        }
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getDate()).getBytes(""));
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getNumber()).getBytes(""));
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getEfullname() == null ? "" : dlyNdxOrder.getEfullname()).getBytes(""));
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getBfullname() == null ? "" : dlyNdxOrder.getBfullname()).getBytes(""));
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getToDate()).getBytes(""));
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getKfullname() == null ? "" : dlyNdxOrder.getKfullname()).getBytes(""));
        SppPrinter.SPPWrite(String.format("").getBytes(""));

        SppPrinter.SPPWrite(String.format("").getBytes(""));
        SppPrinter.SPPWrite(String.format("").getBytes(""));
        if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
            SppPrinter.SPPWrite(String.format("").getBytes(""));
        }
        Vector<BakDlyOrderEntity> detailVector = dlyNdxOrder.getDetails();
        // index starts at 1 and increases after each use, so it always equals i + 1 and numbers
        // the rows 001, 002 and so on.
        int detailsCount = detailVector.size(), index = 1;
        for (int i = 0; i < detailsCount; i++) {
            BakDlyOrderEntity bakDly = detailVector.elementAt(i);
            SppPrinter.SPPWrite(new StringBuilder(formatIndex(index++)).append("")
                    .append(bakDly.getPfullname()).append("\n").toString().getBytes(""));

            SppPrinter.SPPWrite(
                    String.format(bakDly.getQty() + bakDly.getUnit1()
                            + getSpace(bakDly.getDiscountPrice() + "", bakDly.getQty() + bakDly.getUnit1())
                            + getSpace(NumberFormatUtil.getDecimalFormat(bakDly.getQty() * bakDly.getDiscountPrice(), 2) + "", bakDly.getBeforeDiscountTotal() + "")
                            + "\n").getBytes(""));
            if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                SppPrinter.SPPWrite(String.format("    " + bakDly.getBarcode() + "\n").getBytes(""));
            }

        }
        SppPrinter.SPPWrite(String.format("").getBytes(""));
        // An order prints a single total from getTOTAL, with no change or difference lines.
        SppPrinter.SPPWrite(String.format("" + dlyNdxOrder.getTOTAL() + "\n").getBytes(""));
        // Footer settings of type 1 are written one per call and without indent.
        for (int i = 0; i < printSettings.size(); i++) {
            PrintSettingEntity setting = printSettings.elementAt(i);
            if (setting.getSettingType() == 1) {
                SppPrinter.SPPWrite(String.format(setting.getSettingName() + "",
                        setting.getSettingValue()).getBytes(""));
            }
        }
        SppPrinter.SPPWrite(String.format("\n").getBytes(""));

        SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
    }

    /**
     * Renders a DlyndxEntity whose rows are account entries. Each row is one line: the row number,
     * account user code, account name and row total. The print == 0 layout pads with getSpace; the
     * other layout pads rows with the wider getSpace2 and pairs the header fields and footer
     * settings.
     */
    public void print_payDoc(int print) throws UnsupportedEncodingException {
        if (print == 0) {
            SppPrinter.SPPWrite("".getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getNumber()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));

            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                // The name's gap is sized from the user code's length and the total's gap from the
                // name's length, so each column moves with the text before it. A four-character
                // code, for example, gives the name six spaces.
                SppPrinter.SPPWrite(String.format(formatIndex(i + 1) + ""
                        + bakDly.getAusercode() + getSpace(bakDly.getAfullName() + "", bakDly.getAusercode() + ""
                ) + getSpace(bakDly.getTotal() + "", bakDly.getAfullName() + "") + "\n"
                ).getBytes(""));
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            // A single total line; this document prints no change or difference lines.
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getTotal() + "\n").getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + "",
                            setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("\n").getBytes(""));

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        } else {
            SppPrinter.SPPWrite("".getBytes(""));
            StringBuffer buffer = new StringBuffer();
            int printIndex = 0;
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    buffer.append(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()));
                    buffer.append("  ");
                    printIndex++;
                }
                if (printIndex != 0 && printIndex % 2 == 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
                if (i == printSettings.size() - 1 && buffer.length() > 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
            }
            StringBuilder builder = new StringBuilder();
            // The date is formatted without the two trailing spaces that the paired layouts of
            // print_input and print_sell add.
            builder.append(String.format("",
                    dlyndxEntity.getDate()));
            builder.append(String.format("",
                    dlyndxEntity.getNumber()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()));
            builder.append(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            SppPrinter.SPPWrite(String.format("").getBytes(""));

            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                // Same fields as the first layout, but padded with getSpace2. A 15-character code
                // gives the name 3 spaces, and a short code gives a far wider gap.
                SppPrinter.SPPWrite(String.format(formatIndex(i + 1) + ""
                        + bakDly.getAusercode() + getSpace2(bakDly.getAfullName() + "", bakDly.getAusercode() + ""
                ) + getSpace2(bakDly.getTotal() + "", bakDly.getAfullName() + "") + "\n"
                ).getBytes(""));
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getTotal() + "\n").getBytes(""));
            StringBuffer buffer2 = new StringBuffer();
            // Footer settings of type 1 are paired with their own counter, mirroring the header
            // pairing.
            for (int i = 0, printIndex2 = 0; i < this.printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    buffer2.append(String.format(setting.getSettingName() + "", setting.getSettingValue()));
                    buffer2.append("  ");
                    printIndex2++;
                }
                if (printIndex2 != 0 && printIndex2 % 2 == 0) {
                    SppPrinter.SPPWrite(buffer2.append("\n").toString().getBytes(""));
                    buffer2.delete(0, buffer2.length());
                }
                if (i == this.printSettings.size() - 1 && buffer2.length() > 0) {
                    SppPrinter.SPPWrite(buffer2.append("\n").toString().getBytes(""));
                    buffer2.delete(0, buffer2.length());
                }
            }
            SppPrinter.SPPWrite(String.format("\n").getBytes(""));

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        }
    }

    /**
     * Same row format as print_payDoc's first layout: number, user code, account name and total on
     * one line. Both layouts pad rows with getSpace, so they differ only in the header. The paired
     * layout joins date with number and Efullname with Dfullname, and leaves out Bfullname. Footer
     * settings print one per write in both layouts.
     */
    public void print_receipte(int print) throws UnsupportedEncodingException {
        if (print == 0) {
            SppPrinter.SPPWrite("".getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getNumber()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));

            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            // Rows are padded with getSpace, so a four-character user code gives the name six
            // spaces.
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                SppPrinter.SPPWrite(String.format(formatIndex(i + 1) + ""
                        + bakDly.getAusercode() + getSpace(bakDly.getAfullName() + "", bakDly.getAusercode() + ""
                ) + getSpace(bakDly.getTotal() + "", bakDly.getAfullName() + "") + "\n"
                ).getBytes(""));
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            // A single total line; this document prints no change or difference lines.
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getTotal() + "\n").getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + "",
                            setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("\n").getBytes(""));

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        } else {
            SppPrinter.SPPWrite("".getBytes(""));
            StringBuffer buffer = new StringBuffer();
            int printIndex = 0;
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    buffer.append(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()));
                    buffer.append("  ");
                    printIndex++;
                }
                if (printIndex != 0 && printIndex % 2 == 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
                if (i == printSettings.size() - 1 && buffer.length() > 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
            }
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("",
                    dlyndxEntity.getDate()));
            builder.append(String.format("",
                    dlyndxEntity.getNumber()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()));
            builder.append(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));

            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            // Rows are written exactly as in the first layout, so the paired layout only changes
            // the header lines.
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                SppPrinter.SPPWrite(String.format(formatIndex(i + 1) + ""
                        + bakDly.getAusercode() + getSpace(bakDly.getAfullName() + "", bakDly.getAusercode() + ""
                ) + getSpace(bakDly.getTotal() + "", bakDly.getAfullName() + "") + "\n"
                ).getBytes(""));
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getTotal() + "\n").getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + "",
                            setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("\n").getBytes(""));

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        }
    }

    /**
     * Same structure as print_input, with the change and difference totals and the barcode switch.
     * In the paired layout, the barcode variant of the price line starts with the bare price,
     * while the plain variant indents it by four spaces.
     */
    public void print_rejectgoods_input(int print) throws UnsupportedEncodingException {
        if (print == 0) {
            SppPrinter.SPPWrite("".getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getDate()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getNumber()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getGatheringDate()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getKfullname() == null ? "" : dlyndxEntity.getKfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            }
            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                SppPrinter.SPPWrite((formatIndex(i + 1) + ""
                        + bakDly.getPfullname() + "\n"
                ).getBytes(""));

                SppPrinter.SPPWrite(String.format(bakDly.getQty() + bakDly.getUnit1()
                        + getSpace(bakDly.getDiscountPrice() + "", bakDly.getQty() + bakDly.getUnit1())
                        + getSpace(NumberFormatUtil.getDecimalFormat(bakDly.getQty() * bakDly.getDiscountPrice(), 2) + ""
                        , bakDly.getBeforeDiscountTotal() + "") + "\n"
                ).getBytes(""));
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    SppPrinter.SPPWrite(String.format("    " + bakDly.getBarcode() + "\n").getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getTotal() + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getChangeTotal() + "\n").getBytes(""));

            // The difference is computed at print time: a total of 100 and a changeTotal of 5
            // print 95.
            SppPrinter.SPPWrite(String.format("" + (dlyndxEntity.getTotal() - dlyndxEntity.getChangeTotal()) + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getAfullname() + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getaTotal() + "\n").getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + "",
                            setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("\n").getBytes(""));

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        } else {
            SppPrinter.SPPWrite("".getBytes(""));
            StringBuffer buffer = new StringBuffer();
            int printIndex = 0;
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    buffer.append(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()));
                    buffer.append("  ");
                    printIndex++;
                }
                if (printIndex != 0 && printIndex % 2 == 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
                if (i == printSettings.size() - 1 && buffer.length() > 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
            }
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("",
                    dlyndxEntity.getDate() + "  "));
            builder.append(String.format("",
                    dlyndxEntity.getNumber()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()));
            builder.append(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getGatheringDate()));
            builder.append(String.format("",
                    dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getKfullname() == null ? "" : dlyndxEntity.getKfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            } else {
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            }

            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                // As in print_input, the quantity's gap is sized from the product name alone,
                // without the index digits.
                String pName1 = formatIndex(i + 1) + "" + bakDly.getPfullname();
                String priceNum = bakDly.getQty() + "";
                SppPrinter.SPPWrite((pName1 + this.getSpace2(priceNum, bakDly.getPfullname()) + "\n"
                ).getBytes(""));
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    // The amount's gap comes from six spaces plus the discount price, and the
                    // barcode's gap from three spaces plus the price and before-discount total
                    // written together.
                    SppPrinter.SPPWrite((String.format((bakDly.getDiscountPrice() + "") + this.getSpace2(NumberFormatUtil.getDecimalFormat(bakDly.getQty() * bakDly.getDiscountPrice(), 2) + ""
                                    , "      " + bakDly.getDiscountPrice())) + this.getSpace2(bakDly.getBarcode() + "", "   " + bakDly.getDiscountPrice() + bakDly.getBeforeDiscountTotal()) + "\n"
                    ).getBytes(""));
                } else {
                    SppPrinter.SPPWrite((String.format(("    " + bakDly.getDiscountPrice())
                            + this.getSpace2(NumberFormatUtil.getDecimalFormat(bakDly.getQty() * bakDly.getDiscountPrice(), 2) + ""
                            , "   " + bakDly.getDiscountPrice() + bakDly.getBeforeDiscountTotal()) + "\n")).getBytes(""));
                }
            }

            SppPrinter.SPPWrite(String.format("").getBytes(""));

            SppPrinter.SPPWrite((String.format(
                    ""
                    , dlyndxEntity.getTotal()
            ) + String.format(
                    ""
                    , dlyndxEntity.getAfullname() == null ? "" : dlyndxEntity.getAfullname()
            )).getBytes(""));
            // The aTotal argument and the difference argument below each carry their own newline
            // inside the formatted value.
            SppPrinter.SPPWrite((String.format(
                    ""
                    , dlyndxEntity.getChangeTotal()
            ) + String.format(
                    ""
                    , dlyndxEntity.getaTotal() + "\n"
            )).getBytes(""));
            SppPrinter.SPPWrite(String.format(
                    ""
                    , (dlyndxEntity.getTotal() - dlyndxEntity.getChangeTotal()) + "\n"
            ).getBytes(""));
            StringBuffer buffer1 = new StringBuffer();
            for (int i = 0, printIndex1 = 0; i < this.printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    buffer1.append(String.format(setting.getSettingName() + "", setting.getSettingValue()));
                    buffer1.append("  ");
                    printIndex1++;
                }
                if (printIndex1 != 0 && printIndex1 % 2 == 0) {
                    SppPrinter.SPPWrite(buffer1.append("\n").toString().getBytes(""));
                    buffer1.delete(0, buffer1.length());
                }
                if (i == this.printSettings.size() - 1 && buffer1.length() > 0) {
                    SppPrinter.SPPWrite(buffer1.append("\n").toString().getBytes(""));
                    buffer1.delete(0, buffer1.length());
                }
            }

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        }
    }

    /**
     * Follows print_rejectgoods_input closely, with three differences. Barcode lines are written
     * without indent. Footer settings in the print == 0 layout are indented by four spaces. The
     * paired layout pads a quantity string that includes the unit.
     */
    public void print_rejectgoods_sell(int print) throws UnsupportedEncodingException {
        if (print == 0) {
            SppPrinter.SPPWrite("".getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getDate()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getNumber()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getGatheringDate()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getKfullname() == null ? "" : dlyndxEntity.getKfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            }
            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                SppPrinter.SPPWrite(String.format(formatIndex(i + 1) + ""
                        + bakDly.getPfullname() + "\n"
                ).getBytes(""));

                // The amount is discount price times qty, the same product as in the other
                // renderers, with the factors in the other order.
                SppPrinter.SPPWrite(String.format(bakDly.getQty() + bakDly.getUnit1()
                        + getSpace(bakDly.getDiscountPrice() + "", bakDly.getQty() + bakDly.getUnit1())
                        + getSpace(NumberFormatUtil.getDecimalFormat(bakDly.getDiscountPrice() * bakDly.getQty(), 2) + ""
                        , bakDly.getBeforeDiscountTotal() + "") + "\n"
                ).getBytes(""));
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    // No leading spaces, so the barcode starts at the left edge, unlike
                    // print_input's indented barcode line.
                    SppPrinter.SPPWrite(String.format(bakDly.getBarcode() + "\n").getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getTotal() + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getChangeTotal() + "\n").getBytes(""));

            SppPrinter.SPPWrite(String.format("" + (dlyndxEntity.getTotal() - dlyndxEntity.getChangeTotal()) + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format(""
                    + (dlyndxEntity.getAfullname() == null ? "" : dlyndxEntity.getAfullname()) + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getaTotal() + "\n").getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format("    " + setting.getSettingName() + "",
                            setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        } else {
            SppPrinter.SPPWrite("".getBytes(""));
            StringBuffer buffer = new StringBuffer();
            int printIndex = 0;
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    buffer.append(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()));
                    buffer.append("  ");
                    printIndex++;
                }
                if (printIndex != 0 && printIndex % 2 == 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
                if (i == printSettings.size() - 1 && buffer.length() > 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
            }
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("",
                    dlyndxEntity.getDate() + "  "));
            builder.append(String.format("",
                    dlyndxEntity.getNumber()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()));
            builder.append(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getGatheringDate()));
            builder.append(String.format("",
                    dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getKfullname() == null ? "" : dlyndxEntity.getKfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            } else {
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            }

            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                String pName1 = formatIndex(i + 1) + "" + bakDly.getPfullname();
                // pName1 is built by concatenation and so is never null. Formatting it with %s
                // returns the same text.
                pName1 = String.format("%s", pName1);
                // The padded quantity text includes the unit here; print_input and
                // print_rejectgoods_input pad the bare quantity.
                String priceNum = bakDly.getQty() + bakDly.getUnit1();
                SppPrinter.SPPWrite((pName1 + this.getSpace2(priceNum, bakDly.getPfullname()) + "\n").getBytes(""));
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    SppPrinter.SPPWrite((String.format((bakDly.getDiscountPrice() + "") + this.getSpace2(NumberFormatUtil.getDecimalFormat(bakDly.getDiscountPrice() * bakDly.getQty(), 2) + ""
                                    , "      " + bakDly.getDiscountPrice())) + this.getSpace2(bakDly.getBarcode() + "", "   " + bakDly.getDiscountPrice() + bakDly.getBeforeDiscountTotal()) + "\n"
                    ).getBytes(""));
                } else {
                    SppPrinter.SPPWrite((String.format(("    " + bakDly.getDiscountPrice())
                            + this.getSpace2(NumberFormatUtil.getDecimalFormat(bakDly.getDiscountPrice() * bakDly.getQty(), 2) + ""
                            , "   " + bakDly.getDiscountPrice() + bakDly.getBeforeDiscountTotal()) + "\n")).getBytes(""));
                }
            }

            SppPrinter.SPPWrite(String.format("").getBytes(""));

            SppPrinter.SPPWrite((String.format(
                    ""
                    , dlyndxEntity.getTotal()
            ) + String.format(
                    ""
                    , dlyndxEntity.getAfullname() == null ? "" : dlyndxEntity.getAfullname()
            )).getBytes(""));
            SppPrinter.SPPWrite((String.format(
                    ""
                    , dlyndxEntity.getChangeTotal()
            ) + String.format(
                    ""
                    , dlyndxEntity.getaTotal() + "\n"
            )).getBytes(""));
            SppPrinter.SPPWrite(String.format(
                    ""
                    , (dlyndxEntity.getTotal() - dlyndxEntity.getChangeTotal()) + "\n"
            ).getBytes(""));
            StringBuffer buffer1 = new StringBuffer();
            for (int i = 0, printIndex1 = 0; i < this.printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    buffer1.append(String.format(setting.getSettingName() + "", setting.getSettingValue()));
                    buffer1.append("  ");
                    printIndex1++;
                }
                if (printIndex1 != 0 && printIndex1 % 2 == 0) {
                    SppPrinter.SPPWrite(buffer1.append("\n").toString().getBytes(""));
                    buffer1.delete(0, buffer1.length());
                }
                if (i == this.printSettings.size() - 1 && buffer1.length() > 0) {
                    SppPrinter.SPPWrite(buffer1.append("\n").toString().getBytes(""));
                    buffer1.delete(0, buffer1.length());
                }
            }

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        }
    }

    /**
     * Renders a DlyndxEntity without prices or totals. Each row shows quantity with unit and the
     * product user code, and the document ends with its comment. The header shows both Kfullname
     * and Kfullname2. The two layouts write rows and footer settings the same way; only the header
     * fields and type-0 settings are paired in the second.
     */
    public void print_sameprice(int print) throws UnsupportedEncodingException {
        if (print == 0) {
            SppPrinter.SPPWrite("".getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getNumber()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getKfullname() == null ? "" : dlyndxEntity.getKfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getKfullname2() == null ? "" : dlyndxEntity.getKfullname2()).getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));

            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                SppPrinter.SPPWrite((formatIndex(i + 1) + ""
                        + bakDly.getPfullname() + "\n"
                ).getBytes(""));

                // The user code's gap is chosen from the length of qty plus unit, so a
                // seven-character quantity string gives it three spaces.
                SppPrinter.SPPWrite((
                        String.format("    " + bakDly.getQty() + bakDly.getUnit1()
                                + getSpace(bakDly.getPusercode() + "", bakDly.getQty() + bakDly.getUnit1()
                        ) + "\n")
                ).getBytes(""));
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    SppPrinter.SPPWrite(String.format("    " + bakDly.getBarcode() + "\n").getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            // A null comment prints nothing. A non-null comment gets a newline appended, so the
            // line break only follows real comment text.
            SppPrinter.SPPWrite((String.format("" + (dlyndxEntity.getComment() == null ? "" : dlyndxEntity.getComment() + "\n"))).getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + "",
                            setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("\n").getBytes(""));


            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        } else {
            SppPrinter.SPPWrite("".getBytes(""));
            StringBuffer buffer = new StringBuffer();
            int printIndex = 0;
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    buffer.append(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()));
                    buffer.append("  ");
                    printIndex++;
                }
                if (printIndex != 0 && printIndex % 2 == 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
                if (i == printSettings.size() - 1 && buffer.length() > 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
            }
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("",
                    dlyndxEntity.getDate()));
            builder.append(String.format("",
                    dlyndxEntity.getNumber()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()));
            builder.append(String.format("",
                    dlyndxEntity.getDfullname() == null ? "" : dlyndxEntity.getDfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getKfullname() == null ? "" : dlyndxEntity.getKfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            // Kfullname2 gets its own line even in the paired layout.
            builder.append(String.format("",
                    dlyndxEntity.getKfullname2() == null ? "" : dlyndxEntity.getKfullname2()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));

            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                SppPrinter.SPPWrite((formatIndex(i + 1) + ""
                        + bakDly.getPfullname() + "\n"
                ).getBytes(""));

                SppPrinter.SPPWrite((String.format(
                        "    " + bakDly.getQty() + bakDly.getUnit1()
                                + getSpace(bakDly.getPusercode() + "", bakDly.getQty() + bakDly.getUnit1()
                        ) + "\n"
                )).getBytes(""));
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    SppPrinter.SPPWrite(String.format("    " + bakDly.getBarcode() + "\n").getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite((String.format("" + (dlyndxEntity.getComment() == null ? "" : dlyndxEntity.getComment() + "\n"))).getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + "",
                            setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("\n").getBytes(""));
            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        }
    }

    /**
     * Renders a DlyndxEntity with product rows and the same totals as print_input: total,
     * changeTotal, their difference, Afullname and aTotal. The print == 0 layout pads the
     * quantity, price and amount columns with getSpace. The paired layout uses fixed spacing on
     * the quantity line and moves the barcode onto the name line.
     */
    public void print_sell(int print) throws UnsupportedEncodingException {
        if (print == 0) {
            SppPrinter.SPPWrite("".getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getDate()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getNumber()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    dlyndxEntity.getKfullname() == null ? "" : dlyndxEntity.getKfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            }
            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                SppPrinter.SPPWrite((formatIndex(i + 1) + ""
                        + bakDly.getPfullname() + "\n"
                ).getBytes(""));

                // Each column is padded from other text: the quantity passes through getSpace
                // itself, the price's gap comes from qty plus unit, and the amount's gap from the
                // before-discount total.
                SppPrinter.SPPWrite(String.format(
                        getSpace(bakDly.getQty() + bakDly.getUnit1(), "")
                                + getSpace(bakDly.getDiscountPrice() + "", bakDly.getQty() + bakDly.getUnit1()
                        )
                                + getSpace(NumberFormatUtil.getDecimalFormat(bakDly.getDiscountPrice() * bakDly.getQty(), 2) + ""
                                , bakDly.getBeforeDiscountTotal() + ""
                        ) + "\n"
                ).getBytes(""));
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    SppPrinter.SPPWrite(String.format("    " + bakDly.getBarcode() + "\n").getBytes(""));
                }
            }

            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getTotal() + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getChangeTotal() + "\n").getBytes(""));

            SppPrinter.SPPWrite(String.format("" + (dlyndxEntity.getTotal() - dlyndxEntity.getChangeTotal()) + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format(""
                    + (dlyndxEntity.getAfullname() == null ? "" : dlyndxEntity.getAfullname()) + "\n").getBytes(""));
            SppPrinter.SPPWrite(String.format("" + dlyndxEntity.getaTotal() + "\n").getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + "",
                            setting.getSettingValue()).getBytes(""));
                }
            }

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        } else {
            SppPrinter.SPPWrite("".getBytes(""));
            StringBuffer buffer = new StringBuffer();
            int printIndex = 0;
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    buffer.append(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()));
                    buffer.append("  ");
                    printIndex++;
                }
                if (printIndex != 0 && printIndex % 2 == 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
                if (i == printSettings.size() - 1 && buffer.length() > 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
            }
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("",
                    dlyndxEntity.getDate() + "  "));
            builder.append(String.format("",
                    dlyndxEntity.getNumber()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            // This paired header joins Efullname with Kfullname and prints Bfullname alone;
            // print_input pairs Efullname with Dfullname instead.
            builder.append(String.format("",
                    dlyndxEntity.getEfullname() == null ? "" : dlyndxEntity.getEfullname()));
            builder.append(String.format("",
                    dlyndxEntity.getKfullname() == null ? "" : dlyndxEntity.getKfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    dlyndxEntity.getBfullname() == null ? "" : dlyndxEntity.getBfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            } else {
                SppPrinter.SPPWrite(String.format("").getBytes(""));
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));

            Vector<BakDlyEntity> detailVector = dlyndxEntity.getDetails();
            int detailsCount = detailVector.size();
            for (int i = 0; i < detailsCount; i++) {
                BakDlyEntity bakDly = detailVector.elementAt(i);
                String pName1 = formatIndex(i + 1) + ""
                        + bakDly.getPfullname();
                // With barcodes on, the barcode sits on the name line. Its getSpace2 gap is sized
                // from all of pName1, index digits included, so a name line longer than 15
                // characters gets only one space before it.
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    SppPrinter.SPPWrite(pName1.concat(this.getSpace2(bakDly.getBarcode() + "", pName1)
                            + "\n").getBytes(""));
                } else {
                    SppPrinter.SPPWrite((pName1 + "\n").getBytes(""));
                }

                // Fixed runs of spaces separate quantity, price and amount instead of length-based
                // padding, so the columns move when the values differ in width.
                SppPrinter.SPPWrite(("    "
                        + bakDly.getQty() + bakDly.getUnit1()
                        + "       " + bakDly.getDiscountPrice()
                        + "            " + NumberFormatUtil.getDecimalFormat(bakDly.getDiscountPrice() * bakDly.getQty(), 2)
                        + "\n").getBytes(""));
            }

            SppPrinter.SPPWrite(String.format("").getBytes(""));

            SppPrinter.SPPWrite((String.format(
                    ""
                    , dlyndxEntity.getTotal()
            ) + String.format(
                    ""
                    , dlyndxEntity.getAfullname() == null ? "" : dlyndxEntity.getAfullname()
            )).getBytes(""));
            SppPrinter.SPPWrite((String.format(
                    ""
                    , dlyndxEntity.getChangeTotal()
            ) + String.format(
                    ""
                    , dlyndxEntity.getaTotal() + "\n"
            )).getBytes(""));
            SppPrinter.SPPWrite(String.format(
                    ""
                    , (dlyndxEntity.getTotal() - dlyndxEntity.getChangeTotal()) + "\n"
            ).getBytes(""));
            StringBuffer buffer1 = new StringBuffer();
            for (int i = 0, printIndex1 = 0; i < this.printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    buffer1.append(String.format(setting.getSettingName() + "", setting.getSettingValue()));
                    buffer1.append("  ");
                    printIndex1++;
                }
                if (printIndex1 != 0 && printIndex1 % 2 == 0) {
                    SppPrinter.SPPWrite(buffer1.append("\n").toString().getBytes(""));
                    buffer1.delete(0, buffer1.length());
                }
                if (i == this.printSettings.size() - 1 && buffer1.length() > 0) {
                    SppPrinter.SPPWrite(buffer1.append("\n").toString().getBytes(""));
                    buffer1.delete(0, buffer1.length());
                }
            }

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        }
    }

    /**
     * Renders a DlyNdxOrderEntity in one layout whatever print is, like print_inputorder, with
     * three differences. The ToDate header line is left out. Barcode lines are unindented. Footer
     * settings are indented by four spaces.
     */
    public void print_sellorder(int print) throws UnsupportedEncodingException {
        SppPrinter.SPPWrite("".getBytes(""));
        int size = printSettings.size();
        for (int i = 0; i < printSettings.size(); i++) {
            PrintSettingEntity setting = printSettings.elementAt(i);
            if (setting.getSettingType() == 0) {
                SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                        , setting.getSettingValue()).getBytes(""));
            }
        }
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getDate()).getBytes(""));
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getNumber()).getBytes(""));
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getEfullname() == null ? "" : dlyNdxOrder.getEfullname()).getBytes(""));
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getBfullname() == null ? "" : dlyNdxOrder.getBfullname()).getBytes(""));
        SppPrinter.SPPWrite(String.format("",
                dlyNdxOrder.getKfullname() == null ? "" : dlyNdxOrder.getKfullname()).getBytes(""));
        SppPrinter.SPPWrite(String.format("").getBytes(""));

        SppPrinter.SPPWrite(String.format("").getBytes(""));
        SppPrinter.SPPWrite(String.format("").getBytes(""));
        if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
            SppPrinter.SPPWrite(String.format("").getBytes(""));
        }
        Vector<BakDlyOrderEntity> detailVector = dlyNdxOrder.getDetails();
        // index is incremented after each use, so it tracks i + 1 and numbers the rows from 001.
        int detailsCount = detailVector.size(), index = 1;
        for (int i = 0; i < detailsCount; i++) {
            BakDlyOrderEntity bakDly = detailVector.elementAt(i);
            SppPrinter.SPPWrite(new StringBuilder(formatIndex(index++)).append("")
                    .append(bakDly.getPfullname()).append("\n").toString().getBytes(""));

            SppPrinter.SPPWrite(
                    String.format(bakDly.getQty() + bakDly.getUnit1()
                            + getSpace(bakDly.getDiscountPrice() + "", bakDly.getQty() + bakDly.getUnit1())
                            + getSpace(NumberFormatUtil.getDecimalFormat(bakDly.getQty() * bakDly.getDiscountPrice(), 2) + "", bakDly.getBeforeDiscountTotal() + "")
                            + "\n").getBytes(""));
            if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                SppPrinter.SPPWrite(String.format(bakDly.getBarcode() + "\n").getBytes(""));
            }

        }
        SppPrinter.SPPWrite(String.format("").getBytes(""));
        // The single total comes from getTOTAL; no change or difference lines follow.
        SppPrinter.SPPWrite(String.format("" + dlyNdxOrder.getTOTAL() + "\n").getBytes(""));
        for (int i = 0; i < printSettings.size(); i++) {
            PrintSettingEntity setting = printSettings.elementAt(i);
            if (setting.getSettingType() == 1) {
                SppPrinter.SPPWrite(String.format("    " + setting.getSettingName() + ""
                        , setting.getSettingValue()).getBytes(""));
            }
        }
        SppPrinter.SPPWrite(String.format("\n").getBytes(""));

        SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));


    }

    /**
     * Renders the StockCheckEntity. Each row shows quantity with unit and the product user code,
     * with an optional barcode line, and no totals follow. The paired layout pairs the header
     * fields and type-0 settings but writes rows and footer settings exactly as the print == 0
     * layout does.
     */
    public void print_stockcheck(int print) throws UnsupportedEncodingException {
        if (print == 0) {
            SppPrinter.SPPWrite("".getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("",
                    stockCheck.getNumber()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    stockCheck.getEfullname() == null ? "" : stockCheck.getEfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    stockCheck.getDfullname() == null ? "" : stockCheck.getDfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("",
                    stockCheck.getKfullname() == null ? "" : stockCheck.getKfullname()).getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            Vector<BakPtypeStockEntity> detailVector = stockCheck.getDetails();
            int detailsCount = detailVector.size();
            for (int i = 0; i < detailsCount; i++) {
                BakPtypeStockEntity bakDly = detailVector.elementAt(i);
                SppPrinter.SPPWrite(new StringBuilder(formatIndex(i + 1))
                        .append("").append(bakDly.getpfullname())
                        .append("\n").toString().getBytes(""));
                // The user code's gap comes from the length of qty plus unit; for example, an
                // eight-character quantity string gives it two spaces.
                SppPrinter.SPPWrite(
                        String.format("    " + bakDly.getQty() + bakDly.getUnit1()
                                + getSpace(bakDly.getPusercode() + "", bakDly.getQty() + bakDly.getUnit1()) + "\n").getBytes(""));
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    SppPrinter.SPPWrite(String.format("    " + bakDly.getBarcode() + "\n").getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("\n").getBytes(""));

            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        } else {
            SppPrinter.SPPWrite("".getBytes(""));
            StringBuffer buffer = new StringBuffer();
            int printIndex = 0;
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 0) {
                    buffer.append(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()));
                    buffer.append("  ");
                    printIndex++;
                }
                if (printIndex != 0 && printIndex % 2 == 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
                if (i == printSettings.size() - 1 && buffer.length() > 0) {
                    SppPrinter.SPPWrite(buffer.append("\n").toString().getBytes(""));
                    buffer.delete(0, buffer.length());
                }
            }
            // The paired header joins date with number and Efullname with Dfullname, then prints
            // Kfullname alone.
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("",
                    stockCheck.getDate()));
            builder.append(String.format("",
                    stockCheck.getNumber()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    stockCheck.getEfullname() == null ? "" : stockCheck.getEfullname()));
            builder.append(String.format("",
                    stockCheck.getDfullname() == null ? "" : stockCheck.getDfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            builder.append(String.format("",
                    stockCheck.getKfullname() == null ? "" : stockCheck.getKfullname()));
            SppPrinter.SPPWrite(builder.toString().getBytes(""));
            builder.delete(0, builder.length());
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            Vector<BakPtypeStockEntity> detailVector = stockCheck.getDetails();
            int detailsCount = detailVector.size();
            for (int i = 0; i < detailsCount; i++) {
                BakPtypeStockEntity bakDly = detailVector.elementAt(i);
                SppPrinter.SPPWrite(new StringBuilder(formatIndex(i + 1))
                        .append("").append(bakDly.getpfullname())
                        .append("\n").toString().getBytes(""));
                SppPrinter.SPPWrite(
                        String.format("    " + bakDly.getQty() + bakDly.getUnit1()
                                + getSpace(bakDly.getPusercode() + "", bakDly.getQty() + bakDly.getUnit1()) + "\n").getBytes(""));
                if (this.printConfig.getIsprintbarcode() == 1) {// 是否打印条码
                    SppPrinter.SPPWrite(String.format("    " + bakDly.getBarcode() + "\n").getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("").getBytes(""));
            for (int i = 0; i < printSettings.size(); i++) {
                PrintSettingEntity setting = printSettings.elementAt(i);
                if (setting.getSettingType() == 1) {
                    SppPrinter.SPPWrite(String.format(setting.getSettingName() + ""
                            , setting.getSettingValue()).getBytes(""));
                }
            }
            SppPrinter.SPPWrite(String.format("\n").getBytes(""));
            SppPrinter.SPPWrite("\n\n\n\n".getBytes(""));
        }
    }

    /**
     * Only swaps the list's item click handler to DeviceItemClickListener. It neither rescans nor
     * rebuilds deviceList, and it needs deviceListView from ListBluetoothDevice.
     */
    public void refreshBluetoothDevice() {
        deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
    }

    @Override
    public void setData() {

    }

    /**
     * Builds a warning dialog through DialogUtils with two buttons. BUTTON_POSITIVE is listed with
     * the button_cancel label and BUTTON_NEUTRAL with button_ok. The same warnClickListener, a
     * PrintConfirmListener holding this activity, is passed for both, so whether printing follows
     * is up to that listener.
     */
    public void showPrintWarn() {
        Dialog warn = DialogUtils.creatDialog(this,
                2131165441,
                R.string.message_warning_print);
        DialogUtils.addDialogButtons(warn, new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL},
                new int[]{R.string.button_cancel, R.string.button_ok},
                warnClickListener);

        warn.show();
    }

    /**
     * Replaces timer with a new non-daemon Timer and schedules a new ScanTimeoutTask for this
     * activity.
     */
    public void startTimer() {
        timer = new Timer();
        ScanTimeoutTask task = new ScanTimeoutTask(this);
        // The first run comes after 1000 ms and then one every 1000 ms until the timer or task is
        // cancelled.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Marks the document as printed, both in storage and in memory, using the same precedence as
     * printLogic: dlyndxEntity, then dlyNdxOrder, then stockCheck. setIsprint(1) is called only
     * when the DAO's updateIsPrint returns true, so a failed update leaves the object's flag as it
     * was. With all three null, nothing happens.
     */
    public void updateBillState() {
        if (this.dlyndxEntity != null) {
            if (new DlyndxDao(myApplication).updateIsPrint(this.dlyndxEntity
                    .getVchcode()+"")) {
                dlyndxEntity.setIsprint(1);
            }

        } else if (this.dlyNdxOrder != null) {
            if (new DlyNdxOrderDao(myApplication).updateIsPrint(this.dlyNdxOrder
                    .getVchcode()+"")) {
                dlyNdxOrder.setIsprint(1);
            }
        } else if (this.stockCheck != null) {
            // Reached only when both other entities are null, so a stock count is marked only on a
            // screen opened for nothing else.
            if (new StockCheckDao(myApplication).updateIsPrint(this.stockCheck
                    .getVchcode() + "")) {
                stockCheck.setIsprint(1);
            }
        }
    }
}
