package com.zenrelin.ocamera.presenter.contract;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.zenrelin.ocamera.base.BasePresenter;
import com.zenrelin.ocamera.base.BaseView;
import com.zenrelin.ocamera.ui.bean.GalleryFolderBean;
import com.zenrelin.ocamera.ui.bean.GalleryImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs the gallery tab with the presenter that loads folders and images through a LoaderManager.
 */
public interface HomeGalleryContract {

    interface View extends BaseView {
        /**
         * Delivers the folder list and image list together once loading has finished.
         */
        void loadGalleryFinished(ArrayList<GalleryFolderBean> galleryFolders,
                                 ArrayList<GalleryImageBean> galleryImages);
    }

    interface Presenter extends BasePresenter<View> {

        void loadGallery(Context context, LoaderManager loaderManager);

        /**
         * Returns the position in allFolders that matches folderPath, so the gallery can reopen a
         * folder.
         */
        int indexOfFolders(List<GalleryFolderBean> allFolders, String folderPath);

        /**
         * Returns the position in folder that matches imagePath, so a given image can be
         * selected again.
         */
        int indexOfImage(GalleryFolderBean folder, String imagePath);
    }
}
