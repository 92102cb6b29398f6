/*
 * Lets the user shoot a photo with the system camera or pick one through the system content
 * picker, then returns it as a TImage under extra_image. Both paths end in a file under the app's
 * files/pictures folder: the camera writes into it directly through a FileProvider URI, and a
 * picked image is copied there. cameraFile is the only state shared between starting the camera
 * and handling its result, so it survives recreation through the saved-state bundle.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import butterknife.OnClick;

import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.jph.takephoto.model.TImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选择一张图片（系统相机 / 系统选择器），图片存到应用自己的目录，
 * 以 RESULT_OK 返回，extra_image 为指向该文件的 TImage。
 */
public class TakePictureActivity extends BaseActivity {

    /**
     * These codes only need to differ from each other so that onActivityResult can tell the two
     * sources apart.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /**
     * 拍照时相机写入的文件
     */
    private File cameraFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_picture;
    }

    @Override
    protected void initView() {
    }

    /**
     * The cancel branch finishes without calling setResult, so the caller receives
     * RESULT_CANCELED.
     */
    @OnClick({R.id.tv_take_photo, R.id.tv_pick_photo, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_take_photo:
                takePhoto();
                break;
            case R.id.tv_pick_photo:
                // The picker returns a content URI in the result data, which is copied later, so
                // no target file is prepared here.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
                break;
            case R.id.tv_cancel:
                ActivityManagerUtil.getInstance().popOneActivity(this);
                finish();
                break;
        }
    }

    private void takePhoto() {
        // Created before launching so the path is known in onActivityResult. Each shot gets a new
        // timestamped name.
        cameraFile = newPictureFile();
        // The authority must match a FileProvider declared in the manifest, and that provider's
        // paths must cover this folder; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without these grants the camera app could not write into a content URI that this app
        // owns.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * files/pictures/IMG_时间.jpg
     */
    private File newPictureFile() {
        File dir = new File(getFilesDir(), "pictures");
        // The return value is ignored. mkdirs returns false when the folder already exists, which
        // is the usual case after the first photo.
        dir.mkdirs();
        // e.g. a call at 1234 ms gives IMG_1234.jpg.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 相机打开期间本页面可能被回收，保存相机文件的路径
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only after a photo has been started. Otherwise nothing is stored, and the
        // restore below finds null.
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds cameraFile from the saved path so the camera result still knows where the photo
        // was written after recreation.
        String path = savedInstanceState.getString("camera_file");
        if (path != null) {
            cameraFile = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消拍照或选择时留在本页面
        if (resultCode != RESULT_OK) {
            return;
        }
        // The result intent is not read here; the image is the file passed as EXTRA_OUTPUT, with
        // cameraFile set by takePhoto or the restore.
        if (requestCode == REQUEST_CAMERA) {
            backImage(new TImage(cameraFile.getAbsolutePath(), TImage.FromType.CAMERA));
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // Copying into a private file gives the caller a plain path that outlives the picker's
            // temporary read grant on the URI.
            File file = newPictureFile();
            try {
                copy(data.getData(), file);
            } catch (IOException e) {
                // On a failed copy the user stays here and can pick again.
                showToast("图片读取失败，请重试");
                return;
            }
            backImage(new TImage(file.getAbsolutePath(), TImage.FromType.OTHER));
        }
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in chunks of up to 8 KB until read returns -1; e.g. a 20,000-byte image can
            // arrive as 8192 + 8192 + 3616 bytes.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Single exit for both sources: it attaches the TImage, sets RESULT_OK, removes this activity
     * from the app's stack and finishes.
     */
    private void backImage(TImage image) {
        Intent intent = new Intent();
        intent.putExtra("extra_image", image);
        setResult(RESULT_OK, intent);
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }
}
