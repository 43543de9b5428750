package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 拍照中转页：打开系统相机把照片写到本应用目录下的文件，拍好后以 RESULT_OK 返回，
 * 照片文件路径放在 "image_path"（调用方的 IMAGE_PATH）里；取消拍照则以 RESULT_CANCELED 返回。
 * 调用方（RealNameAuthenticationActivity、ChangeBankActivity、MerchantsGathering、UploadRiskPhoto）
 * 都用 startActivityForResult 打开，再按路径读取图片。
 */
public class UseCameraActivity extends Activity {

    public static final String IMAGE_PATH = "image_path";
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final String KEY_PHOTO_PATH = "photo_path";

    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 相机返回前本页被回收重建时，沿用原来的文件路径，不重新拍
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
            return;
        }
        takePicture();
    }

    private void takePicture() {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.galriren.hs.pay.fileprovider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_PATH, photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        if (resultCode == RESULT_OK && photoPath != null) {
            Intent result = new Intent();
            result.putExtra(IMAGE_PATH, photoPath);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
