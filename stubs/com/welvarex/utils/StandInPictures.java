// Stand-in for the welvarex card-scanner SDK (com.welvarex, not served by any registry): the picture a stand-in camera "takes": the file named by a System property if it can be read,
// else a plain JPEG drawn with the given label.
package com.welvarex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StandInPictures {

    private StandInPictures() {
    }

    public static byte[] load(String property, int width, int height, String label) {
        String path = System.getProperty(property);
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.isFile()) {
                try {
                    return readAll(file);
                } catch (IOException ignored) {
                    // fall through to the drawn picture
                }
            }
        }
        return draw(width, height, label);
    }

    public static byte[] draw(int width, int height, String label) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 236, 244));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(40, 40, 40));
        paint.setTextSize(height / 10f);
        if (label != null) {
            canvas.drawText(label, width / 12f, height / 2f, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
