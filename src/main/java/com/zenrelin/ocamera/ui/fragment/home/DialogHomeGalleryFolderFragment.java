/*
 * Bottom-anchored dialog that lists gallery folders and marks the selected one. The folder list
 * and selected folder travel in the arguments bundle as Serializable values. getInstance writes
 * them, initPageArguments reads them into fields, and savePageArguments writes the fields back
 * under the same keys. Tapping a row posts a GalleryFolderChangedMessageEvent with that folder on
 * the default EventBus and closes the dialog. The caller gets the choice only through that event.
 */
package com.zenrelin.ocamera.ui.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseDialogFragment;
import com.zenrelin.ocamera.eventbus.GalleryFolderChangedMessageEvent;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.listener.OnRecyclerViewItemTouchListener;
import com.zenrelin.ocamera.ui.adapter.HomeGalleryFolderRecyclerAdapter;
import com.zenrelin.ocamera.ui.bean.GalleryFolderBean;
import com.zenrelin.ocamera.util.CommonUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 相册图片文件夹弹窗视图
 */
public class DialogHomeGalleryFolderFragment extends BaseDialogFragment {

    /**
     * Bundle keys shared by getInstance, initPageArguments and savePageArguments, so all three
     * must use the same names.
     */
    public static final String ARGUMENT_FOLDER_LIST = "argumentFolderList";
    public static final String ARGUMENT_CHECKED_FOLDER = "argumentCheckedFolder";

    private ArrayList<GalleryFolderBean> folderList;
    private GalleryFolderBean checkedFolder;

    public static DialogHomeGalleryFolderFragment getInstance(ArrayList<GalleryFolderBean> folderList, GalleryFolderBean checkedFolder) {
        DialogHomeGalleryFolderFragment fragment = new DialogHomeGalleryFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_FOLDER_LIST, folderList);
        bundle.putSerializable(ARGUMENT_CHECKED_FOLDER, checkedFolder);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPageArguments(Bundle pageArguments) {
        // The cast assumes the value under this key is the ArrayList that getInstance or
        // savePageArguments stored.
        folderList = (ArrayList<GalleryFolderBean>) pageArguments.getSerializable(ARGUMENT_FOLDER_LIST);
        checkedFolder = (GalleryFolderBean) pageArguments.getSerializable(ARGUMENT_CHECKED_FOLDER);
    }

    @Override
    protected void savePageArguments(Bundle pageArguments) {
        pageArguments.putSerializable(ARGUMENT_FOLDER_LIST, folderList);
        pageArguments.putSerializable(ARGUMENT_CHECKED_FOLDER, checkedFolder);
    }

    @Override
    protected int getLayoutHeight() {
        // Full screen height less 150dp, leaving a 150dp strip above the bottom-anchored dialog.
        // For example, a 1920px screen where 150dp converts to 450px gives 1470px.
        return App.getInstance().screenHeight - CommonUtil.dip2px(App.getInstance(), 150);
    }

    @Override
    public void initView(View view) {
        RecyclerView rvGalleryFolder = view.findViewById(R.id.recycler_view);
        // With no item animator, changes to the checked mark redraw without animating.
        rvGalleryFolder.setItemAnimator(null);
        rvGalleryFolder.setHasFixedSize(true);
        HomeGalleryFolderRecyclerAdapter galleryFolderAdapter = new HomeGalleryFolderRecyclerAdapter(App.getInstance(), folderList);
        galleryFolderAdapter.setCheckedFolder(checkedFolder);
        rvGalleryFolder.setAdapter(galleryFolderAdapter);
        rvGalleryFolder.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(new OcameraHost(this), rvGalleryFolder, new OnRecyclerViewItemTouchListener.OnClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes folderList directly, so the adapter rows must keep folderList's
                // order with no header rows. dismissAllowingStateLoss still closes the dialog
                // after the host's state is saved, where plain dismiss would throw.
                EventBus.getDefault().post(new GalleryFolderChangedMessageEvent(folderList.get(position)));
                dismissAllowingStateLoss();
            }
        }));
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_home_gallery_folder;
    }

    @Override
    protected int getLayoutWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.DialogTranslateTopBottomAnimTheme;
    }
}
