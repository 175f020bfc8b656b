/*
 * Shows the list of image filters on the editing screen and applies, adjusts or downloads the one
 * the user taps. buildImageFilters fills dataSet once in initView, either with built-in filters or
 * with a server list stored as JSON, where filters whose files are not on disk get a shared
 * download state; the adapter renders that same list. A first tap on an available filter applies
 * it, a second tap on the checked non-default filter opens an intensity slider, and a tap on an
 * unfinished download starts it. EventBus delivers finished downloads to onImageFilterDownloaded,
 * which completes the row in place; registration begins in initView and ends in onDestroyView.
 */
package com.zenrelin.ocamera.ui.fragment.operation.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseFragment;
import com.zenrelin.ocamera.business.bean.ImageFilterServerBean;
import com.zenrelin.ocamera.eventbus.ImageFilterDownloadMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationTitleBarMessageEvent;
import com.zenrelin.ocamera.filter.ChenshaImageFilterBuilder;
import com.zenrelin.ocamera.filter.DefaultImageFilterBuilder;
import com.zenrelin.ocamera.filter.FileImageFilterBuilder;
import com.zenrelin.ocamera.filter.GanlanImageFilterBuilder;
import com.zenrelin.ocamera.filter.GuofengImageFilterBuilder;
import com.zenrelin.ocamera.filter.ImageFilterUtil;
import com.zenrelin.ocamera.filter.KongqueImageFilterBuilder;
import com.zenrelin.ocamera.filter.LaikaImageFilterBuilder;
import com.zenrelin.ocamera.filter.QiantengImageFilterBuilder;
import com.zenrelin.ocamera.filter.ShenyanImageFilterBuilder;
import com.zenrelin.ocamera.filter.ShuiqingImageFilterBuilder;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.framework.FragmentController;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.listener.OnProgressBarListener;
import com.zenrelin.ocamera.listener.OnRecyclerViewItemTouchListener;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.ui.adapter.ImageFilterRecyclerAdapter;
import com.zenrelin.ocamera.ui.adapter.component.LinearSpaceItemDecoration;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.ui.bean.ImageFilterDownloadState;
import com.zenrelin.ocamera.ui.component.GuideViewProcessor;
import com.zenrelin.ocamera.ui.fragment.operation.ProgressBarFragment;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.ImageFilterDownloadUtil;
import com.zenrelin.ocamera.util.MD5;
import com.zenrelin.ocamera.util.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperationImageFilterFragment extends BaseFragment {
    /**
     * Cast from the host activity in onAttach; a host of any other type throws ClassCastException.
     */
    private OperationActivity operationActivity;
    /**
     * Rows in display order; adapter positions index into it, and download events and slider
     * confirms change its entries in place.
     */
    private List<ImageFilterServerBean> dataSet;
    /**
     * Null until initView, so setFilterThumbBitmap does nothing before the view exists.
     */
    private ImageFilterRecyclerAdapter adapter;

    public static OperationImageFilterFragment getInstance(){
        OperationImageFilterFragment operationImageFilterFragment = new OperationImageFilterFragment();
        // Attaches an empty argument bundle, so getArguments() is non-null right after creation.
        operationImageFilterFragment.setArguments(new Bundle());
        return operationImageFilterFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.operationActivity = (OperationActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initView; EventBus throws if the same subscriber
        // registers twice, so each view creation must be matched by this unregister.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void initView(View rootView) {
        EventBus.getDefault().register(this);

        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new LinearSpaceItemDecoration((int) getResources().getDimension(R.dimen.fab_margin)));
        recyclerView.setHasFixedSize(true);
        // The list is built once per view creation and shared with the adapter, which reads the
        // same objects.
        dataSet = buildImageFilters();
        adapter = new ImageFilterRecyclerAdapter(getActivity(), dataSet);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(new OcameraHost(this), recyclerView, new OnRecyclerViewItemTouchListener.OnClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                final ImageFilterServerBean imageFilterServerBean = dataSet.get(position);
                if (imageFilterServerBean == null || adapter == null){
                    return;
                }
                EventHelper.onEvent(getContext(), "filter_btn", imageFilterServerBean.name);
                // An entry whose download state exists but is not done starts a download instead
                // of being applied; a null or finished state counts as available.
                if (imageFilterServerBean.downloadState != null && !imageFilterServerBean.downloadState.isDownloadDone) {
                    ImageFilterDownloadUtil.downloadFilter(getContext(), imageFilterServerBean, false);
                } else {
                    // Clears the stored new-filter guide flag for this filter name once it is
                    // used.
                    StorageManager.clear(getContext(), "guideNewFilter" + imageFilterServerBean.name);
                    // A tap on a filter other than the checked one applies it and checks it; a
                    // second tap on the checked one opens the intensity slider, except for the
                    // default filter, which gets none.
                    if (!TextUtils.equals(imageFilterServerBean.id, adapter.getCheckedFilterId())) {
                        operationActivity.updateImageFilter(Constants.ImageFilter.TYPE_IMAGE, imageFilterServerBean.imageFilterBean, true);
                        adapter.setCheckedFilterId(imageFilterServerBean.id);
                    } else if (!TextUtils.equals(imageFilterServerBean.id, Constants.ImageFilter.ID_DEFAULT)){
                        operationActivity.showGPUImageView();
                        showProgressBarFragment(imageFilterServerBean.imageFilterBean);
                    }
                    // Every non-default pick marks the image as edited. While the stored
                    // guideFilter string is empty, the tapped filter gets the guide animation and
                    // the filter guide runs; once it holds a value, the guide animation is
                    // cleared.
                    if (!TextUtils.equals(imageFilterServerBean.id, Constants.ImageFilter.ID_DEFAULT)) {
                        OperationActivity.isOperation = true;
                        String guideFilter = StorageManager.getString(getContext(), "guideFilter", "");
                        if (TextUtils.isEmpty(guideFilter)) {
                            adapter.setGuideAnimFilterId(imageFilterServerBean.id);
                            GuideViewProcessor.progressImageFilterGuide(getContext(), operationActivity.findViewById(android.R.id.content));
                        } else {
                            adapter.setGuideAnimFilterId("");
                        }
                    }
                    // Redraws all rows so the check mark and guide animation follow the new state.
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Passes the preview thumbnail to the adapter and redraws; calls before initView are dropped
     * because adapter is still null.
     */
    public void setFilterThumbBitmap(Bitmap filterThumbBitmap){
        if (adapter != null){
            adapter.setBitmap(filterThumbBitmap);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Always puts the default filter first. With no stored filterInfo JSON, eight built-in filters
     * follow at each builder's default intensity; otherwise the stored server list follows in its
     * own order.
     */
    private List<ImageFilterServerBean> buildImageFilters() {
        List<ImageFilterServerBean> list = new ArrayList<>();
        list.add(new ImageFilterServerBean(DefaultImageFilterBuilder.generateBean(operationActivity, DefaultImageFilterBuilder.DEFAULT_INTENSITY)));
        String filterInfo = StorageManager.getString(getContext(), "filterInfo", "");
        if (TextUtils.isEmpty(filterInfo)) {
            list.add(new ImageFilterServerBean(ImageFilterUtil.createBeanById(operationActivity, Constants.ImageFilter.ID_GUOFENG, GuofengImageFilterBuilder.DEFAULT_INTENSITY)));
            list.add(new ImageFilterServerBean(ImageFilterUtil.createBeanById(operationActivity, Constants.ImageFilter.ID_LAIKA, LaikaImageFilterBuilder.DEFAULT_INTENSITY)));
            list.add(new ImageFilterServerBean(ImageFilterUtil.createBeanById(operationActivity, Constants.ImageFilter.ID_GANLAN, GanlanImageFilterBuilder.DEFAULT_INTENSITY)));
            list.add(new ImageFilterServerBean(ImageFilterUtil.createBeanById(operationActivity, Constants.ImageFilter.ID_CHENSHA, ChenshaImageFilterBuilder.DEFAULT_INTENSITY)));
            list.add(new ImageFilterServerBean(ImageFilterUtil.createBeanById(operationActivity, Constants.ImageFilter.ID_KONGQUE, KongqueImageFilterBuilder.DEFAULT_INTENSITY)));
            list.add(new ImageFilterServerBean(ImageFilterUtil.createBeanById(operationActivity, Constants.ImageFilter.ID_SHENYAN, ShenyanImageFilterBuilder.DEFAULT_INTENSITY)));
            list.add(new ImageFilterServerBean(ImageFilterUtil.createBeanById(operationActivity, Constants.ImageFilter.ID_SHUIQING, ShuiqingImageFilterBuilder.DEFAULT_INTENSITY)));
            list.add(new ImageFilterServerBean(ImageFilterUtil.createBeanById(operationActivity, Constants.ImageFilter.ID_QIANTENG, QiantengImageFilterBuilder.DEFAULT_INTENSITY)));
        } else {
            List<ImageFilterServerBean> serverBeanList = JSON.parseArray(filterInfo, ImageFilterServerBean.class);
            // Refreshes the shared download queue before reading it, so states created below go
            // into the map that the download code uses.
            ImageFilterDownloadUtil.refreshDownloadQueue();
            Map<String, ImageFilterDownloadState> downloadQueue = ImageFilterDownloadUtil.getDownloadQueue();
            for (ImageFilterServerBean imageFilterServerBean : serverBeanList) {
                // A null result marks an id with no local builder, handled below as a server-only
                // filter.
                imageFilterServerBean.imageFilterBean = ImageFilterUtil.createBeanById(operationActivity, imageFilterServerBean.id, null);
                //非默认滤镜
                if (imageFilterServerBean.imageFilterBean == null) {
                    // Server-only filter: the bean is made from the server id, name and value
                    // range, and gets a GPU filter only when its lookup file is already on disk.
                    imageFilterServerBean.imageFilterBean = new ImageFilterBean(imageFilterServerBean.id, imageFilterServerBean.name, imageFilterServerBean.max_value, imageFilterServerBean.min_value, imageFilterServerBean.max_value);
                    if (ImageFilterDownloadUtil.filterFileExist(imageFilterServerBean)) {
                        // The file is the MD5 hex of lut_image plus .ocm in the filter directory,
                        // the same path onImageFilterDownloaded builds; shadow equal to "1" sets
                        // the shadow flag.
                        imageFilterServerBean.imageFilterBean.filterPath = new File(FileUtil.getFilterFilePath(), MD5.hexdigest(imageFilterServerBean.lut_image) + ".ocm").getAbsolutePath();
                        imageFilterServerBean.imageFilterBean.isShadow = TextUtils.equals(imageFilterServerBean.shadow, "1");
                        imageFilterServerBean.imageFilterBean.gpuImageFilter = new FileImageFilterBuilder().build(operationActivity, imageFilterServerBean.imageFilterBean.filterPath, imageFilterServerBean.max_value, imageFilterServerBean.imageFilterBean.isShadow);
                    } else {
                        //初始化下载状态
                        imageFilterServerBean.downloadState = downloadQueue.get(imageFilterServerBean.id);
                        // Reuses the queue's state when one exists for this id; otherwise a new
                        // not-done state is created and put into the queue, so the row and the
                        // queue hold the same object.
                        if (imageFilterServerBean.downloadState == null) {
                            imageFilterServerBean.downloadState = new ImageFilterDownloadState(imageFilterServerBean.id, imageFilterServerBean.name, false, false);
                            downloadQueue.put(imageFilterServerBean.id, imageFilterServerBean.downloadState);
                        }
                    }
                }
                list.add(imageFilterServerBean);
            }
        }
        return list;
    }

    /**
     * Opens a 0..100 slider for the checked filter. The start progress comes from the activity's
     * current TYPE_IMAGE intensity: 100 - (maxIntensity - intensity) / (maxIntensity -
     * minIntensity) * 100, truncated by the int cast; with bounds 0..1 and intensity 0.75 that is
     * 100 - 25 = 75.
     */
    private void showProgressBarFragment(final ImageFilterBean imageFilterBean){
        EventBus.getDefault().post(new OperationTitleBarMessageEvent(false, false, false, imageFilterBean.name));
        ProgressBarFragment progressBarFragment = ProgressBarFragment.getInstance((int) (100 - ((imageFilterBean.maxIntensity - operationActivity.getImageFilterByType(Constants.ImageFilter.TYPE_IMAGE).intensity) / (imageFilterBean.maxIntensity - imageFilterBean.minIntensity) * 100)), 100, 0, false);
        progressBarFragment.setOnProgressBarListener(new OnProgressBarListener() {
            @Override
            public void onProgress(int currentProgress) {
                // Inverse mapping, used only for a live preview render: progress 75 with bounds
                // 0..1 gives 1 - (25 / 100) * 1 = 0.75; dividing by 100f keeps the fraction from
                // being truncated.
                float intensity = imageFilterBean.maxIntensity - ((100 - currentProgress) / 100f) * (imageFilterBean.maxIntensity - imageFilterBean.minIntensity);
                operationActivity.requestGPUImageViewRender(Constants.ImageFilter.TYPE_IMAGE, intensity);
            }

            @Override
            public void onConfirm(int currentProgress) {
                // Writes the new intensity into the list's own bean before giving it to the
                // activity, so the row keeps the confirmed intensity if the filter is picked
                // again.
                imageFilterBean.intensity =  imageFilterBean.maxIntensity - ((100f - currentProgress) / 100f) * (imageFilterBean.maxIntensity - imageFilterBean.minIntensity);
                operationActivity.updateImageFilter(Constants.ImageFilter.TYPE_IMAGE, imageFilterBean, false);
                operationActivity.hideGPUImageView();
                EventBus.getDefault().post(new OperationTitleBarMessageEvent(true, true, true, null));
                //滤镜：滤镜完成
                EventHelper.onEvent(getContext(), "filter_btn", "滤镜完成");
            }

            @Override
            public void onCancel(int currentProgress) {
                // Cancel leaves the bean untouched; it only hides the preview and restores the
                // title bar.
                operationActivity.hideGPUImageView();
                //设置标题
                EventBus.getDefault().post(new OperationTitleBarMessageEvent(true, true, true, null));
                //滤镜:滤镜取消
                EventHelper.onEvent(getContext(), "filter_btn", "滤镜取消");
            }
        });
        FragmentController.showFragment(operationActivity.getSupportFragmentManager(), progressBarFragment, R.id.fl_operation_panel_fragment_container);
    }

    /**
     * Runs on the main thread because it changes adapter data and redraws the list.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onImageFilterDownloaded(ImageFilterDownloadMessageEvent imageFilterDownloadMessageEvent){
        if (imageFilterDownloadMessageEvent == null || dataSet == null || adapter == null){
            return;
        }
        // Finds the row with the downloaded id, copies its new download state and builds its file
        // path, shadow flag and GPU filter the same way buildImageFilters does for files already
        // on disk; it stops after the first match.
        for (ImageFilterServerBean imageFilterServerBean : dataSet) {
            if (TextUtils.equals(imageFilterServerBean.id, imageFilterDownloadMessageEvent.imageFilterServerBean.id)){
                imageFilterServerBean.downloadState = imageFilterDownloadMessageEvent.imageFilterServerBean.downloadState;
                imageFilterServerBean.imageFilterBean.filterPath = new File(FileUtil.getFilterFilePath(), MD5.hexdigest(imageFilterServerBean.lut_image) + ".ocm").getAbsolutePath();
                imageFilterServerBean.imageFilterBean.isShadow = TextUtils.equals(imageFilterServerBean.shadow, "1");
                imageFilterServerBean.imageFilterBean.gpuImageFilter = new FileImageFilterBuilder().build(operationActivity, imageFilterServerBean.imageFilterBean.filterPath, imageFilterServerBean.max_value, imageFilterServerBean.imageFilterBean.isShadow);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_operation_image_filter;
    }
}
