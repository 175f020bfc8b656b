/*
 * Home screen that shows the device's images in a grid, with a square zoomable preview of the
 * chosen image above it. The presenter loads the folders and calls loadGalleryFinished. That
 * method puts a synthetic "all images" folder first and restores the folder and image paths last
 * stored under PATH_FOLDER and PATH_IMAGE. Choosing an image decodes its bitmap and sends it
 * through MyHandler to the preview view. Scrolling slides the preview container out and back in. A
 * GalleryReloadMessageEvent triggers a media scan of the new file and then a reload. A
 * GalleryFolderChangedMessageEvent from the folder dialog switches folders.
 */
package com.zenrelin.ocamera.ui.fragment.home;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseMVPFragment;
import com.zenrelin.ocamera.eventbus.GalleryFolderChangedMessageEvent;
import com.zenrelin.ocamera.eventbus.GalleryReloadMessageEvent;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.framework.FragmentController;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.framework.OcameraThread;
import com.zenrelin.ocamera.listener.OnRecyclerViewItemTouchListener;
import com.zenrelin.ocamera.presenter.HomeGalleryPresenter;
import com.zenrelin.ocamera.presenter.contract.HomeGalleryContract;
import com.zenrelin.ocamera.ui.adapter.HomeGalleryRecyclerAdapter;
import com.zenrelin.ocamera.ui.adapter.component.GridSpaceItemDecoration;
import com.zenrelin.ocamera.ui.bean.GalleryFolderBean;
import com.zenrelin.ocamera.ui.bean.GalleryImageBean;
import com.zenrelin.ocamera.util.BitmapUtil;
import com.zenrelin.ocamera.util.CommonPageExchange;
import com.zenrelin.ocamera.util.CommonUtil;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.util.StorageManager;
import com.zenrelin.ocamera.widget.SquareFrameLayout;
import com.zenrelin.ocamera.widget.TitleBar;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.zenrelin.ocamera.widget.subscaleview.SubsamplingScaleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页相册视图
 */
public class HomeGalleryFragment extends BaseMVPFragment<HomeGalleryPresenter> implements Animator.AnimatorListener, MediaScannerConnection.MediaScannerConnectionClient, HomeGalleryContract.View {

    /**
     * Message codes for MyHandler: MESSAGE_LOAD_BITMAP carries a decoded Bitmap in obj, and
     * MESSAGE_LOAD_GALLERY asks the presenter to reload.
     */
    private static final int MESSAGE_LOAD_BITMAP = 1;
    private static final int MESSAGE_LOAD_GALLERY = 2;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this fragment.
     */
    private MyHandler myHandler = new MyHandler(this);
    private MediaScannerConnection mediaScannerConnection;

    /**
     * File path from the latest reload event, scanned once the scanner connection reports it is
     * connected.
     */
    private String scanNewPhotoPath;

    private GalleryFolderBean checkedFolder;
    private ArrayList<GalleryFolderBean> folderList;
    private HomeGalleryRecyclerAdapter imagesAdapter;
    private ArrayList<GalleryImageBean> imagesList;
    private GalleryImageBean checkedImage;
    /**
     * isImageContainerAnimation is true between an animator's start and its end or cancel, and
     * blocks new slide animations in that window. isInitLoad stays true until the first image is
     * chosen, so only that first decode runs inline.
     */
    private boolean isImageContainerAnimation, isInitLoad;
    /**
     * imageHeight equals the screen width, the height of the square top preview. lastScrollY
     * keeps the last scroll offset so the scroll direction can be found.
     */
    private int imageHeight, lastScrollY;

    private TextView tvTitleText, tvNoDataTips;
    private LinearLayout llImageContainer;
    private SubsamplingScaleImageView ivImage;
    private XRecyclerView rvImages;

    /**
     * Decelerate is used for sliding the preview in and accelerate for sliding it out.
     */
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.0f);
    private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(1.0f);

    public static HomeGalleryFragment getInstance() {
        return new HomeGalleryFragment();
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    public void initView(View contentView) {
        tvNoDataTips = contentView.findViewById(R.id.tv_gallery_no_data_tips);
        TitleBar titleBar = contentView.findViewById(R.id.title_bar);
        tvTitleText = titleBar.getTitleTextView();
        tvTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_bottom_arrow_icon, 0);
        tvTitleText.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.dp_5));
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPageExchange.goSettingPage(new OcameraHost(HomeGalleryFragment.this));
            }
        });
        titleBar.setOnTitleTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current list and selection; its choice returns through
                // onGalleryFolderChangedMessageEvent.
                FragmentController.showDialogFragment(getChildFragmentManager(), DialogHomeGalleryFolderFragment.getInstance(folderList, checkedFolder));
            }
        });
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(getContext(), "next");
                // Only proceeds once an image is chosen; the preview's current state is sent along
                // with the path.
                if (checkedImage != null && ivImage != null) {
                    CommonPageExchange.goOperationPage(
                            new OcameraHost(HomeGalleryFragment.this),
                            checkedImage.path,
                            ivImage.getState(),
                            "actionGallery");
                }
            }
        });
        initGalleryImageRecyclerView(contentView);
        initTopImageView(contentView);
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        isInitLoad = true;
        // The gallery load is queued through the handler rather than called inline.
        myHandler.sendEmptyMessage(MESSAGE_LOAD_GALLERY);
        // The preview is square and as wide as the screen, so its height equals the screen width.
        imageHeight = App.getInstance().screenWidth;
    }

    private void initTopImageView(View contentView) {
        llImageContainer = contentView.findViewById(R.id.ll_home_gallery_image_container);
        ivImage = contentView.findViewById(R.id.scale_image_view);
        ivImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        ivImage.setMinimumDpi(Constants.IMAGE_SCALE_MINIMUM_DPI);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivImage.getLayoutParams();
        // The same margin, the cover padding less 1dp, is applied on all four sides.
        int padding = (int)getResources().getDimension(R.dimen.cover_circle_default_padding) - CommonUtil.dip2px(App.getInstance(), 1);
        layoutParams.topMargin = padding;
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        layoutParams.bottomMargin = padding;
    }

    private void initGalleryImageRecyclerView(View contentView) {
        rvImages = contentView.findViewById(R.id.rv_gallery_images);
        rvImages.gridLayoutManager(getContext(), getResources().getInteger(R.integer.home_gallery_grid_span_count));
        // Same span count as the layout manager, with 1dp spacing between cells.
        rvImages.addItemDecoration(new GridSpaceItemDecoration(
                getResources().getInteger(R.integer.home_gallery_grid_span_count),
                CommonUtil.dip2px(App.getInstance(), 1),
                false
        ));
        rvImages.setItemAnimator(null);
        rvImages.setRefreshEnabled(false);
        rvImages.noDivider();
        imagesList = new ArrayList<>();
        imagesAdapter = new HomeGalleryRecyclerAdapter(getContext(), imagesList);
        imagesAdapter.setCheckedImage(checkedImage);
        rvImages.setAdapter(imagesAdapter);
        // A square header sits at the top of the list. getRecyclerViewScrollY counts it as
        // imageHeight tall.
        SquareFrameLayout headerView = new SquareFrameLayout(getContext());
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rvImages.addHeaderView(headerView);
        folderList = new ArrayList<>();
        rvImages.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(new OcameraHost(this), rvImages, new OnRecyclerViewItemTouchListener.OnClickListener() {
            @Override
            public void onItemClick(View view, int viewLayoutPosition) {
                // Positions below getHeaderCount are header rows and are ignored. Image rows are
                // shifted by the header count: with one header, position 3 maps to imagesList
                // index 2.
                if (viewLayoutPosition <= rvImages.getHeaderCount() - 1) {
                    return;
                }
                showTopImageContainer();
                GalleryImageBean image = imagesList.get(viewLayoutPosition - rvImages.getHeaderCount());
                // Tapping the image that is already chosen only brings the preview back.
                if (image == null || TextUtils.equals(checkedImage.path, image.path)) {
                    return;
                }
                setCheckedImage(image);
            }
        }));
        // Both callbacks run the same direction check, so the preview also reacts when a fling
        // settles.
        rvImages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                progressRecyclerViewScroll();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                progressRecyclerViewScroll();
            }
        });
    }

    /**
     * Past the header, a growing offset (scrolling down) hides the preview. Within the header, a
     * shrinking offset shows it. With imageHeight 1080, going from 1200 to 1250 hides it and going
     * from 500 to 400 shows it. Moves the other way in each zone change nothing. lastScrollY is
     * updated on every call so the next delta is relative.
     */
    private void progressRecyclerViewScroll() {
        int scrollY = getRecyclerViewScrollY();
        if (scrollY > imageHeight) {
            if (lastScrollY - scrollY < 0) {
                hideTopImageContainer();
            }
        } else if (lastScrollY - scrollY > 0) {
            showTopImageContainer();
        }
        lastScrollY = scrollY;
    }

    private int getRecyclerViewScrollY() {
        View firstChildView = rvImages.getChildAt(0);
        // With no children laid out the offset is 0.
        if (firstChildView == null) {
            return 0;
        }
        GridLayoutManager layoutManager = (GridLayoutManager)rvImages.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // While the square header shows, the offset is how far it has moved up. Past it, the
        // offset is the header's height (imageHeight) plus the grid rows above the first child,
        // estimated from that child's height. Example: 4 columns, position 9 (third row) with
        // 100px rows and top at -20 gives imageHeight + 220.
        if (firstVisiblePosition < rvImages.getHeaderCount()) {
            return -firstChildView.getTop();
        }
        int row = (firstVisiblePosition - rvImages.getHeaderCount()) / layoutManager.getSpanCount();
        return imageHeight + row * firstChildView.getHeight() - firstChildView.getTop();
    }

    @Override
    public void loadGalleryFinished(ArrayList<GalleryFolderBean> galleryFolderList, ArrayList<GalleryImageBean> galleryImageList) {
        // Cleared first so a reload replaces the list instead of appending. On null or empty input
        // the list stays empty and the no-data tip shows.
        folderList.clear();
        if (galleryFolderList == null || galleryImageList == null || galleryFolderList.isEmpty() || galleryImageList.isEmpty()) {
            tvNoDataTips.setVisibility(View.VISIBLE);
            return;
        }
        // The synthetic all-images folder is always index 0 and uses the first image as its cover.
        folderList.add(generateAllImageFolder(galleryImageList, galleryImageList.get(0)));
        folderList.addAll(galleryFolderList);
        // The presenter maps the stored folder path, and then the stored image path within that
        // folder, to indexes. Both indexes are used directly as list positions.
        GalleryFolderBean checkedFolder = folderList.get(presenter.indexOfFolders(
                folderList,
                StorageManager.getString(getContext(), "PATH_FOLDER")));
        setCheckedFolder(checkedFolder, presenter.indexOfImage(
                checkedFolder,
                StorageManager.getString(getContext(), "PATH_IMAGE")));
        tvNoDataTips.setVisibility(View.GONE);
    }

    /**
     * Its path comes from a string resource, and that value is what gets stored under PATH_FOLDER
     * when this folder is chosen.
     */
    private GalleryFolderBean generateAllImageFolder(ArrayList<GalleryImageBean> galleryImageList, GalleryImageBean galleryImageBean) {
        GalleryFolderBean allImageFolder = new GalleryFolderBean();
        allImageFolder.name = getString(R.string.gallery_all_image_folder_name);
        allImageFolder.path = getString(R.string.gallery_all_image_folder_path);
        allImageFolder.images = galleryImageList;
        allImageFolder.coverImage = galleryImageBean;
        return allImageFolder;
    }

    /**
     * A null folder is ignored. Otherwise the folder path is stored, the title is updated and
     * imagesList is refilled. index must be a valid position in checkedFolder.images, and the
     * event path passes 0 to pick the first image. The adapter is refreshed through
     * setCheckedImage.
     */
    private void setCheckedFolder(GalleryFolderBean checkedFolder, int index) {
        if (checkedFolder == null) {
            return;
        }
        StorageManager.putString(getContext(), "PATH_FOLDER", checkedFolder.path);
        this.checkedFolder = checkedFolder;
        tvTitleText.setText(checkedFolder.name);
        imagesList.clear();
        if (checkedFolder.images == null || checkedFolder.images.isEmpty()) {
            tvNoDataTips.setVisibility(View.VISIBLE);
        } else {
            imagesList.addAll(checkedFolder.images);
            tvNoDataTips.setVisibility(View.GONE);
            setCheckedImage(checkedFolder.images.get(index));
        }
    }

    /**
     * Stores the path so a reload can restore it, then redraws the grid to move the highlight. The
     * first call after initData decodes on the calling thread. Later calls decode on a new
     * OcameraThread. In both cases the bitmap reaches the view through the handler.
     */
    private void setCheckedImage(GalleryImageBean imageBean) {
        if (imageBean == null) {
            return;
        }
        StorageManager.putString(getContext(), "PATH_IMAGE", imageBean.path);
        checkedImage = imageBean;
        imagesAdapter.setCheckedImage(checkedImage);
        imagesAdapter.notifyDataSetChanged();
        if (isInitLoad) {
            loadBitmap(imageBean.path);
            isInitLoad = false;
            return;
        }
        new OcameraThread(new Runnable() {
            @Override
            public void run() {
                loadBitmap(imageBean.path);
            }
        }).start();
    }

    /**
     * The message is sent even when decoding gives null; handleMessage then leaves the preview
     * unchanged.
     */
    private void loadBitmap(String imagePath) {
        Bitmap bitmap = BitmapUtil.decodeBitmap(imagePath);
        if (myHandler != null) {
            myHandler.sendMessage(myHandler.obtainMessage(MESSAGE_LOAD_BITMAP, bitmap));
        }
    }

    private void showTopImageContainer() {
        // getY includes translationY, so a value of 0 or more means the container is already fully
        // shown.
        if (isImageContainerAnimation || llImageContainer.getY() >= 0) {
            return;
        }
        llImageContainer.animate()
                .setListener(this)
                .translationY(0)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setInterpolator(decelerateInterpolator);
    }

    private void hideTopImageContainer() {
        // Slides the container up by its own height, imageHeight, so it ends fully above its
        // original top.
        if (isImageContainerAnimation || llImageContainer.getY() <= -imageHeight) {
            return;
        }
        llImageContainer.animate()
                .setListener(this)
                .translationY(-imageHeight)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setInterpolator(accelerateInterpolator);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        isImageContainerAnimation = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        isImageContainerAnimation = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Cancel also clears the flag, so an interrupted slide does not block later ones.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        isImageContainerAnimation = false;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, balancing the register in initData, and
        // ends a media scan still connected; its completion then loads nothing.
        EventBus.getDefault().unregister(this);
        if (mediaScannerConnection != null) {
            mediaScannerConnection.disconnect();
            mediaScannerConnection = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMediaScannerConnected() {
        // The file is scanned as a JPEG; each reload event replaces the path that is scanned.
        if (mediaScannerConnection != null) {
            mediaScannerConnection.scanFile(scanNewPhotoPath, "image/jpeg");
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Once the scan is finished the connection is closed and the gallery is reloaded so the
        // new file appears.
        if (mediaScannerConnection != null) {
            mediaScannerConnection.disconnect();
            myHandler.sendEmptyMessage(MESSAGE_LOAD_GALLERY);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadGalleryMessageEvent(GalleryReloadMessageEvent galleryReloadMessageEvent) {
        scanNewPhotoPath = galleryReloadMessageEvent.filePath;
        // One connection is created and kept. Each reload event connects it again, and
        // onScanCompleted disconnects it.
        if (mediaScannerConnection == null) {
            mediaScannerConnection = new MediaScannerConnection(getContext(), this);
        }
        mediaScannerConnection.connect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryFolderChangedMessageEvent(GalleryFolderChangedMessageEvent galleryFolderChangedMessageEvent) {
        // A newly chosen folder always starts at its first image.
        setCheckedFolder(galleryFolderChangedMessageEvent.galleryFolderBean, 0);
    }

    /**
     * Holds the fragment only through a weak reference, so a queued message does not keep it
     * reachable. A message that arrives after the fragment is collected is dropped.
     */
    static class MyHandler extends Handler {

        WeakReference<HomeGalleryFragment> weakReference;

        public MyHandler(HomeGalleryFragment fragment) {
            super();
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeGalleryFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_LOAD_BITMAP:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        fragment.ivImage.setImage(ImageSource.bitmap(bitmap));
                    }
                    break;
                case MESSAGE_LOAD_GALLERY:
                    // The fragment's loader manager is passed on, so loading is tied to this
                    // fragment; the result returns via loadGalleryFinished.
                    fragment.presenter.loadGallery(fragment.getContext(), fragment.getLoaderManager());
                    break;
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_gallery;
    }

    @Override
    protected boolean canSaveInstanceState() {
        return false;
    }
}
