/*
 * Turns a camera or gallery result into a stored JPEG and a new image record for the goods being
 * edited. The work runs off the UI thread while a dialog with id 8620 is shown. The caller passes
 * a mode Integer and the result Intent. Mode 2 rewrites the photo already in the activity's
 * tempFile after down-sampling and rotating it; mode 1 creates a fresh file named by a new GuidZG
 * and fills it from the intent. Each success appends a PtypeImageEntity to activity.goodsImages,
 * and onPostExecute then starts LoadDataTask when an image adapter exists.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;
import com.pribelix.qdhd.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PhotoResultTask extends AsyncTask<Object, Object, Object> {

    PhotoResultTask(Activity_editGoods activity) {
        this.activity = activity;
    }

    /**
     * Expects aobj[0] as an Integer mode and aobj[1] as the result Intent, which may be null; any
     * other mode does nothing, and the result is always null.
     */
    @SuppressWarnings("deprecation")
	protected Object doInBackground(Object aobj[]) {
        int i = ((Integer) aobj[0]).intValue();
        Intent intent = (Intent) aobj[1];
        // 1: image delivered with the result intent; 2: image already written to tempFile
        switch (i) {
            case 2: {
                // Without a temp file there is nothing to read, so no record is added.
                if (activity.tempFile == null)
                    break;
                // The orientation is read from the original file before that file is overwritten
                // below.
                int degree = Activity_datainput.readPictureDegree(activity.tempFile.getAbsolutePath());
                Uri data = null;
                Uri uri;
                // The file URI is preferred; the intent's data URI is used only when the temp file
                // is missing.
                if (activity.tempFile != null && activity.tempFile.exists())
                    data = Uri.fromFile(activity.tempFile);
                if (intent != null && data == null)
                    data = intent.getData();
                uri = data;
                if (uri == null)
                    break;
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                // The first pass reads only the bounds, so calculateInSampleSize can pick a
                // reduction factor toward 300x300 before the full decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(activity.tempFile.getAbsolutePath(), options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = activity.calculateInSampleSize(options, 300, 300);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(activity.tempFile.getAbsolutePath(), options);
                Bitmap rotated = Activity_datainput.rotaingImageView(degree, bitmap);
                try {
                    // Overwrites the original photo in place with the reduced, rotated copy at
                    // JPEG quality 90.
                    FileOutputStream fileoutputstream = new FileOutputStream(activity.tempFile);
                    rotated.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fileoutputstream);
                    PtypeImageEntity ptypeimageentity = new PtypeImageEntity();
                    ptypeimageentity.setPtypeid(activity.goods.getPtypeid());
                    String s1 = activity.tempFile.getName();
                    System.out.println(s1);
                    // The file name without its extension becomes the record's GUID. A name
                    // without a dot makes substring throw, which the empty catch swallows, so no
                    // record is added.
                    ptypeimageentity.setFileUid(new GuidZG(s1.substring(0, s1.indexOf("."))));
                    ptypeimageentity.setFileName(s1);
                    ptypeimageentity.setFilePath(uri.getPath());
                    ptypeimageentity.setFileSize((new File(uri.getPath())).length());
                    ptypeimageentity.setCreatedOn(DateUtil.getDate("yyyy-MM-dd HH:mm:ss"));
                    // Uses the same upload, download and deleted flag values as the two mode 1
                    // paths, so every new record starts alike.
                    ptypeimageentity.setIsUpload(Integer.valueOf(0));
                    ptypeimageentity.setIsDownload(Integer.valueOf(1));
                    ptypeimageentity.setIsDeleted(Integer.valueOf(0));
                    activity.goodsImages.add(ptypeimageentity);
                    fileoutputstream.flush();
                    fileoutputstream.close();
                    bitmap.recycle();
                    rotated.recycle();
                }
                catch (Exception exception) { }
                break;
            }
            // Mode 1 takes one of two paths. If the intent carries a data URI, an image is sought
            // in its extras, then at the URI path, then at getImgAbsPath; otherwise only the data
            // thumbnail in the extras is used.
            case 1:
                Uri pRImgUrl = null;
                try {
                    // A null intent throws here and is swallowed, leaving pRImgUrl null so the
                    // second path below is taken.
                    pRImgUrl = intent.getData();
                } catch (Exception e) { }
                if (pRImgUrl != null && intent != null) {
                    // Nothing is stored without mounted external storage, and the user is told by
                    // a long toast.
                    if (!Environment.getExternalStorageState().equals("mounted")) {
                        LongToast instance = LongToast.getInstance(activity);
                        instance.setText("未知存储卡的设备");
                        instance.show();
                    } else {
                        GuidZG mGuid = new GuidZG();
                        try {
                            File tempFiledir = new File(Environment.getExternalStorageDirectory().toString() + "/acmeapp/ptypeimg/");
                            if (!tempFiledir.exists())
                                tempFiledir.mkdirs();
                            // Each photo gets a new GUID-named .jpg in a fixed ptypeimg folder on
                            // external storage, and that same GUID becomes the record's file UID.
                            activity.tempFile = new File(tempFiledir, (new StringBuilder(String.valueOf(mGuid.toString()))).append(".jpg").toString());
                            // A same-named writable file is deleted and recreated so the stream
                            // starts from an empty file.
                            if (activity.tempFile.exists() && activity.tempFile.canWrite())
                                activity.tempFile.delete();
                            try {
                                activity.tempFile.createNewFile();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            FileOutputStream fos = new FileOutputStream(activity.tempFile);
                            Bitmap bitmap = null;
                            Bundle extras = intent.getExtras();
                            // Sources are tried in order, and each later one runs only while
                            // bitmap is still null, so the first one that decodes is the one
                            // written.
                            if (extras != null && extras.getParcelable("data") != null) {
                                bitmap = (Bitmap) extras.getParcelable("data");
                                if (bitmap != null)
                                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fos);
                            }
                            if (bitmap == null && pRImgUrl.getPath() != null) {
                                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(pRImgUrl.getPath(), options);
                                // Down-sampled toward 300x300, as in the mode 2 path.
                                options.inSampleSize = activity.calculateInSampleSize(options, 300, 300);
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeFile(pRImgUrl.getPath(), options);
                                if (bitmap != null)
                                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fos);
                            }
                            if (bitmap == null) {
                                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                                // Last resort: a path the activity resolves from the intent.
                                String imgAbsPath = activity.getImgAbsPath(intent);
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(imgAbsPath, options);
                                options.inSampleSize = activity.calculateInSampleSize(options, 300, 300);
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeFile(imgAbsPath, options);
                                if (bitmap != null)
                                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fos);
                            }
                            // A record is added only when some source decoded; otherwise the
                            // created file stays on disk with no record.
                            if (bitmap != null) {
                                PtypeImageEntity mGoodsImg = new PtypeImageEntity();
                                mGoodsImg.setPtypeid(activity.goods.getPtypeid());
                                mGoodsImg.setFileUid(mGuid);
                                mGoodsImg.setFileName(activity.tempFile.getName());
                                mGoodsImg.setFilePath(activity.tempFile.getAbsolutePath());
                                mGoodsImg.setFileSize((new File(activity.tempFile.getAbsolutePath())).length());
                                mGoodsImg.setCreatedOn(DateUtil.getDate("yyyy-MM-dd HH:mm:ss"));
                                mGoodsImg.setIsUpload(Integer.valueOf(0));
                                mGoodsImg.setIsDownload(Integer.valueOf(1));
                                mGoodsImg.setIsDeleted(Integer.valueOf(0));
                                activity.goodsImages.add(mGoodsImg);
                            }
                        } catch (Exception e) {
                            // Any exception in this branch, including file creation, ends it with
                            // a failure toast.
                            e.printStackTrace();
                            LongToast instance = LongToast.getInstance(activity);
                            instance.setText("照片获取失败！");
                            instance.show();
                        }
                    }
                } else if (Environment.getExternalStorageState().equals("mounted")) {
                    // Reached when the intent has no data URI or is null. Only the data bitmap in
                    // the extras is stored, and a null intent or missing extra throws into the
                    // failure toast below. Unlike the branch above, nothing is shown when storage
                    // is unmounted.
                    GuidZG mGuid = new GuidZG();
                    FileOutputStream fos = null;
                    try {
                        Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                        File tempFiledir = new File((new StringBuilder(Environment.getExternalStorageDirectory().toString())).append("/acmeapp/ptypeimg/").toString());
                        if (!tempFiledir.exists())
                            tempFiledir.mkdirs();
                        activity.tempFile = new File(tempFiledir, (new StringBuilder(String.valueOf(mGuid.toString()))).append(".jpg").toString());
                        if (activity.tempFile.exists() && activity.tempFile.canWrite())
                            activity.tempFile.delete();
                        try {
                            activity.tempFile.createNewFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        fos = new FileOutputStream(activity.tempFile);
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fos);
                        PtypeImageEntity mGoodsImg = new PtypeImageEntity();
                        mGoodsImg.setPtypeid(activity.goods.getPtypeid());
                        mGoodsImg.setFileUid(mGuid);
                        mGoodsImg.setFileName(activity.tempFile.getName());
                        mGoodsImg.setFilePath(activity.tempFile.getAbsolutePath());
                        mGoodsImg.setFileSize((new File(activity.tempFile.getAbsolutePath())).length());
                        mGoodsImg.setCreatedOn(DateUtil.getDate("yyyy-MM-dd HH:mm:ss"));
                        mGoodsImg.setIsUpload(Integer.valueOf(0));
                        mGoodsImg.setIsDownload(Integer.valueOf(1));
                        mGoodsImg.setIsDeleted(Integer.valueOf(0));
                        activity.goodsImages.add(mGoodsImg);
                    } catch (Exception e) {
                        LongToast instance = LongToast.getInstance(activity);
                        instance.setText("照片获取失败！");
                        instance.show();
                    } finally {
                        // The stream is flushed and closed whether or not the record was added.
                        if (fos != null)
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                    }
                }
                break;

            default:
                break;
        }
        return null;
    }

    protected void onPostExecute(Object obj) {
        // Reloads the images through LoadDataTask only when the activity already has an adapter to
        // show them; the dialog is closed either way.
        if (activity.imageAdapter != null)
            new LoadDataTask(activity).execute();
        activity.dismissMyDialog(8620);
    }

    protected void onPreExecute() {
        // Shows the activity's dialog with id 8620, passing this task; onPostExecute dismisses the
        // same id.
        activity.showMyDialog(8620, this);
    }

    final Activity_editGoods activity;
}
