/*
 * Tests BlueToothESCActivity with Robolectric's Bluetooth shadows. setUp enables the default
 * adapter and pairs two devices, the printer at PRINTER and a headset. Each test opens the screen,
 * picks the printer through deviceAddress or a row tap, and presses test or print. printed() then
 * reads what reached the printer from the shadow RFCOMM socket for that address. The sale tests
 * first run signedInAndSynced and savedSale, and they check that the stored bill's print flag
 * stays 0.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.savedSale;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The Bluetooth print screen with Robolectric's Bluetooth adapter as the phone's: the paired printers
 * are listed, the printer is reached through an RFCOMM socket (the shadow socket stands for the
 * printer), and the print code runs as far as the screen's hidden ("") texts, charsets and extra keys
 * let it.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintTest {

	/**
	 * The address of the paired printer, which printed() uses to open its socket.
	 */
	private static final String PRINTER = "00:11:22:33:44:55";

	private BluetoothAdapter adapter;
	private CompanyServerStub stub;

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	@Before
	public void setUp() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// Both devices are bonded, so the screen lists two rows. The LinkedHashSet keeps the
		// printer first and the headset second.
		Set<BluetoothDevice> paired = new LinkedHashSet<BluetoothDevice>();
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
		shadowOf(printer).setName("票据打印机");
		paired.add(printer);
		BluetoothDevice headset = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
		shadowOf(headset).setName("蓝牙耳机");
		paired.add(headset);
		shadowOf(adapter).setBondedDevices(paired);
	}

	private static BlueToothESCActivity open(Intent intent) {
		return Robolectric.buildActivity(BlueToothESCActivity.class, intent).setup().get();
	}

	private static BlueToothESCActivity open() {
		return open(new Intent(app(), BlueToothESCActivity.class));
	}

	private static int listed(BlueToothESCActivity screen) {
		return ((ListView) screen.findViewById(R.id.bluetooth_list)).getAdapter().getCount();
	}

	/** What the printer received: the shadow socket's output, read once the app has closed it. */
	private static byte[] printed() throws Exception {
		// Reads this device's socket by the same UUID and takes the shadow's output sink, which
		// holds the bytes written to it.
		BluetoothSocket socket = adapter().getRemoteDevice(PRINTER)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		// available() sizes the buffer. read returns -1 on an empty stream, and Math.max maps that
		// to 0, so an empty array passes.
		byte[] bytes = new byte[sink.available()];
		assertEquals(bytes.length, Math.max(sink.read(bytes), 0));
		return bytes;
	}

	private static BluetoothAdapter adapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	@Test
	public void pairedDevicesAreListed() {
		BlueToothESCActivity screen = open();
		assertEquals(2, listed(screen));
	}

	@Test
	public void withBluetoothOffTheUserIsAskedToTurnItOnThenTheListFills() {
		shadowOf(adapter).setEnabled(false);
		BlueToothESCActivity screen = open();
		// With Bluetooth off, the screen starts an activity for result to enable it and lists
		// nothing. Once the shadow adapter is on, returning RESULT_OK lets the screen fill its
		// list.
		Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(0, listed(screen));

		shadowOf(adapter).setEnabled(true);
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
		assertEquals(2, listed(screen));
	}

	@Test
	public void theTestPageReachesThePrinterUpToItsFirstHiddenCharset() throws Exception {
		BlueToothESCActivity screen = open();
		// the rows keep their address under the screen's hidden key, so the printer is chosen as a tap would
		screen.deviceAddress = PRINTER;
		screen.findViewById(R.id.test1).performClick();
		// line spacing (ESC 3 n) goes out; the next line's "".getBytes("") ends the page
		assertArrayEquals(new byte[] { 0x1b, 0x33, 0 }, printed());
	}

	@Test
	public void aTappedRowGivesNoAddressSoTheTestPageAsksForAPrinter() {
		BlueToothESCActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.bluetooth_list);
		// Clicking row 0 with id 0 leaves deviceAddress null, so the test button shows the
		// choose-a-printer toast instead of connecting.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(screen.deviceAddress);
		screen.findViewById(R.id.test1).performClick();
		assertEquals("请先选择蓝牙打印机", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSaleHandedOverUnderItsKeyDoesNotArriveSoNothingIsPrinted() throws Exception {
		stub = signedInAndSynced();
		DlyndxEntity sale = savedSale("XSD-20261215-009", "00001");
		// The sale is passed under the extra key DlyndxEntity. The test asserts that the screen's
		// dlyndxEntity is null after setup and that printing ends with the no-bill toast.
		BlueToothESCActivity screen = open(new Intent(app(), BlueToothESCActivity.class).putExtra("DlyndxEntity", sale));
		assertNull(screen.dlyndxEntity);
		screen.deviceAddress = PRINTER;
		screen.findViewById(R.id.print_button).performClick();
		waitUntil(() -> "没有要打印的单据".equals(ShadowToast.getTextOfLatestToast()));
		// isprint is still 0 on the stored bill, so the bill was not marked as printed.
		assertEquals(0, new DlyndxDao(app()).getDlyndx(app(), String.valueOf(sale.getVchcode())).getIsprint());
	}

	@Test
	public void aHeldSaleIsSentToThePrinterAndStopsAtTheHiddenCharset() throws Exception {
		stub = signedInAndSynced();
		DlyndxEntity sale = savedSale("XSD-20261215-009", "00001");
		BlueToothESCActivity screen = open();
		// the sale as the screen would hold it if its hidden extra key could be read
		screen.dlyndxEntity = sale;
		screen.deviceAddress = PRINTER;
		screen.findViewById(R.id.print_button).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The print runs in the background, and the wait ends on the first toast. That toast must
		// report the charset failure, no bytes may reach the printer, and the screen must still be
		// open.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("打印失败，不支持的字符编码"));
		assertEquals(0, printed().length);
		assertFalse(screen.isFinishing());
		assertEquals(0, new DlyndxDao(app()).getDlyndx(app(), String.valueOf(sale.getVchcode())).getIsprint());
	}
}
