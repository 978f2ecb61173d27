/*
 * Shows the doctor's name and a QR code built from their id. The code is encoded with ZXing into a
 * square bit matrix, copied pixel by pixel into a bitmap, and set on the image view.
 */
package com.sec.health.health.activitys;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.util.StringUtils;

/**
 * 我的二维码：内容为 "reha01:" + 医生id，添加好友的扫一扫（AddFriendActivity）从第 7 位取出医生id。
 */
public class MyQRcodeActivity extends SimpleBaseActivity {

    /**
     * Width and height of both the encoded matrix and the bitmap, in pixels.
     */
    private static final int SIZE = 600;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("我的二维码");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_qrcode);
        ((TextView) findViewById(R.id.account_qr_name)).setText(StringUtils.nullToString(MyPreference.getUser().getDoctorName()));
        try {
            // The matrix is SIZE by SIZE, so it fits the pixel array exactly.
            BitMatrix matrix = new QRCodeWriter().encode("reha01:" + MyPreference.getUser().getDoctorId(), BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // BitMatrix is indexed (x, y) while the array is row-major. For example x = 5,
                    // y = 2 lands at 2 * 600 + 5 = 1205.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
            ((ImageView) findViewById(R.id.account_qr_code)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails, the name is still shown but the image view is left without a
            // code.
            e.printStackTrace();
        }
    }
}
