/*
 * Runs a panel for editing a circular cover over the image, working on the cover object the
 * activity returns for the circle. Colour taps and drags redraw the cover at once. A drag handle
 * image and an invisible touch target of the same size are put into the activity's circle
 * container. Scroll gestures on the target change one padding value, shared by all four sides,
 * which then positions both views on the circle's lower-right diagonal. OK hands the working
 * object back to the activity; cancel and onDestroy restore the kept cover. initView must run
 * before initData, because initData reads the cover object and the handle that initView sets up.
 */
package com.zenrelin.ocamera.ui.fragment.operation.composition;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseFragment;
import com.zenrelin.ocamera.eventbus.CharacterSealEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationCharacterEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationHideLineGridMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationShowLineGridMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationTitleBarMessageEvent;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.ui.bean.ImageCoverBean;
import com.zenrelin.ocamera.ui.component.GuideViewProcessor;
import com.zenrelin.ocamera.util.EventHelper;

import org.greenrobot.eventbus.EventBus;

public class CompositionCircleFragment extends BaseFragment {
    private OperationActivity operationActivity;
    private ImageCoverBean imageCoverBeanTem;//临时的图片封面对象,调节圆圈的时候有用
    private ImageView ivDrag;
    private View vDragEmptyTem;
    private ImageView ivCoverColor;
    /**
     * Width of the image container in pixels, read in initData; the same value is used for both
     * axes when placing the handle.
     */
    private double containerWidth;
    private int coverCircleDefaultPadding;//圆圈居中的默认padding
    /**
     * Bounds for the drag padding: 0 up to half the container width minus 150, clamped in
     * onScroll.
     */
    private int maxPadding;
    private int minPadding;

    public static CompositionCircleFragment getInstance() {
        return new CompositionCircleFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any other activity.
        operationActivity = (OperationActivity) getActivity();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_composition_panel_circle;
    }

    @Override
    public void initView(View view) {
        ivCoverColor = view.findViewById(R.id.iv_composition_panel_circle_cover_color);
        // Working cover edited by this panel; OK passes it to
        // restoreCurrentImageCover(imageCoverBeanTem).
        imageCoverBeanTem = operationActivity.getCircleImageCoverBean();
        operationActivity.redrawCircleCover(imageCoverBeanTem);
        operationActivity.showImageCircle();
        EventBus.getDefault().post(new OperationTitleBarMessageEvent(false, false, false, getString(R.string.operation_composition_circle)));
        // Selected state means white, so the button shows the current colour.
        ivCoverColor.setSelected(imageCoverBeanTem.getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE);
        ivCoverColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: white becomes black, and any other type becomes white.
                imageCoverBeanTem.setCoverColorType(imageCoverBeanTem.getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE ? Constants.ImageCover.COVER_COLOR_TYPE_BLACK : Constants.ImageCover.COVER_COLOR_TYPE_WHITE);
                ivCoverColor.setSelected(imageCoverBeanTem.getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE);
                operationActivity.redrawCircleCover(imageCoverBeanTem);
                // Raises the activity-wide isOperation flag, as the drag listener also does.
                OperationActivity.isOperation = true;
                if (imageCoverBeanTem.getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE) {
                    EventHelper.onEvent(operationActivity, "circle_btn", "白");
                } else {
                    EventHelper.onEvent(operationActivity, "circle_btn", "黑");
                }
            }
        });

        // Cancel restores the kept cover before leaving; onDestroy then restores it once more.
        view.findViewById(R.id.ib_panel_confirm_bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationActivity.restoreCurrentImageCover();
                operationActivity.onBackPressed();
                EventHelper.onEvent(getActivity(), "circle_btn", "编辑取消");
            }
        });

        view.findViewById(R.id.ib_panel_confirm_bottom_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationActivity.restoreCurrentImageCover(imageCoverBeanTem);
                operationActivity.onBackPressed();
                EventHelper.onEvent(getContext(), "circle_btn", "编辑确定");
            }
        });
        initDragView();
        GuideViewProcessor.progressCompositionCircleGuide(getContext(), operationActivity.findViewById(android.R.id.content));
    }


    /**
     * Reuses a handle and touch target already in the container if they are found by id, otherwise
     * creates them. Views created here carry no id, so the lookup cannot find them later;
     * onDestroy removes whichever views are held.
     */
    private void initDragView() {
        ivDrag = operationActivity.getFlImageCircleRootContainer().findViewById(R.id.iv_operation_composition_circle_drag);
        vDragEmptyTem = operationActivity.getFlImageCircleRootContainer().findViewById(R.id.v_operation_composition_circle_drag_tem);
        if (ivDrag == null) {
            ivDrag = new ImageView(getContext());
            ivDrag.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ivDrag.setImageResource(R.drawable.operation_composition_circle_drag);
            operationActivity.getFlImageCircleRootContainer().addView(ivDrag);
        }
        if (vDragEmptyTem == null) {
            vDragEmptyTem = new View(getContext());
            operationActivity.getFlImageCircleRootContainer().addView(vDragEmptyTem);
        }
        ivDrag.setVisibility(View.VISIBLE);
        vDragEmptyTem.setVisibility(View.VISIBLE);
        // distanceX and distanceY are the previous position minus the current one. Dragging the
        // finger 20 px right from padding 100 gives distanceX = -20 and padding 80, so the circle
        // grows as the handle moves outward.
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float absDistanceX = Math.abs(distanceX);
                float absDistanceY = Math.abs(distanceY);
                double initPadding = imageCoverBeanTem.getCoverPadding()[0];
                double temPadding = 0;
                // Only the dominant axis of each scroll step is used, so a diagonal drag is not
                // counted twice.
                if (absDistanceX > absDistanceY) {
                    temPadding = initPadding + distanceX;
                } else {
                    temPadding = initPadding + distanceY;
                }
                if(temPadding < minPadding){
                    temPadding = minPadding;
                }else if(temPadding > maxPadding){
                    temPadding = maxPadding;
                }
                // Writing one value to all four sides keeps the circle centred.
                imageCoverBeanTem.getCoverPadding()[0] = temPadding;
                imageCoverBeanTem.getCoverPadding()[1] = temPadding;
                imageCoverBeanTem.getCoverPadding()[2] = temPadding;
                imageCoverBeanTem.getCoverPadding()[3] = temPadding;
                operationActivity.redrawCircleCover(imageCoverBeanTem);
                EventBus.getDefault().post(new OperationShowLineGridMessageEvent());
                // Example with containerWidth 1080 (maxPadding 390) and a default padding of 30:
                // padding 30 gives 100%, and padding 225 gives (1 - 195/390) * 100 = 50%. Padding
                // below the default gives more than 100%.
                int progress = (int) ((1 - (temPadding - coverCircleDefaultPadding) / maxPadding) * 100);
                EventBus.getDefault().post(new OperationTitleBarMessageEvent(false,
                        false, false, progress + "%"));
                // Only the handle moves while dragging. The touch target stays under the finger so
                // the gesture stream is not lost, and it catches up on ACTION_UP.
                progressDragPosition(imageCoverBeanTem.getCoverPadding()[0], false);
                return true;
            }
        });
        vDragEmptyTem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector; returning true keeps this view receiving the
                // rest of the gesture.
                gestureDetectorCompat.onTouchEvent(event);
                OperationActivity.isOperation = true;
                // On release the grid is hidden, the panel title comes back in place of the
                // percentage, and the target is moved under the handle.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EventBus.getDefault().post(new OperationHideLineGridMessageEvent());
                    EventBus.getDefault().post(new OperationTitleBarMessageEvent(false,
                            false, false, getString(R.string.operation_composition_circle)));
                    progressDragPosition(imageCoverBeanTem.getCoverPadding()[0], true);
                }
                return true;
            }
        });
        // Sizes the touch target to the handle once the handle has been measured; the listener
        // removes itself after the first non-zero size so this runs only once.
        ivDrag.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int dragWidth = ivDrag.getWidth();
                int dragHeight = ivDrag.getHeight();
                if (dragWidth > 0 && dragHeight > 0) {
                    ivDrag.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    vDragEmptyTem.setLayoutParams(new FrameLayout.LayoutParams(dragWidth, dragHeight));
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The position call here does not use the padding bounds, so it is safe to set them
        // afterwards.
        containerWidth = operationActivity.getImageContainerWidth();
        progressDragPosition(imageCoverBeanTem.getCoverPadding()[0], true);
        minPadding = 0;
        // For example, a width of 1080 gives 540 - 150 = 390.
        maxPadding = (int) (containerWidth / 2 - 150);
        coverCircleDefaultPadding = (int) getResources().getDimension(R.dimen.cover_circle_default_padding);
        // Turns off the character and seal features while this panel is open; onDestroy turns them
        // back on.
        EventBus.getDefault().post(new OperationCharacterEnableMessageEvent(false));
        EventBus.getDefault().post(new CharacterSealEnableMessageEvent(false));
    }

    /**
     * Places the top-left corner of the handle at the circle's 45° point, which is the centre plus
     * the radius divided by √2, or containerWidth/2 + temWidth/(2√2). Example: width 1080 and
     * padding 100 give temWidth 880 and floor(540 + 311.1) = 851 on both axes.
     */
    private void progressDragPosition(double padding, boolean progressEmptyView) {
        double temWidth = containerWidth - 2 * padding;
        int position = (int) Math.floor(containerWidth / 2 + temWidth / (2 * Math.sqrt(2)));
        ivDrag.setX(position);
        ivDrag.setY(position);
        if (progressEmptyView) {
            vDragEmptyTem.setX(position);
            vDragEmptyTem.setY(position);
        }
    }

    @Override
    public void onDestroy() {
        // Takes the handle and target out of the shared container so that they do not stay over
        // the image after the panel closes.
        operationActivity.getFlImageCircleRootContainer().removeView(ivDrag);
        operationActivity.getFlImageCircleRootContainer().removeView(vDragEmptyTem);
        // Leaving without confirm, as by the back key, shows the kept cover again, as cancel does.
        operationActivity.restoreCurrentImageCover();
        // Brings back the full title bar that the panel had replaced with its own title.
        EventBus.getDefault().post(new OperationTitleBarMessageEvent(true, true, true, null));
        EventBus.getDefault().post(new OperationCharacterEnableMessageEvent(true));
        EventBus.getDefault().post(new CharacterSealEnableMessageEvent(true));
        super.onDestroy();
    }
}
