/*
 * Runs the photo edit page. A decoded image sits under a round or square hollow cover and can be
 * filtered, repositioned and given text or a seal before it is saved. Setup decodes the file once
 * into originBitmap, and MyHandler messages deliver the display copy and the filter thumbnail to
 * the views on the main thread. Every filter render starts again from originBitmap. There are two
 * viewer pairs, one for the circle and one for the square, both showing the same bitmap;
 * currentImageCoverType picks which pair is visible and which cover bean is current. The option
 * fragments talk to the activity through EventBus subscribers, and saving goes to the presenter
 * and comes back through the view callbacks.
 */
package com.zenrelin.ocamera.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseMVPActivity;
import com.zenrelin.ocamera.eventbus.CharacterSealCreateMessageEvent;
import com.zenrelin.ocamera.eventbus.CharacterSealRemoveMessageEvent;
import com.zenrelin.ocamera.eventbus.CharacterSealSelectMessageEvent;
import com.zenrelin.ocamera.eventbus.GalleryReloadMessageEvent;
import com.zenrelin.ocamera.eventbus.LongPressOrigImageShowEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationCharacterEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationCharacterSelectMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationHideLineGridMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationImageEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationShowLineGridMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationTitleBarMessageEvent;
import com.zenrelin.ocamera.filter.ImageFilterUtil;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.framework.FragmentController;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.framework.OcameraThread;
import com.zenrelin.ocamera.presenter.OperationPresenter;
import com.zenrelin.ocamera.presenter.contract.OperationContract;
import com.zenrelin.ocamera.ui.bean.ImageCoverBean;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.ui.bean.ImageFilterGroupBean;
import com.zenrelin.ocamera.ui.component.GuideViewProcessor;
import com.zenrelin.ocamera.ui.fragment.operation.character.OperationCharacterFragment;
import com.zenrelin.ocamera.ui.fragment.operation.composition.OperationCompositionFragment;
import com.zenrelin.ocamera.ui.fragment.operation.filter.OperationImageFilterFragment;
import com.zenrelin.ocamera.util.BitmapUtil;
import com.zenrelin.ocamera.util.CommonPageExchange;
import com.zenrelin.ocamera.util.CommonUtil;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.util.HollowUtil;
import com.zenrelin.ocamera.util.StorageManager;
import com.zenrelin.ocamera.widget.CharacterSealView;
import com.zenrelin.ocamera.widget.LineGridView;
import com.zenrelin.ocamera.widget.TitleBar;
import com.zenrelin.ocamera.widget.hollow.OvalHollowView;
import com.zenrelin.ocamera.widget.hollow.RoundCornerHollowView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.zenrelin.ocamera.widget.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives touch down and up from both viewers, so the line grid shows while a finger is on
 * the image.
 */
public class OperationActivity extends BaseMVPActivity<OperationPresenter> implements
        OperationContract.View, SubsamplingScaleImageView.OnImageTouchListener {

    /**
     * Bundle keys used by both initPageArguments and savePageArguments. ARGUMENT_ACTION holds
     * ACTION_CAMERA or ACTION_GALLERY. Here, only ACTION_CAMERA changes behaviour: it picks the
     * save event label and allows the file to be deleted when the page closes.
     */
    public static final String ARGUMENT_IMAGE_PATH = "argumentImagePath";
    public static final String ARGUMENT_IMAGE_STATE = "argumentImageState";
    public static final String ARGUMENT_ACTION = "argumentAction";

    public static final String ACTION_CAMERA = "actionCamera";
    public static final String ACTION_GALLERY = "actionGallery";

    public static final int IMAGE_MIN_AREA_PX = 300;
    /**
     * Static, so every instance shares it. While it is true, finish shows a confirmation dialog
     * instead of closing. This class only ever sets it back to false, on setup and after a
     * successful save.
     */
    public static boolean isOperation = false;
    /**
     * Request code for the share page. A RESULT_OK that comes back with it closes this page.
     */
    private static final int REQUEST_CODE_SHARE = 1;
    /**
     * Values for Message.what, all handled in MyHandler.handleMessage on the main thread.
     */
    private static final int MESSAGE_INIT_BITMAP = 1;
    private static final int MESSAGE_SAVE_PHOTO_FAIL = 2;
    private static final int MESSAGE_SAVE_PHOTO_SUCCESSFUL = 3;
    private static final int MESSAGE_CREATE_IMAGE_FILTER_THUMB_BITMAP = 4;

    private String action, imagePath;
    /**
     * Viewer state taken from the page arguments. When it is non-null, it is applied to both
     * viewers the first time the decoded bitmap is shown.
     */
    private ImageViewState imageState;
    private TitleBar titleBar;
    /**
     * imageContainerWidth is the screen width captured in initData. coverCircleDefaultPadding is
     * the circle cover's starting inset on every side, and onSavePhoto also uses it as the
     * reference for its circle size label.
     */
    private int imageContainerWidth, coverCircleDefaultPadding;
    /**
     * Unfiltered pixels, decoded once. The two viewers receive copies of it or filter outputs made
     * from it, so each render starts from the source rather than from an earlier filtered result.
     */
    private Bitmap originBitmap;
    private ImageView ivTitleFastSwitch, ivCompositionGuidePoint;
    /**
     * Holds the title switch's animation while the switch is hidden, so it can be restarted later.
     * It is null when no animation is set aside.
     */
    private Animation fastSwitchBreathingAnim;
    private TextView tvTabFilter, tvTabComposition, tvTabCharacter;
    private FrameLayout flSquareImageContainer, flCircleImageContainer;
    private OperationCompositionFragment compositionFragment;
    private OperationCharacterFragment characterFragment;
    private OperationImageFilterFragment imageFilterFragment;
    private OvalHollowView hvImageCircleCover;
    private RoundCornerHollowView hvImageSquareCover;
    private ImageCoverBean circleImageCoverBean, squareImageCoverBean;
    /**
     * Compared only against COVER_TYPE_CIRCLE; any other value is treated as square. It decides
     * which viewer pair is visible, which bean getCurrentImageCoverBean returns, and which
     * container the GPU overlay goes into.
     */
    private int currentImageCoverType;
    private FrameLayout flImageRootContainer, flImageCircleRootContainer, flImageSquareRootContainer;
    private SubsamplingScaleImageView ivImageCircle, ivImageSquare;
    /**
     * Created together with the activity, so its messages and posted runnables run on the main
     * thread. It holds the activity only through a weak reference.
     */
    private MyHandler myHandler = new MyHandler(this);
    private ImageFilterGroupBean imageFilterGroupBean;
    /**
     * Incremented by each updateImageFilter call. A background render keeps the number it started
     * with and is shown only if that number still equals this field.
     */
    private int filterUpdateCount;
    private LineGridView lgvLineGrid;
    private GPUImageView gpuImageView;
    /**
     * The filter group the GPU overlay was built with. It is kept so intensity changes reach its
     * filters, and so the long-press original view can put it back after showing a plain filter.
     */
    private GPUImageFilterGroup gpuImageViewFilterGroupTem;
    /**
     * A long press shows the unfiltered image only while the first flag is true. The second flag
     * records that the original is on screen, so lifting the finger restores the filtered one.
     */
    private boolean isLongPressOrigImageShowEnable = true, isOrigImageShowing = false;

    /**
     * Returns an event label for the selected tab. The character tab's label is the fallback, so
     * it is also returned when neither the filter tab nor the composition tab is selected.
     */
    @Override
    protected String getHomeExitEventName() {
        String exitName = "文字";
        if (tvTabFilter.isSelected()) {
            exitName = "滤镜";
        } else if (tvTabComposition.isSelected()) {
            exitName = "编辑";
        }
        return exitName;
    }

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected void initPageArguments(Bundle bundle) {
        // The arguments are read from the given bundle, so the image path, its viewer state and
        // the action survive recreation.
        imagePath = bundle.getString(ARGUMENT_IMAGE_PATH);
        // getSerializable returns null when the key is absent; setImage then treats this as having
        // no saved state and uses the viewer default.
        imageState = (ImageViewState) bundle.getSerializable(ARGUMENT_IMAGE_STATE);
        action = bundle.getString(ARGUMENT_ACTION);
    }

    /**
     * Writes the same three keys that initPageArguments reads back.
     */
    @Override
    protected void savePageArguments(Bundle outState) {
        outState.putString(ARGUMENT_IMAGE_PATH, imagePath);
        outState.putSerializable(ARGUMENT_IMAGE_STATE, imageState);
        outState.putSerializable(ARGUMENT_ACTION, action);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_operation;
    }

    /**
     * The order matters. initTitleView must run before the guide call, which is given
     * ivTitleFastSwitch. Both viewer setups run before initTabViews, because its first tab click
     * enables or disables those viewers.
     */
    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        initCircleViews();
        initSquareViews();
        initTabViews();
        GuideViewProcessor.progressCompositionFastSwitchGuide(this,
                findViewById(Window.ID_ANDROID_CONTENT), ivTitleFastSwitch);
        lgvLineGrid = findViewById(R.id.lgv_operation_line_grid);
        flImageRootContainer = findViewById(R.id.fl_operation_image_root_container);
        // The long press shows the original only while the current tab allows it. Returning false
        // leaves the long click unconsumed.
        flImageRootContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isLongPressOrigImageShowEnable) {
                    isOrigImageShowing = true;
                    onOrigImageShowToggle(true);
                }
                return false;
            }
        });
        // Returning false lets the container keep handling the touch sequence itself, which it
        // needs to detect the long press above.
        flImageRootContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The finger lift that ends a long press puts the filtered image back.
                if (event.getAction() == MotionEvent.ACTION_UP && isOrigImageShowing) {
                    isOrigImageShowing = false;
                    onOrigImageShowToggle(false);
                }
                return false;
            }
        });
        ivCompositionGuidePoint = findViewById(R.id.iv_operation_composition_guide_point);
    }

    /**
     * Uses views and cover beans created in initView. isOperation is cleared first, so the finish
     * on a missing path closes at once without the confirmation dialog.
     */
    @Override
    protected void initData() {
        super.initData();
        isOperation = false;
        // Registered before the early return, so the unregister in onDestroy always has a matching
        // registration.
        EventBus.getDefault().register(this);
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }
        imageContainerWidth = App.getInstance().screenWidth;
        imageFilterGroupBean = new ImageFilterGroupBean(this);
        // The page always opens in circle mode, drawing the circle cover with its default padding.
        restoreCurrentImageCover(circleImageCoverBean);
        // If decoding returns null, no messages are sent; with originBitmap null, saving and the
        // fast switch do nothing.
        originBitmap = BitmapUtil.decodeBitmap(imagePath);
        if (originBitmap != null) {
            // The display copy is queued rather than set directly. It is shown after this callback
            // returns, and the square padding is computed from the bitmap size at that point.
            myHandler.sendMessage(myHandler.obtainMessage(MESSAGE_INIT_BITMAP,
                    BitmapUtil.copyBitmap(originBitmap)));
            int iconSize = (int) getResources().getDimension(R.dimen.operation_icon_size);
            // The thumbnail is squeezed to iconSize by iconSize regardless of the image's aspect
            // ratio, with filtering turned off.
            myHandler.sendMessage(myHandler.obtainMessage(MESSAGE_CREATE_IMAGE_FILTER_THUMB_BITMAP,
                    Bitmap.createScaledBitmap(originBitmap, iconSize, iconSize, false)));
        }
        // The composition guide point stays visible until a value is stored under that key, which
        // happens the first time the composition tab opens.
        ivCompositionGuidePoint.setVisibility(TextUtils.isEmpty(StorageManager.getString(this,
                "guideAdjust", "")) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // A camera shot is a temporary file unless the user chose to keep originals; it is
        // deleted when the page closes and the gallery is told to reload that path.
        if (TextUtils.equals(action, ACTION_CAMERA) && !StorageManager.getBoolean(getApplicationContext(), "IS_SAVE_ORIGIN_IMAGE", false)) {
            // A page destroyed to be recreated, as on rotation, still edits the file.
            if (isFinishing())
                new File(imagePath).delete();
            // The reload is posted for every unkept camera file, whether or not the delete branch
            // ran.
            EventBus.getDefault().post(new GalleryReloadMessageEvent(imagePath));
        }
        // Unregistered before super.onDestroy, so no further events are delivered to this page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Left button leaves through finish, so the confirmation check still applies. Right button
     * starts a save. The title drawable acts as the circle/square switch.
     */
    private void initTitleView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventHelper.onEvent(getApplicationContext(), "edit_back", "图片");
                finish();
            }
        });
        titleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSavePhoto();
            }
        });
        ivTitleFastSwitch = titleBar.getTitleDrawable();
        ivTitleFastSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap ends the breathing hint and stores its flag, even when there is no
                // bitmap to switch yet.
                ivTitleFastSwitch.clearAnimation();
                StorageManager.putString(OperationActivity.this, "guideFastSwitchBreathingAnim", "1");
                if (originBitmap == null) {
                    return;
                }
                // Example: in circle mode, a tap makes the stored square bean current and shows
                // the square pair; the next tap returns to the circle bean with its padding
                // unchanged.
                if (currentImageCoverType == Constants.ImageCover.COVER_TYPE_CIRCLE) {
                    restoreCurrentImageCover(squareImageCoverBean);
                    EventHelper.onEvent(getApplicationContext(), "top_shape_btn", "方");
                } else {
                    restoreCurrentImageCover(circleImageCoverBean);
                    EventHelper.onEvent(getApplicationContext(), "top_shape_btn", "圆");
                }
            }
        });
    }

    /**
     * One listener serves all three tabs. It swaps the fragment in the option container and sets,
     * for each tab, whether the image accepts gestures, whether the word frame is selected, and
     * whether a long press shows the original.
     */
    private void initTabViews() {
        tvTabFilter = findViewById(R.id.tv_operation_tab_image_filter);
        tvTabComposition = findViewById(R.id.tv_operation_tab_image_composition);
        tvTabCharacter = findViewById(R.id.tv_operation_tab_character);
        imageFilterFragment = OperationImageFilterFragment.getInstance();
        compositionFragment = OperationCompositionFragment.getInstance();
        characterFragment = OperationCharacterFragment.getInstance();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so its fragment is not
                // added again.
                if (v.isSelected()) {
                    return;
                }
                // All three tabs are reset and all three fragments hidden before the tapped one is
                // set up. The seal is deselected on every switch.
                tvTabFilter.setSelected(false);
                tvTabComposition.setSelected(false);
                tvTabCharacter.setSelected(false);
                tvTabFilter.setTypeface(Typeface.DEFAULT);
                tvTabComposition.setTypeface(Typeface.DEFAULT);
                tvTabCharacter.setTypeface(Typeface.DEFAULT);
                FragmentController.hideFragment(getSupportFragmentManager(), compositionFragment);
                FragmentController.hideFragment(getSupportFragmentManager(), characterFragment);
                FragmentController.hideFragment(getSupportFragmentManager(), imageFilterFragment);
                EventBus.getDefault().post(new CharacterSealSelectMessageEvent(false));
                // Only the composition tab enables image gestures. Only the filter tab allows the
                // long-press original view. Only the character tab selects the word frame.
                switch (v.getId()) {
                    case R.id.tv_operation_tab_image_filter:
                        tvTabFilter.setSelected(true);
                        tvTabFilter.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        setImageEnable(false);
                        setWordFrameSelect(false);
                        isLongPressOrigImageShowEnable = true;
                        FragmentController.addFragment(getSupportFragmentManager(),
                                imageFilterFragment, R.id.fl_operation_option_fragment_container, false);
                        EventHelper.onEvent(getApplicationContext(), "tab_btn", "滤镜");
                        break;
                    case R.id.tv_operation_tab_image_composition:
                        tvTabComposition.setSelected(true);
                        tvTabComposition.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        setImageEnable(true);
                        setWordFrameSelect(false);
                        isLongPressOrigImageShowEnable = false;
                        FragmentController.addFragment(getSupportFragmentManager(),
                                compositionFragment, R.id.fl_operation_option_fragment_container, false);
                        if (ivCompositionGuidePoint.getVisibility() == View.VISIBLE) {
                            ivCompositionGuidePoint.setVisibility(View.GONE);
                            StorageManager.putString(OperationActivity.this, "guideAdjust", "1");
                        }
                        EventHelper.onEvent(getApplicationContext(), "tab_btn", "编辑");
                        break;
                    case R.id.tv_operation_tab_character:
                        tvTabCharacter.setSelected(true);
                        tvTabCharacter.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        setImageEnable(false);
                        setWordFrameSelect(true);
                        isLongPressOrigImageShowEnable = false;
                        FragmentController.addFragment(getSupportFragmentManager(),
                                characterFragment, R.id.fl_operation_option_fragment_container, false);
                        EventHelper.onEvent(getApplicationContext(), "tab_btn", "文字");
                        break;
                }
            }
        };
        tvTabFilter.setOnClickListener(onClickListener);
        tvTabComposition.setOnClickListener(onClickListener);
        tvTabCharacter.setOnClickListener(onClickListener);
        // No tab is selected yet, so this call passes the guard, selects the filter tab and adds
        // its fragment as the starting state.
        tvTabFilter.callOnClick();
    }

    /**
     * The circle bean starts white, with coverCircleDefaultPadding on all four sides.
     */
    private void initCircleViews() {
        flCircleImageContainer = findViewById(R.id.fl_operation_image_circle_image_container);
        flImageCircleRootContainer = findViewById(R.id.fl_operation_image_circle_root_container);
        ivImageCircle = findViewById(R.id.iv_operation_image_circle);
        ivImageCircle.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        ivImageCircle.setOnImageTouchListener(this);
        ivImageCircle.setMinimumDpi(Constants.IMAGE_SCALE_MINIMUM_DPI);
        hvImageCircleCover = findViewById(R.id.hv_operation_image_circle_cover);
        coverCircleDefaultPadding = (int) getResources().getDimension(R.dimen.cover_circle_default_padding);
        circleImageCoverBean = new ImageCoverBean(Constants.ImageCover.COVER_TYPE_CIRCLE, Constants.ImageCover.COVER_COLOR_TYPE_WHITE, new double[]{coverCircleDefaultPadding, coverCircleDefaultPadding, coverCircleDefaultPadding, coverCircleDefaultPadding});
    }

    /**
     * The square bean starts with zero padding. MESSAGE_INIT_BITMAP replaces it with values
     * computed from the bitmap size.
     */
    private void initSquareViews() {
        flSquareImageContainer = findViewById(R.id.fl_operation_image_square_image_container);
        flImageSquareRootContainer = findViewById(R.id.fl_operation_image_square_root_container);
        ivImageSquare = findViewById(R.id.iv_operation_image_square);
        ivImageSquare.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        ivImageSquare.setOnImageTouchListener(this);
        ivImageSquare.setMinimumDpi(Constants.IMAGE_SCALE_MINIMUM_DPI);
        hvImageSquareCover = findViewById(R.id.hv_operation_image_square_cover);
        squareImageCoverBean = new ImageCoverBean(Constants.ImageCover.COVER_TYPE_SQUARE, Constants.ImageCover.COVER_COLOR_TYPE_WHITE, new double[]{0, 0, 0, 0});
    }

    /**
     * Only one root container is visible at a time; showImageSquare does the reverse.
     */
    public void showImageCircle() {
        flImageSquareRootContainer.setVisibility(View.GONE);
        flImageCircleRootContainer.setVisibility(View.VISIBLE);
    }

    /**
     * With null, nothing is replaced; the covers are simply redrawn for the current type from the
     * stored beans.
     */
    public void restoreCurrentImageCover() {
        restoreCurrentImageCover(null);
    }

    /**
     * A non-null bean replaces the stored bean of its own type and makes that type current. For
     * example, passing a square bean while in circle mode switches to square. The visible pair,
     * the cover and the switch icon then follow the current type.
     */
    public void restoreCurrentImageCover(ImageCoverBean coverBean) {
        if (coverBean != null) {
            currentImageCoverType = coverBean.getCoverType();
            if (currentImageCoverType == Constants.ImageCover.COVER_TYPE_CIRCLE) {
                this.circleImageCoverBean = coverBean;
            } else {
                squareImageCoverBean = coverBean;
            }
        }
        if (currentImageCoverType == Constants.ImageCover.COVER_TYPE_CIRCLE) {
            redrawCircleCover(circleImageCoverBean);
            showImageCircle();
            // The switch icon always shows the shape a tap would change to, never the current one.
            ivTitleFastSwitch.setImageResource(R.drawable.operation_fast_switch_square_icon);
        } else {
            redrawSquareCover(squareImageCoverBean);
            showImageSquare();
            ivTitleFastSwitch.setImageResource(R.drawable.operation_fast_switch_circle_icon);
        }
    }

    /**
     * Returns the clone() of the bean for the current type instead of the stored field. To apply
     * changes, callers pass a bean back through restoreCurrentImageCover.
     */
    public ImageCoverBean getCurrentImageCoverBean() {
        return currentImageCoverType == Constants.ImageCover.COVER_TYPE_CIRCLE ? getCircleImageCoverBean() : getSquareImageCoverBean();
    }

    public ImageCoverBean getCircleImageCoverBean() {
        return circleImageCoverBean.clone();
    }

    public ImageCoverBean getSquareImageCoverBean() {
        return squareImageCoverBean.clone();
    }

    public FrameLayout getFlImageCircleRootContainer() {
        return flImageCircleRootContainer;
    }

    public FrameLayout getFlImageSquareRootContainer() {
        return flImageSquareRootContainer;
    }

    public FrameLayout getFlImageRootContainer() {
        return flImageRootContainer;
    }

    /**
     * The same four insets become both the padding of the cover view and the margins of the image
     * container, so the image area matches the cover's inset. Calls with a null bean, or before
     * the cover view is found, are ignored.
     */
    public void redrawCircleCover(ImageCoverBean coverBean) {
        if (hvImageCircleCover != null && coverBean != null) {
            hvImageCircleCover.setEdgeDrawable(coverBean.getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE ? HollowUtil.getWhiteColorDrawable() : HollowUtil.getBlackColorDrawable());
            hvImageCircleCover.setPadding(coverBean.getCoverLeftPadding(), coverBean.getCoverTopPadding(), coverBean.getCoverRightPadding(), coverBean.getCoverBottomPadding());
            hvImageCircleCover.postInvalidate();
            ((FrameLayout.LayoutParams) flCircleImageContainer.getLayoutParams()).setMargins(
                    coverBean.getCoverLeftPadding(), coverBean.getCoverTopPadding(),
                    coverBean.getCoverRightPadding(), coverBean.getCoverBottomPadding());
        }
    }

    /**
     * Shows the square pair and hides the circle pair.
     */
    public void showImageSquare() {
        flImageSquareRootContainer.setVisibility(View.VISIBLE);
        flImageCircleRootContainer.setVisibility(View.GONE);
    }

    /**
     * Does for the square pair what redrawCircleCover does for the circle pair.
     */
    public void redrawSquareCover(ImageCoverBean coverBean) {
        if (hvImageSquareCover != null && coverBean != null) {
            hvImageSquareCover.setEdgeDrawable(coverBean.getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE ? HollowUtil.getWhiteColorDrawable() : HollowUtil.getBlackColorDrawable());
            hvImageSquareCover.setPadding(coverBean.getCoverLeftPadding(), coverBean.getCoverTopPadding(), coverBean.getCoverRightPadding(), coverBean.getCoverBottomPadding());
            hvImageSquareCover.postInvalidate();
            ((FrameLayout.LayoutParams) flSquareImageContainer.getLayoutParams()).setMargins(
                    coverBean.getCoverLeftPadding(), coverBean.getCoverTopPadding(),
                    coverBean.getCoverRightPadding(), coverBean.getCoverBottomPadding());
        }
    }

    /**
     * This is 0 until initData runs.
     */
    public int getImageContainerWidth() {
        return imageContainerWidth;
    }

    /**
     * EventBus delivers to these handlers on the main thread; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setImageEnable(OperationImageEnableMessageEvent event) {
        if (event != null) {
            setImageEnable(event.enable);
        }
    }

    /**
     * Lets a fragment turn the long-press original view on or off, overriding the value set by the
     * last tab switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLongPressOrigImageShowEnable(LongPressOrigImageShowEnableMessageEvent event) {
        if (event != null) {
            isLongPressOrigImageShowEnable = event.enable;
        }
    }

    /**
     * Applied to both pairs, so switching shape keeps the same gesture setting.
     */
    private void setImageEnable(boolean enable) {
        if (ivImageSquare != null) {
            ivImageSquare.setGlobalEnabled(enable);
        }
        if (ivImageCircle != null) {
            ivImageCircle.setGlobalEnabled(enable);
        }
    }

    /**
     * Passed on to the character fragment only after it has been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setWordFrameEnable(OperationCharacterEnableMessageEvent event) {
        if (event != null && characterFragment != null) {
            characterFragment.setWordFrameEnable(event.enable);
        }
    }

    /**
     * Event form of setWordFrameSelect; onSavePhoto posts it with false before saving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setWordFrameSelect(OperationCharacterSelectMessageEvent event) {
        if (event != null) {
            setWordFrameSelect(event.select);
        }
    }

    private void setWordFrameSelect(boolean select) {
        if (characterFragment != null) {
            characterFragment.setWordFrameSelect(select);
        }
    }

    /**
     * Lets a fragment choose which title bar parts are shown. An empty title text hides the title
     * text view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restorePageTitle(OperationTitleBarMessageEvent event) {
        if (event != null) {
            if (titleBar != null) {
                titleBar.setLeftContainerVisibility(event.isShowLeft ? View.VISIBLE : View.GONE);
                titleBar.setRightContainerVisibility(event.isShowRight ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(event.titleText)) {
                    titleBar.setTitleTextVisibility(View.GONE);
                } else {
                    titleBar.setTitleText(event.titleText);
                }
            }
            if (ivTitleFastSwitch != null) {
                ivTitleFastSwitch.setVisibility(event.isShowFastSwitch ? View.VISIBLE : View.GONE);
                // A view with an animation is drawn even when GONE, so the breathing hint is set
                // aside while the switch is hidden and goes on when it shows again.
                if (event.isShowFastSwitch) {
                    // The animation that was set aside restarts once, and the field is then
                    // cleared.
                    if (fastSwitchBreathingAnim != null) {
                        ivTitleFastSwitch.startAnimation(fastSwitchBreathingAnim);
                        fastSwitchBreathingAnim = null;
                    }
                    // The icon is reset to the opposite shape of the current cover whenever the
                    // switch is shown.
                    if (currentImageCoverType == Constants.ImageCover.COVER_TYPE_CIRCLE) {
                        ivTitleFastSwitch.setImageResource(R.drawable.operation_fast_switch_square_icon);
                    } else {
                        ivTitleFastSwitch.setImageResource(R.drawable.operation_fast_switch_circle_icon);
                    }
                } else if (ivTitleFastSwitch.getAnimation() != null) {
                    fastSwitchBreathingAnim = ivTitleFastSwitch.getAnimation();
                    ivTitleFastSwitch.clearAnimation();
                }
            }
        }
    }

    /**
     * Also called with null from onImageTouchDown; the event is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLineGrid(OperationShowLineGridMessageEvent event) {
        if (lgvLineGrid != null) {
            lgvLineGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding is delayed by 100 ms and scheduled only while the grid is visible. A touch down
     * within that window does not cancel the pending hide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideLineGrid(OperationHideLineGridMessageEvent event) {
        if (lgvLineGrid != null && lgvLineGrid.getVisibility() == View.VISIBLE) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lgvLineGrid.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    /**
     * Finds the seal view through the id that createSealView gives it; nothing happens if it is
     * absent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSealView(CharacterSealRemoveMessageEvent event) {
        if (flImageRootContainer != null) {
            CharacterSealView sealView = findViewById(R.id.seal_frame);
            if (sealView != null) {
                flImageRootContainer.removeView(sealView);
            }
        }
    }

    /**
     * The seal view fills the image root container, above the views already inside it. The
     * seal_frame id is what removeSealView looks up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createSealView(CharacterSealCreateMessageEvent event) {
        if (flImageRootContainer != null) {
            CharacterSealView sealView = new CharacterSealView(this);
            sealView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            sealView.setId(R.id.seal_frame);
            flImageRootContainer.addView(sealView);
        }
    }

    /**
     * Touching either viewer shows the grid, and lifting the finger hides it after the delay.
     */
    @Override
    public void onImageTouchDown() {
        showLineGrid(null);
    }

    @Override
    public void onImageTouchUp() {
        hideLineGrid(null);
    }

    /**
     * 保存图片
     */
    private void onSavePhoto() {
        // Without a decoded bitmap the save does nothing, so no progress dialog is shown.
        if (originBitmap == null) {
            return;
        }
        // Both deselect events are posted before the root container is handed to the presenter.
        EventBus.getDefault().post(new CharacterSealSelectMessageEvent(false));
        EventBus.getDefault().post(new OperationCharacterSelectMessageEvent(false));
        // The dialog is hidden again by MyHandler on either the fail or the success message.
        showProgressDialog(false);
        presenter.savePhoto(flImageRootContainer);
        // The analytics below run after the savePhoto call returns and only describe the settings
        // saved.
        if (TextUtils.equals(action, ACTION_CAMERA)) {
            EventHelper.onEvent(getApplicationContext(), "save", "拍照图片");
        } else {
            EventHelper.onEvent(getApplicationContext(), "save", "相册图片");
        }
        String eventName = "square_save";
        if (currentImageCoverType == Constants.ImageCover.COVER_TYPE_CIRCLE) {
            eventName = "circle_save";
            String circleSize = "圆半径大于默认";
            // The circle label depends on how the current top padding compares with the default.
            // For example, with a default of 40, a top padding of 40 gives the default label, 50
            // gives the second branch, and 30 keeps the initial label.
            if (getCurrentImageCoverBean().getCoverTopPadding() == coverCircleDefaultPadding) {
                circleSize = "默认圆半径";
            } else if (getCurrentImageCoverBean().getCoverTopPadding() > coverCircleDefaultPadding) {
                circleSize = "圆半径小于默认";
            }
            EventHelper.onEvent(getApplicationContext(), eventName, circleSize);
        }
        EventHelper.onEvent(getApplicationContext(), eventName, getCurrentImageCoverBean().getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE ? "纯白" : "纯黑");
        if (characterFragment != null) {
            if (characterFragment.isAddWordView()) {
                EventHelper.onEvent(getApplicationContext(), "word_save", characterFragment.getCurrentCharacterColor());
                EventHelper.onEvent(getApplicationContext(), "word_save", characterFragment.getCurrentCharacterOrientation());
                if (!characterFragment.isCustomContent()) {
                    EventHelper.onEvent(getApplicationContext(), "word_save", "默认文案");
                }
            }
            if (characterFragment.isAddSealView()) {
                EventHelper.onEvent(getApplicationContext(), "seal_save", characterFragment.getSealTextColor());
                EventHelper.onEvent(getApplicationContext(), "seal_save", characterFragment.getSealStyle());
                EventHelper.onEvent(getApplicationContext(), "seal_save", characterFragment.getSealTextCount());
            }
        }
        // The filter's name is always logged. For any filter other than the default, an intensity
        // bucket is logged too: with maxIntensity 100, an intensity of 70 falls in the first
        // bucket and 71 in the second.
        if (imageFilterGroupBean != null) {
            ImageFilterBean imageFilterBean = imageFilterGroupBean.getImageFilterBean();
            EventHelper.onEvent(OperationActivity.this, "filter_save", imageFilterBean.name);
            if (!TextUtils.equals(imageFilterBean.id, Constants.ImageFilter.ID_DEFAULT)) {
                if (imageFilterBean.intensity <= imageFilterBean.maxIntensity * 0.7) {
                    EventHelper.onEvent(getApplicationContext(), "filter_save", imageFilterBean.name + "（0 - 70%）");
                } else {
                    EventHelper.onEvent(getApplicationContext(), "filter_save", imageFilterBean.name + "（71% - 1）");
                }
            }
        }
    }

    /**
     * Routed through the handler, so the dialog and toast run on the main thread whatever thread
     * the presenter calls from.
     */
    @Override
    public void onSavePhotoFail() {
        myHandler.sendEmptyMessage(MESSAGE_SAVE_PHOTO_FAIL);
    }

    /**
     * isOperation is cleared first, so the finish that follows the share result closes the page
     * without the confirmation dialog.
     */
    @Override
    public void onSavePhotoSuccessful(String photoPath) {
        isOperation = false;
        myHandler.sendMessage(myHandler.obtainMessage(MESSAGE_SAVE_PHOTO_SUCCESSFUL, photoPath));
    }

    /**
     * Only RESULT_OK from the share page closes the editor; any other result leaves the user here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SHARE && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Each viewer keeps its current state, so a new filter result replaces the pixels without
     * resetting zoom or position.
     */
    private void setImage(Bitmap bitmap) {
        ivImageCircle.setImage(ImageSource.bitmap(bitmap), ivImageCircle.getState());
        ivImageSquare.setImage(ImageSource.bitmap(bitmap), ivImageSquare.getState());
    }

    /**
     * Used for the first display. A saved state restores both viewers to it; otherwise each viewer
     * uses its default placement.
     */
    private void setImage(Bitmap bitmap, ImageViewState imageState) {
        if (imageState != null) {
            ivImageCircle.setImage(ImageSource.bitmap(bitmap), imageState);
            ivImageSquare.setImage(ImageSource.bitmap(bitmap), imageState);
        } else {
            ivImageCircle.setImage(ImageSource.bitmap(bitmap));
            ivImageSquare.setImage(ImageSource.bitmap(bitmap));
        }
    }

    public void updateImageFilter(final int filterType, ImageFilterBean imageFilterBean, boolean isAsync) {
        // The filter group is updated first, so both the synchronous and the background render use
        // the new settings. Each update is numbered; a background render is shown only while its
        // update is still the latest.
        imageFilterGroupBean.updateFilter(filterType, imageFilterBean);
        final int filterUpdate = ++filterUpdateCount;
        if (isAsync) {
            // In async mode the filter group is built here on the main thread, the filter runs off
            // it, and only the resulting bitmap is set on the main thread.
            final GPUImageFilterGroup imageFilterGroup = imageFilterGroupBean.getImageFilterGroup();
            new OcameraThread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread with the group captured above, so later updates to
                    // the shared bean do not change this render.
                    final Bitmap currentBitmap = ImageFilterUtil.progressImageFilter(OperationActivity.this, originBitmap, imageFilterGroup);
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: updates 1 and 2 start one after the other; when render 1
                            // finishes, the count is already 2, so its bitmap is dropped and only
                            // render 2 is shown.
                            if (filterUpdate == filterUpdateCount) {
                                setImage(currentBitmap);
                            }
                        }
                    });
                }
            }).start();
        } else {
            // The synchronous path renders on the calling thread and shows the result right away.
            setImage(progressImageFilter());
        }
    }

    /**
     * Always filters originBitmap with the bean's current group, so the result reflects every
     * filter setting at once.
     */
    private Bitmap progressImageFilter() {
        return ImageFilterUtil.progressImageFilter(this, originBitmap, imageFilterGroupBean.getImageFilterGroup());
    }

    /**
     * Passes the lookup to the filter group bean.
     */
    public ImageFilterBean getImageFilterByType(int filerType) {
        return imageFilterGroupBean.getImageFilterByType(filerType);
    }

    /**
     * Places a GPUImageView over the visible viewer's displayed image, so filter intensity can be
     * previewed live through requestGPUImageViewRender instead of a full bitmap render each time.
     */
    public void showGPUImageView() {
        SubsamplingScaleImageView imageView = (currentImageCoverType == Constants.ImageCover.COVER_TYPE_CIRCLE) ? ivImageCircle : ivImageSquare;
        // The array is read by index as left, top, width and height, and the overlay is sized and
        // offset to that rectangle.
        int[] imageOrd = imageView.getCurrentImageWidthHeightTopAndLeft();
        int imageLeft = imageOrd[0], imageTop = imageOrd[1],
                imageWidth = imageOrd[2], imageHeight = imageOrd[3];
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        layoutParam.setMargins(imageLeft, imageTop, 0, 0);
        gpuImageView = new GPUImageView(this);
        gpuImageView.setLayoutParams(layoutParam);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
        gpuImageView.setImage(originBitmap);
        // The overlay stays invisible for its first 300 ms and only then becomes visible.
        gpuImageView.setVisibility(View.INVISIBLE);
        gpuImageViewFilterGroupTem = imageFilterGroupBean.getImageFilterGroup();
        gpuImageView.setFilter(gpuImageViewFilterGroupTem);
        if (currentImageCoverType == Constants.ImageCover.COVER_TYPE_CIRCLE) {
            flCircleImageContainer.addView(gpuImageView);
        } else {
            flSquareImageContainer.addView(gpuImageView);
        }
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gpuImageView != null) {
                    gpuImageView.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    /**
     * The overlay is hidden at once and removed 300 ms later. Fields are cleared only then, so
     * requestGPUImageViewRender still works during the delay.
     */
    public void hideGPUImageView() {
        if (gpuImageView != null) {
            gpuImageView.setVisibility(View.INVISIBLE);
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The container is chosen from the cover type at the moment of removal, not
                    // the type used when the overlay was added.
                    if (currentImageCoverType == Constants.ImageCover.COVER_TYPE_CIRCLE) {
                        flCircleImageContainer.removeView(gpuImageView);
                    } else {
                        flSquareImageContainer.removeView(gpuImageView);
                    }
                    gpuImageView = null;
                    gpuImageViewFilterGroupTem = null;
                }
            }, 300);
        }
    }

    /**
     * Sets the intensity on the matching filter inside the overlay's own group and re-renders it.
     * Nothing happens if there is no overlay or the group has no filter of that type.
     */
    public void requestGPUImageViewRender(int filterType, float filterIntensity) {
        if (gpuImageView != null) {
            GPUImageFilter imageFilter = imageFilterGroupBean.getFilterOnImageFilterGroup(filterType, gpuImageViewFilterGroupTem);
            if (imageFilter != null) {
                ImageFilterUtil.progressIntensity(imageFilter, filterIntensity);
                gpuImageView.requestRender();
            }
        }
    }

    /**
     * With the overlay present, it swaps between a plain GPUImageFilter and the saved group.
     * Without it, the viewers receive either a copy of the original or a fresh synchronous filter
     * render.
     */
    private void onOrigImageShowToggle(boolean isOrigImageShow) {
        if (isOrigImageShow) {
            if (gpuImageView != null) {
                gpuImageView.setFilter(new GPUImageFilter());
                gpuImageView.requestRender();
            } else if (originBitmap != null) {
                setImage(BitmapUtil.copyBitmap(originBitmap));
            }
        } else {
            if (gpuImageView != null) {
                gpuImageView.setFilter(gpuImageViewFilterGroupTem);
                gpuImageView.requestRender();
            } else {
                setImage(progressImageFilter());
            }
        }
    }

    /**
     * Views stacked on the content frame above the page layout are removed one per press, topmost
     * first. After that the fragment back stack is popped, and only then does the page finish.
     */
    @Override
    public void onBackPressed() {
        ViewGroup appContentView = findViewById(Window.ID_ANDROID_CONTENT);
        if (appContentView.getChildCount() > 1) {
            appContentView.removeViewAt(appContentView.getChildCount() - 1);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            EventHelper.onEvent(getApplicationContext(), "edit_back", "图片");
            finish();
        }
    }

    /**
     * Every close goes through here, including the title back button and the share result, so the
     * isOperation check applies to all of them.
     */
    @Override
    public void finish() {
        if (isOperation) {
            showBackConfirmDialog();
        } else {
            super.finish();
        }
    }

    /**
     * The cancel button only logs an event and leaves the page open.
     */
    private void showBackConfirmDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.common_tips);
        alertDialog.setMessage(R.string.operation_back_confirm_tips);
        alertDialog.setPositiveButton(R.string.common_okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventHelper.onEvent(getApplicationContext(), "back_alert_btn", "返回");
                // Calls the base finish directly, because calling finish here would reach the
                // override and show the dialog again.
                OperationActivity.super.finish();
            }
        });
        alertDialog.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventHelper.onEvent(getApplicationContext(), "back_alert_btn", "取消");
            }
        });
        alertDialog.show();
    }

    /**
     * Carries work from setup and from the presenter callbacks onto the main thread without
     * keeping a finished activity alive.
     */
    static class MyHandler extends Handler {

        WeakReference<OperationActivity> weakReference;

        MyHandler(OperationActivity operationActivity) {
            weakReference = new WeakReference<>(operationActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            OperationActivity operationActivity = weakReference.get();
            // Messages that arrive after the page is gone or finishing are dropped; for example, a
            // late save success then opens no share page.
            if (operationActivity == null || operationActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_INIT_BITMAP:
                    if (operationActivity.originBitmap != null) {
                        int width = operationActivity.originBitmap.getWidth();
                        int height = operationActivity.originBitmap.getHeight();
                        // The square padding is computed from the screen width and the bitmap's
                        // width and height, written into the square bean and drawn before the
                        // image is set.
                        double[] coverPadding = HollowUtil.getSquareDefaultPadding(App.getInstance().screenWidth, width, height);
                        operationActivity.squareImageCoverBean.getCoverPadding()[0] = coverPadding[0];
                        operationActivity.squareImageCoverBean.getCoverPadding()[1] = coverPadding[1];
                        operationActivity.squareImageCoverBean.getCoverPadding()[2] = coverPadding[2];
                        operationActivity.squareImageCoverBean.getCoverPadding()[3] = coverPadding[3];
                        operationActivity.redrawSquareCover(operationActivity.squareImageCoverBean);
                        // The copy is placed in both viewers with the saved state from the page
                        // arguments, when present.
                        operationActivity.setImage((Bitmap) msg.obj, operationActivity.imageState);
                    }
                    break;
                case MESSAGE_SAVE_PHOTO_FAIL:
                    operationActivity.hideProgressDialog();
                    CommonUtil.showToast(operationActivity.getString(R.string.operation_save_fail_tips));
                    break;
                case MESSAGE_SAVE_PHOTO_SUCCESSFUL:
                    operationActivity.hideProgressDialog();
                    String photoPath = (String) msg.obj;
                    // Opens the share page with REQUEST_CODE_SHARE and tells the gallery to reload
                    // the new path.
                    CommonPageExchange.goImageSharePage(new OcameraHost(operationActivity), photoPath, REQUEST_CODE_SHARE);
                    EventBus.getDefault().post(new GalleryReloadMessageEvent(photoPath));
                    break;
                case MESSAGE_CREATE_IMAGE_FILTER_THUMB_BITMAP://创建滤镜小图
                    // Gives the filter fragment the small bitmap it uses for its thumbnails.
                    operationActivity.imageFilterFragment.setFilterThumbBitmap((Bitmap) msg.obj);
                    break;
            }
        }
    }
}
