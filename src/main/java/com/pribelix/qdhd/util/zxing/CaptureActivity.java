/*
 * Scans bar codes from live camera preview frames with ZXing and returns the first decoded text to
 * the caller. onResume opens the camera, picks a preview size and registers for frames. Preview
 * starts at once if the surface already exists, otherwise from surfaceCreated. Each frame goes
 * through onPreviewFrame, and the decoded flag makes the first success the only one reported.
 * onPause stops frames and releases the camera, so the camera is reopened on every resume.
 */
package com.pribelix.qdhd.util.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pribelix.qdhd.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：从摄像头的预览帧中识别条码(一维码、二维码)。
 * Callers start it for a result, optionally with "goodIndex" (the row being scanned) and
 * "scantype"; on success it returns RESULT_OK with the decoded text under "barcode" and the two
 * extras echoed back. Cancel or back returns RESULT_CANCELED with no data.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume uses it to choose between
	 * starting preview now and waiting for the surface.
	 */
	private boolean hasSurface = false;
	private boolean decoded = false;
	/**
	 * Shared by every decode call; its hints are set once in onCreate.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private TextView statusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		surfaceHolder = surfaceView.getHolder();
		statusView = (TextView) findViewById(R.id.capture_status);
		findViewById(R.id.capture_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time per frame for better accuracy, and CHARACTER_SET decodes
		// byte content as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on each resume so that scanning starts over when the activity comes back.
		decoded = false;
		try {
			// Camera.open() returns null when there is no back-facing camera and throws when the
			// camera is unavailable; both cases end in the same status message.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			statusView.setText("无法打开摄像头");
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = choosePreviewSize(parameters.getSupportedPreviewSizes());
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
		}
		// The camera is opened on the main thread, so preview frames arrive there too.
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The frame callback is dropped before release so that no frame reaches a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (!hasSurface) {
			surfaceHolder.removeCallback(this);
		}
	}

	/**
	 * The largest preview size up to 1280x720, or null when the camera lists none.
	 */
	private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		if (sizes == null)
			return null;
		for (Camera.Size size : sizes) {
			// Sizes above 1280 × 720 pixels are skipped. From 1920x1080, 1280x720 and 640x480, the
			// choice is 1280x720, which equals the limit.
			if (size.width * size.height > 1280 * 720)
				continue;
			if (best == null || size.width * size.height > best.width * best.height)
				best = size;
		}
		return best;
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null)
			return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			statusView.setText("无法打开摄像头");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against starting preview twice for one surface.
		if (!hasSurface) {
			hasSurface = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Each preview frame (NV21, luminance first) is decoded as it is; a frame that gives nothing
	 * is tried once more turned a quarter, since a phone held upright sees a bar code sideways.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (decoded || data == null)
			return;
		Camera.Size size = cam.getParameters().getPreviewSize();
		if (size == null || size.width <= 0 || size.height <= 0
				|| data.length < size.width * size.height)
			return;
		int width = size.width;
		int height = size.height;
		Result result = decode(data, width, height);
		if (result == null) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates 90 degrees clockwise into an image height pixels wide: pixel (x, y)
					// lands in row x, column height - 1 - y. With width 4 and height 2, pixel (3,
					// 1) goes to index 3 × 2 + 0 = 6, which is row 3, column 0.
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			result = decode(rotated, height, width);
		}
		if (result != null) {
			decoded = true;
			handleDecode(result.getText());
		}
	}

	private Result decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			return reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			return null;
		} finally {
			// reset runs even on failure, clearing the state decodeWithState keeps between calls.
			reader.reset();
		}
	}

	/**
	 * 识别成功：提示音，然后把条码交回调用者
	 */
	private void handleDecode(String text) {
		playBeep();
		Intent intent = new Intent();
		intent.putExtra("barcode", text);
		// Absent extras come back as 0.
		intent.putExtra("goodIndex", getIntent().getIntExtra("goodIndex", 0));
		intent.putExtra("scantype", getIntent().getIntExtra("scantype", 0));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void playBeep() {
		try {
			MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Each player releases itself when the sound ends.
						mp.release();
					}
				});
				player.start();
			}
		} catch (RuntimeException e) {
			// 没有提示音也不影响扫描结果
		}
	}
}
