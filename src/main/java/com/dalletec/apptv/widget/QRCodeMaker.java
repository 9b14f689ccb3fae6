package com.dalletec.apptv.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code bitmaps with zxing, with a small logo in the centre.
 */
public class QRCodeMaker {

	/**
	 * A size x size QR code of text. The colours are RGB and are drawn opaque. Error correction is
	 * high, so the code still reads with the logo over its centre. Null if text can't be encoded.
	 */
	public static Bitmap makeBitmapContain(String text, int size, int color, int background, Bitmap logo) {

		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException e) {
			return null;
		}
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = (matrix.get(x, y) ? color : background) | 0xFF000000;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		if (logo != null) {
			// A fifth of the code's size, in its centre.
			int box = size / 5;
			int left = (size - box) / 2;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + box, left + box), null);
		}
		return bitmap;
	}

}
