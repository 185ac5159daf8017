/*
 * Scans the device's MediaStore for JPEG, PNG and GIF images and groups them by the name of the
 * folder that holds each file. scan stores the result in the public folders map and replaces the
 * previous map; folders stays null until the first scan. Every image appears twice: once in its
 * folder's list and once in the list under the key 全部, which holds all images, newest first. scan
 * and queryImages are synchronized on the instance.
 */
package com.edu.qgclient.publics.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.edu.qgclient.publics.entity.ImageFileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// TODO 图片扫描缓存
// TODO 异步获取
// TODO 伪全部
public class ImageScanner {
    private static ImageScanner instance = null;
    /**
     * Column order matters: queryImages reads the id, the path and the size by the indexes 0, 1
     * and 2.
     */
    private static final String [] PROJECTION = new String[] {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
    public Map<String, ArrayList<ImageFileEntity>> folders = null;

    public static ImageScanner getInstance(){
        if (instance == null){
            synchronized (ImageScanner.class){
                instance = new ImageScanner();
            }
        }
        return instance;
    }

    public synchronized void scan(Context context){
        folders = queryImages(context);
    }

    private synchronized Map<String, ArrayList<ImageFileEntity>> queryImages(Context context) {
        final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String selection = MediaStore.Images.Media.MIME_TYPE+"=? or "
                + MediaStore.Images.Media.MIME_TYPE+"=? or "
                + MediaStore.Images.Media.MIME_TYPE+"=? or "
                + MediaStore.Images.Media.MIME_TYPE+"=?";
        String[] selectionArgs = new String[]{"image/jpg", "image/jpeg", "image/png", "image/gif"};

        ContentResolver resolver = context.getContentResolver();
        // The rows are sorted by DATE_MODIFIED descending, and every list keeps query order, so
        // each list starts with the most recently modified image.
        Cursor cursor = resolver.query(contentUri, PROJECTION, selection, selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        ArrayList<ImageFileEntity> images = new ArrayList<ImageFileEntity>();

        Map<String, ArrayList<ImageFileEntity>> folderMap = new HashMap<String, ArrayList<ImageFileEntity>>();

        // A null cursor gives an empty map, without the 全部 entry.
        if (cursor == null) {
            return folderMap;
        }

        while (cursor.moveToNext()) {
            int imageId = cursor.getInt(0);
            String imagePath = cursor.getString(1);
            int imgSize = cursor.getInt(2);

            if (imagePath == null) {
                continue;
            }
            File file = new File(imagePath);
            // Rows whose file no longer exists on disk are skipped, so stale index entries never
            // reach the lists.
            if (file == null || !file.exists()) {
                continue;
            }

            // The content URI is the images collection URI with the row id appended as a path
            // segment.
            final Uri uri = contentUri.buildUpon().appendPath(Integer.toString(imageId)).build();
            String imageUri = uri.toString();
            if (TextUtils.isEmpty(imageUri)) {
                continue;
            }

            // Grouping uses the folder name only, so two folders with the same name in different
            // places share one list.
            String folderName = file.getParentFile().getName();

            ImageFileEntity imageFileEntity = new ImageFileEntity(imagePath, "", imageUri, imageId, imgSize);

            if (!folderMap.containsKey(folderName)) {
                ArrayList<ImageFileEntity> folderImages = new ArrayList<ImageFileEntity>();
                folderImages.add(imageFileEntity);
                folderMap.put(folderName, folderImages);
            } else {
                folderMap.get(folderName).add(imageFileEntity);
            }

            images.add(imageFileEntity);

        }

        // This entry is put after the loop, so it replaces any real folder named 全部.
        folderMap.put("全部", images);

        cursor.close();

        return folderMap;
    }

}
