/*
 * Loads the device's images from the MediaStore through a LoaderManager, groups them by parent
 * directory into folders, and hands the folder list and the flat image list to the view. Two
 * helpers then find a folder by path, or an image by path within a folder. The loader is destroyed
 * after each delivery, so every loadGallery call runs a fresh query.
 */
package com.zenrelin.ocamera.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.zenrelin.ocamera.base.RxPresenter;
import com.zenrelin.ocamera.presenter.contract.HomeGalleryContract;
import com.zenrelin.ocamera.ui.bean.GalleryFolderBean;
import com.zenrelin.ocamera.ui.bean.GalleryImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HomeGalleryPresenter extends RxPresenter<HomeGalleryContract.View> implements HomeGalleryContract.Presenter {

    @Inject
    public HomeGalleryPresenter() {

    }

    @Override
    public void loadGallery(final Context context, final LoaderManager loaderManager) {
        // The existing-loader check, the init or restart, and the destroy after delivery must all
        // use this same id.
        final int LOADER_GALLERY = 293;
        LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
            private final String[] IMAGE_PROJECTION = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media._ID
            };

            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                // Selects images of at least 30720 bytes (30 × 1024), newest first by date added.
                // Reads use IMAGE_PROJECTION[0..2] by name, so reordering the array changes which
                // column each read gets.
                return new CursorLoader(
                        context,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        "_size >= 30720",
                        null,
                        IMAGE_PROJECTION[2] + " DESC");
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
                ArrayList<GalleryFolderBean> folders = new ArrayList<>();
                ArrayList<GalleryImageBean> images = new ArrayList<>();
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        // Rows with no file path are skipped, so they appear in neither list.
                        if (!TextUtils.isEmpty(path)) {
                            String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                            long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                            GalleryImageBean galleryImage = new GalleryImageBean(name, path, dateTime);
                            images.add(galleryImage);
                            File imageFile = new File(path);
                            File folderFile = imageFile.getParentFile();
                            // A candidate folder is built for every image, and GalleryFolderBean's
                            // equals, used by contains and indexOf, decides whether it is already
                            // listed. The first image seen for a folder becomes its cover, which
                            // is its newest image given the descending sort.
                            GalleryFolderBean galleryFolder = new GalleryFolderBean();
                            galleryFolder.name = folderFile.getName();
                            galleryFolder.path = folderFile.getAbsolutePath();
                            galleryFolder.coverImage = galleryImage;
                            if (!folders.contains(galleryFolder)) {//文件夹不存在，创建文件夹，添加图片
                                ArrayList<GalleryImageBean> folderImages = new ArrayList<>();
                                folderImages.add(galleryImage);
                                galleryFolder.images = folderImages;
                                folders.add(galleryFolder);
                            } else {//文件夹已存在，直接添加图片
                                GalleryFolderBean targetFolder = folders.get(folders.indexOf(galleryFolder));
                                targetFolder.images.add(galleryImage);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                //销毁Loader对象
                loaderManager.destroyLoader(LOADER_GALLERY);
                if (view != null) {
                    view.loadGalleryFinished(folders, images);
                }
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            }
        };
        // A loader that is already started is restarted, so these new callbacks and a fresh query
        // replace the old ones.
        if (loaderManager.getLoader(LOADER_GALLERY) != null && loaderManager.getLoader(LOADER_GALLERY).isStarted()) {
            loaderManager.restartLoader(LOADER_GALLERY, null, loaderCallbacks);
        } else {
            loaderManager.initLoader(LOADER_GALLERY, null, loaderCallbacks);
        }
    }

    /**
     * Returns the position of the first folder whose path equals folderPath. It returns 0 when
     * nothing matches or the input is null or empty, so a miss looks like a match at the front.
     * Example: paths [/a, /b] give 1 for /b and 0 for /c.
     */
    @Override
    public int indexOfFolders(List<GalleryFolderBean> folders, String folderPath) {
        if (folders != null && !folders.isEmpty() && !TextUtils.isEmpty(folderPath)) {
            for (int index = 0; index < folders.size(); index++) {
                GalleryFolderBean folder = folders.get(index);
                if (TextUtils.equals(folder.path, folderPath)) {
                    return index;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Same scan over the folder's images by path; a null folder, a null or empty image list, or an
     * empty path also gives 0.
     */
    @Override
    public int indexOfImage(GalleryFolderBean folder, String imagePath) {
        if (folder != null && folder.images != null && !folder.images.isEmpty() && !TextUtils.isEmpty(imagePath)) {
            for (int index = 0; index < folder.images.size(); index++) {
                GalleryImageBean image = folder.images.get(index);
                if (TextUtils.equals(image.path, imagePath)) {
                    return index;
                }
            }
            return 0;
        }
        return 0;
    }
}
