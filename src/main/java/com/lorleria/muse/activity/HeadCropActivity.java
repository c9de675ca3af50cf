/*
 * Lets the user crop a picture into a square image. initVariables decodes the file named by the
 * "file_name" extra through BitmapUtils with sizes 300 by 300, then rotates it upright from its
 * EXIF orientation. initViews shows it in a ClipZoomImageView with a 1:1 ratio. clipeImage takes
 * the clipped area, scales it to 200 by 200, writes it as a JPEG under AppConfig.ROOT_DIR and
 * returns that path as the "file_name" result.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.RelativeLayout;

import butterknife.OnClick;

import com.lorleria.muse.R;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.BitmapUtils;
import com.lorleria.muse.view.ClipZoomImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadCropActivity extends ButterKnifeBaseActivity {

  private Bitmap mSourceBitmap;
  private Bitmap mClippedBitmap;
  private ClipZoomImageView mClipImageView;
  private String mSavedPath;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_head_crop;
  }

  @Override
  protected void loadData() {
  }

  @Override
  public void onDestroy() {
    // Both bitmaps are recycled before super.onDestroy, and either may still be null if the
    // activity ends before cropping.
    if (mClippedBitmap != null) {
      mClippedBitmap.recycle();
    }
    if (mSourceBitmap != null) {
      mSourceBitmap.recycle();
    }
    super.onDestroy();
  }

  /**
   * Maps the EXIF orientation tag to degrees for the three rotate values; any other value, and any
   * file that throws IOException, gives 0.
   */
  private int readExifRotation(String filePath) {
    int degree = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(filePath);
      int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      switch (ori) {
        case ExifInterface.ORIENTATION_NORMAL:
          degree = 0;
          break;
        case ExifInterface.ORIENTATION_ROTATE_90:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          degree = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          degree = 270;
          break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return degree;
  }

  /**
   * Returns a rotated copy and recycles the input. If createBitmap runs out of memory, the
   * original is returned unrotated and stays usable.
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);

    Bitmap resultBitmap = null;

    try {
      resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    } catch (OutOfMemoryError e) {
    }
    if (resultBitmap == null) {
      resultBitmap = bitmap;
    }

    // The bitmaps are compared by identity, so if createBitmap hands back the same object, the
    // bitmap being returned is never recycled.
    if (bitmap != resultBitmap) {
      bitmap.recycle();
    }
    return resultBitmap;
  }

  public void saveClippedBitmap() {
    // The file name is the current time in milliseconds with no extension, and mkdirs creates
    // ROOT_DIR if it does not exist.
    File file = new File(AppConfig.ROOT_DIR, System.currentTimeMillis() + "");
    file.getParentFile().mkdirs();
    // The path is recorded before writing, so it is set even if the write then fails.
    mSavedPath = file.getAbsolutePath();
    try {
      FileOutputStream out = new FileOutputStream(file);
      // Quality 100 is the highest JPEG quality setting.
      mClippedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void initVariables() {
    String path = getIntent().getStringExtra("file_name");
    mSourceBitmap = BitmapUtils.decodeSampledBitmap(path, 300, 300);
    // The angle is read from the original file because the decoded bitmap carries no EXIF data.
    mSourceBitmap = rotateBitmap(mSourceBitmap, readExifRotation(path));
  }

  @Override
  protected void initViews() {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.work_space).getLayoutParams();
    int width = getWindowManager().getDefaultDisplay().getWidth();
    // The work area's height is set to the screen width, making it square to match the 1:1 clip
    // ratio.
    params.height = (int) (width * 1.0);
    mClipImageView = (ClipZoomImageView) findViewById(R.id.iv_clip_head);
    mClipImageView.setImageBitmap(mSourceBitmap);
    mClipImageView.setRatio(1.0);
  }

  @OnClick
  void cancel() {
    finish();
  }

  @OnClick
  void clipeImage() {
    mClippedBitmap = mClipImageView.clip();
    mClippedBitmap = BitmapUtils.scaleBitmap(mClippedBitmap, 200, 200);
    saveClippedBitmap();
    Intent intent = new Intent();
    intent.putExtra("file_name", mSavedPath);
    setResult(RESULT_OK, intent);
    finish();
  }
}
