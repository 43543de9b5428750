// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served by any registry): the card camera screen. There is no
// camera: it writes the picture (the file named by System property stub.ocr.camera.image, else a drawn JPEG) to the
// KEY_OUTPUT_FILE_PATH file and returns RESULT_OK with the KEY_CONTENT_TYPE it was given.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";

    public static final String CONTENT_TYPE_GENERAL = "general";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent() == null ? new Intent() : getIntent();
        String path = in.getStringExtra(KEY_OUTPUT_FILE_PATH);
        String contentType = in.getStringExtra(KEY_CONTENT_TYPE);
        if (TextUtils.isEmpty(path)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            writePicture(new File(path), contentType);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(KEY_CONTENT_TYPE, contentType);
        setResult(RESULT_OK, result);
        finish();
    }

    private void writePicture(File target, String label) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        byte[] data = null;
        String source = System.getProperty("stub.ocr.camera.image");
        if (!TextUtils.isEmpty(source) && new File(source).isFile()) {
            InputStream in = new FileInputStream(source);
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int len;
                while ((len = in.read(b)) != -1) {
                    buf.write(b, 0, len);
                }
                data = buf.toByteArray();
            } finally {
                in.close();
            }
        }
        if (data == null) {
            Bitmap bitmap = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.rgb(230, 236, 244));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(27f);
            canvas.drawText(label == null ? "" : label, 36f, 135f, paint);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, buf);
            bitmap.recycle();
            data = buf.toByteArray();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
