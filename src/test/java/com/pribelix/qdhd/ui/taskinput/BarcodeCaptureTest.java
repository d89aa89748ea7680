/*
 * Robolectric tests for the scanning screen. A synthetic camera preview frame is built with an
 * EAN-13 bar code drawn in its middle and handed to the activity's camera as a preview callback.
 * The screen must return the decoded text together with the goodIndex it was started with, and it
 * must keep scanning when a frame holds no code.
 */
package com.pribelix.qdhd.ui.taskinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * 扫一扫 (CaptureActivity): a camera preview frame holding a bar code gives its text back.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureTest {

	/**
	 * The goodIndex extra is only carried through, so the result can tell the caller which row the
	 * code belongs to.
	 */
	private static CaptureActivity scanner(int goodIndex) {
		Intent intent = new Intent().putExtra("goodIndex", goodIndex);
		return Robolectric.buildActivity(CaptureActivity.class, intent.setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
	}

	/** What the camera sends while it looks at the activity's scene: an NV21 preview frame. */
	private static void frame(CaptureActivity capture, String ean13) throws Exception {
		// The activity keeps its Camera in a private field named camera, so reflection is the only
		// way to reach the shadowed camera it opened.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 uses width*height luminance bytes followed by half as many interleaved chroma
		// bytes. For example, 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// A uniform mid-grey frame with no edges, so only the drawn code can be decoded.
		Arrays.fill(data, (byte) 200);
		if (ean13 != null) {
			// Asks for a code three quarters of the frame wide and half as tall, then centres it
			// using its real size. At 640x480 with a 480x240 code, left = 80 and top = 120.
			BitMatrix code = new EAN13Writer().encode(ean13, BarcodeFormat.EAN_13, size.width * 3 / 4, size.height / 2);
			int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					// Only the luminance plane is written, row by row: dark bars are 10 and gaps
					// are 240, a strong contrast against the grey fill.
					data[(top + y) * size.width + left + x] = (byte) (code.get(x, y) ? 10 : 240);
				}
			}
		}
		ShadowCamera shadow = shadowOf(camera);
		// Delivers the frame to the activity's preview callback, as the camera would.
		shadow.invokePreviewCallback(data);
	}

	@Test
	public void aBarcodeInFrontOfTheCameraIsReturned() throws Exception {
		CaptureActivity capture = scanner(2);
		frame(capture, "6901035603010");
		assertTrue(capture.isFinishing());
		// A decoded code ends the screen with RESULT_OK; the barcode extra holds the text and
		// goodIndex echoes the value 2 given at start.
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals("6901035603010", result.getStringExtra("barcode"));
		assertEquals(2, result.getIntExtra("goodIndex", -1));
	}

	@Test
	public void aFrameWithoutBarcodeKeepsScanning() throws Exception {
		CaptureActivity capture = scanner(0);
		frame(capture, null);
		// A frame with no code must leave the screen open, so the next frame is still decoded.
		assertFalse(capture.isFinishing());
		frame(capture, "6921168509256");
		assertEquals("6921168509256", shadowOf(capture).getResultIntent().getStringExtra("barcode"));
	}
}
