/*
 * Builds a 400-pixel QR code of a login link with a red logo. It then checks the code's size and
 * background, and that ZXing still reads the text back with the logo in place.
 */
package com.dalletec.apptv.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeMakerTest {

    @Test
    public void codeWithLogoReadsBackItsText() throws Exception {
        String text = "http://www.company.example/app/?tvlogin|DeviceID@0123456789abcdef";
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        // The colours are passed without an alpha byte, yet the top-left corner pixel is expected
        // to be opaque white, 0xFFFFFFFF.
        Bitmap qr = QRCodeMaker.makeBitmapContain(text, 400, 0x045F20, 0xFFFFFF, logo);

        assertEquals(400, qr.getWidth());
        assertEquals(0xFFFFFFFF, qr.getPixel(0, 0));
        int[] pixels = new int[400 * 400];
        qr.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)));
        assertEquals(text, new QRCodeReader().decode(image).getText());
    }
}
