/*
 * Lets the user reshape the square cover of the image by changing its four padding values, either
 * with preset buttons or by dragging the edges. Every control writes into one working
 * ImageCoverBean taken from OperationActivity. After each change the bean is passed to
 * redrawSquareCover, and progressDragPosition then lays out an overlay image and four transparent
 * touch strips. Those five views live in the activity's square root container, not in this
 * fragment's layout. Padding index 0 is top, 1 right, 2 bottom and 3 left, in pixels, inside a
 * container whose width serves as both side lengths. Confirm hands the working bean to
 * restoreCurrentImageCover, cancel calls it with no argument, and onDestroy removes the added
 * views and posts the title bar and enable events with their true values.
 */
package com.zenrelin.ocamera.ui.fragment.operation.composition;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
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
import com.zenrelin.ocamera.util.CommonUtil;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.util.HollowUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 构图-方形内容画幅的属性编辑
 */
public class CompositionSquareFragment extends BaseFragment {

    /**
     * Returns a new instance on each call; no arguments or state are passed in.
     */
    public static CompositionSquareFragment getInstance() {
        return new CompositionSquareFragment();
    }

    /**
     * Thickness of each edge touch strip in dp; initData converts it to pixels and stores the
     * result in dragTemArea.
     */
    private final int DRAG_TEM_AREA_DP = 30;

    private OperationActivity operationActivity;
    /**
     * Side length in pixels of the image container, set only in initData and zero before that. It
     * is used for both width and height, so padding of 0 on every side gives a box of
     * containerWidth by containerWidth.
     */
    private double containerWidth;

    /**
     * Working cover bean. The buttons replace its padding array through setCoverPadding, while the
     * fill button and the drags write into the array returned by getCoverPadding.
     */
    private ImageCoverBean imageCoverBeanTem;

    /**
     * Overlay image stretched with FIT_XY over the box left inside the padding.
     */
    private ImageView ivDrag;

    /**
     * Transparent strips that catch edge drags; progressDragPosition sizes them to the box and
     * centres each one across its edge.
     */
    private View vDragTopTem;
    private View vDragRightTem;
    private View vDragBottomTem;
    private View vDragLeftTem;

    /**
     * Strip thickness in pixels, for example 90 for 30 dp on a screen of density 3.
     */
    private int dragTemArea;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to an OperationActivity; any other
        // host throws ClassCastException here.
        operationActivity = (OperationActivity) getActivity();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_composition_panel_square;
    }

    @Override
    public void initView(View view) {
        // The bean is fetched and drawn before any listener is set, so the square cover shows the
        // current state as soon as the panel opens.
        imageCoverBeanTem = operationActivity.getSquareImageCoverBean();
        operationActivity.redrawSquareCover(imageCoverBeanTem);
        operationActivity.showImageSquare();
        // Posts the title bar event with three false flags and this panel's title; onDestroy posts
        // it again with true flags and a null title.
        EventBus.getDefault().post(
                new OperationTitleBarMessageEvent(
                        false,
                        false,
                        false,
                        getString(R.string.operation_composition_square)
                )
        );
        final ImageView ivCoverColor = view.findViewById(R.id.iv_composition_panel_square_cover_color);
        // The selected state of the icon mirrors whether the cover colour is white. The click
        // handler flips white and black, then sets the icon again from the new value so the two
        // stay in step.
        ivCoverColor.setSelected(imageCoverBeanTem.getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE);
        ivCoverColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCoverBeanTem.setCoverColorType(imageCoverBeanTem.getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE ? Constants.ImageCover.COVER_COLOR_TYPE_BLACK : Constants.ImageCover.COVER_COLOR_TYPE_WHITE);
                ivCoverColor.setSelected(imageCoverBeanTem.getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE);
                operationActivity.redrawSquareCover(imageCoverBeanTem);
                // Every edit path in this class sets the static isOperation flag, including a
                // plain touch on a drag strip.
                OperationActivity.isOperation = true;
                //颜色事件点击量
                if (imageCoverBeanTem.getCoverColorType() == Constants.ImageCover.COVER_COLOR_TYPE_WHITE) {
                    // Records the chosen colour under the square_btn event key.
                    EventHelper.onEvent(getContext(), "square_btn", "白");
                } else {
                    EventHelper.onEvent(getContext(), "square_btn", "黑");
                }
            }
        });
        ImageView ivFillProportion = view.findViewById(R.id.iv_composition_panel_square_fill_proportion);
        ivFillProportion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting all four paddings to zero makes the box cover the whole container, so
                // the overlay and strips move to the container edges.
                imageCoverBeanTem.getCoverPadding()[0] = 0;
                imageCoverBeanTem.getCoverPadding()[1] = 0;
                imageCoverBeanTem.getCoverPadding()[2] = 0;
                imageCoverBeanTem.getCoverPadding()[3] = 0;
                operationActivity.redrawSquareCover(imageCoverBeanTem);
                // The handles are repositioned (progressEmptyView true) because the padding jumped
                // without a drag.
                progressDragPosition(true);
                OperationActivity.isOperation = true;
                EventHelper.onEvent(getContext(), "square_btn", "撑满");
            }
        });
        ImageView ivSquareProportion1_1 = view.findViewById(R.id.iv_composition_panel_square_1_1_proportion);
        ivSquareProportion1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HollowUtil computes the padding from the container side, which is truncated to
                // int here.
                imageCoverBeanTem.setCoverPadding(HollowUtil.getSquare1_1Padding((int) containerWidth));
                operationActivity.redrawSquareCover(imageCoverBeanTem);
                progressDragPosition(true);
                OperationActivity.isOperation = true;
                EventHelper.onEvent(getContext(), "square_btn", "1:1");
            }
        });
        final ImageView ivSquareProportion169 = view.findViewById(R.id.iv_composition_panel_square_169_916_proportion);
        ivSquareProportion169.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button toggles. Selected means 16:9 was last applied, so a click while
                // selected applies 9:16 and clears the selection, and any other click applies 16:9
                // and selects it. The starting state comes from the layout, so unless the layout
                // marks the icon selected, the first click gives 16:9.
                if (ivSquareProportion169.isSelected()) {
                    imageCoverBeanTem.setCoverPadding(HollowUtil.getSquare9_16Padding((int) containerWidth));
                    ivSquareProportion169.setSelected(false);
                    EventHelper.onEvent(getContext(), "square_btn", "9:16");
                } else {
                    imageCoverBeanTem.setCoverPadding(HollowUtil.getSquare16_9Padding((int) containerWidth));
                    ivSquareProportion169.setSelected(true);
                    EventHelper.onEvent(getContext(), "square_btn", "16:9");
                }
                operationActivity.redrawSquareCover(imageCoverBeanTem);
                progressDragPosition(true);
                OperationActivity.isOperation = true;
            }
        });
        final ImageView ivSquareProportion219 = view.findViewById(R.id.iv_composition_panel_square_219_921_proportion);
        ivSquareProportion219.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the 16:9 button: selected means 21:9 is applied, so a click while
                // selected switches to 9:21.
                if (ivSquareProportion219.isSelected()) {
                    imageCoverBeanTem.setCoverPadding(HollowUtil.getSquare9_21Padding((int) containerWidth));
                    ivSquareProportion219.setSelected(false);
                    EventHelper.onEvent(getContext(), "square_btn", "9:21");
                } else {
                    imageCoverBeanTem.setCoverPadding(HollowUtil.getSquare21_9Padding((int) containerWidth));
                    ivSquareProportion219.setSelected(true);
                    EventHelper.onEvent(getContext(), "square_btn", "21:9");
                }
                operationActivity.redrawSquareCover(imageCoverBeanTem);
                progressDragPosition(true);
                OperationActivity.isOperation = true;
            }
        });
        view.findViewById(R.id.ib_panel_confirm_bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel calls restoreCurrentImageCover without the working bean, so the edits
                // made in this panel are not passed on. It then closes the panel through
                // onBackPressed.
                operationActivity.restoreCurrentImageCover();
                operationActivity.onBackPressed();
                EventHelper.onEvent(getContext(), "square_btn", "编辑取消");
            }
        });
        view.findViewById(R.id.ib_panel_confirm_bottom_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes the edited bean to the activity before the panel is closed.
                operationActivity.restoreCurrentImageCover(imageCoverBeanTem);
                operationActivity.onBackPressed();
                EventHelper.onEvent(getContext(), "square_btn", "编辑确定");
            }
        });
        // This must run before initData calls progressDragPosition, which reads ivDrag and all
        // four strips and would throw on null.
        initDragView();
        // Passes the guide the activity's content root view.
        GuideViewProcessor.progressCompositionSquareGuide(getContext(), operationActivity.findViewById(android.R.id.content));
    }

    @Override
    protected void initData() {
        super.initData();
        // progressDragPosition below also reads imageCoverBeanTem and the drag views set in
        // initView, so this method relies on initView having run first.
        containerWidth = operationActivity.getImageContainerWidth();
        // For example, at density 3 the 30 dp strip becomes 90 px.
        dragTemArea = CommonUtil.dip2px(getContext(), DRAG_TEM_AREA_DP);
        progressDragPosition(true);
        // Both features are switched off while the panel is open; onDestroy posts the same events
        // with true.
        EventBus.getDefault().post(new OperationCharacterEnableMessageEvent(false));
        EventBus.getDefault().post(new CharacterSealEnableMessageEvent(false));
    }

    private void initDragView() {
        // Looks for an overlay already in the container with this id and reuses it, so a second
        // one is not added.
        ivDrag = operationActivity.getFlImageSquareRootContainer().findViewById(R.id.iv_operation_composition_square_drag);
        if (ivDrag == null) {
            ivDrag = new ImageView(getContext());
            ivDrag.setId(R.id.iv_operation_composition_square_drag);
            // MATCH_PARENT is only a starting size; progressDragPosition overwrites the width and
            // height.
            ivDrag.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            ivDrag.setImageResource(R.drawable.operation_composition_square_drag);
            ivDrag.setScaleType(ImageView.ScaleType.FIT_XY);
            operationActivity.getFlImageSquareRootContainer().addView(ivDrag);
        }
        // Forces the view visible in case a reused overlay had been hidden.
        ivDrag.setVisibility(View.VISIBLE);
        initDragTopTemView();
        initDragRightTemView();
        initDragBottomTemView();
        initDragLeftTemView();
    }

    /**
     * Sets up the top strip, whose vertical drags change the top padding at index 0.
     */
    private void initDragTopTemView() {
        vDragTopTem = operationActivity.getFlImageSquareRootContainer().findViewById(R.id.v_operation_composition_square_drag_top_tem);
        if (vDragTopTem == null) {
            vDragTopTem = new View(getContext());
            vDragTopTem.setId(R.id.v_operation_composition_square_drag_top_tem);
            vDragTopTem.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            operationActivity.getFlImageSquareRootContainer().addView(vDragTopTem);
        }
        vDragTopTem.setVisibility(View.VISIBLE);
        // Each call makes a new detector, held only by the touch listener below.
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y. Moving the finger down 20 px
                // gives distanceY of -20, which adds 20 to the top padding and moves the top edge
                // down with the finger.
                double top = imageCoverBeanTem.getCoverPadding()[0] + -distanceY;
                // The padding never goes below zero, so the edge stops at the container border.
                top = top > 0 ? top : 0;
                // The upper clamp keeps at least 300 px between the top and bottom edges. For
                // example, with containerWidth 1000 and bottom padding 200 the limit is 500, so a
                // top of 530 becomes 500 and the box height stays at 300.
                top = top > 0 && top > (int) (containerWidth - imageCoverBeanTem.getCoverPadding()[2] - 300) ? (int) (containerWidth - imageCoverBeanTem.getCoverPadding()[2] - 300) : top;
                imageCoverBeanTem.getCoverPadding()[0] = top;
                operationActivity.redrawSquareCover(imageCoverBeanTem);
                EventBus.getDefault().post(new OperationShowLineGridMessageEvent());
                // With progressEmptyView false, the strips keep their position during the drag. Moving the
                // strip under the finger would shift the strip-local coordinates the detector
                // measures from, which would distort the scroll distances.
                progressDragPosition(false);
                return true;
            }
        });
        vDragTopTem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector. Returning true claims the whole gesture, so
                // this strip keeps getting the moves and the final ACTION_UP.
                gestureDetectorCompat.onTouchEvent(event);
                OperationActivity.isOperation = true;
                // On release the line grid is hidden and the strips snap onto the new edges, since
                // they were only resized while the drag lasted.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EventBus.getDefault().post(new OperationHideLineGridMessageEvent());
                    progressDragPosition(true);
                }
                return true;
            }
        });
    }

    /**
     * Sets up the right strip, whose horizontal drags change the right padding at index 1.
     */
    private void initDragRightTemView() {
        vDragRightTem = operationActivity.getFlImageSquareRootContainer().findViewById(R.id.v_operation_composition_square_drag_right_tem);
        if (vDragRightTem == null) {
            vDragRightTem = new View(getContext());
            vDragRightTem.setId(R.id.v_operation_composition_square_drag_right_tem);
            vDragRightTem.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            operationActivity.getFlImageSquareRootContainer().addView(vDragRightTem);
        }
        vDragRightTem.setVisibility(View.VISIBLE);
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left. A move of 15 px to the left
                // adds 15 to the right padding, which pulls the right edge inward.
                double right = imageCoverBeanTem.getCoverPadding()[1] + distanceX;
                right = right > 0 ? right : 0;
                // The limit subtracts the left padding, so the box width stays at least 300 px.
                right = right > 0 && right > (int) (containerWidth - imageCoverBeanTem.getCoverPadding()[3] - 300) ? (int) (containerWidth - imageCoverBeanTem.getCoverPadding()[3] - 300) : right;
                imageCoverBeanTem.getCoverPadding()[1] = right;
                operationActivity.redrawSquareCover(imageCoverBeanTem);
                EventBus.getDefault().post(new OperationShowLineGridMessageEvent());
                progressDragPosition(false);
                return true;
            }
        });
        vDragRightTem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetectorCompat.onTouchEvent(event);
                OperationActivity.isOperation = true;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EventBus.getDefault().post(new OperationHideLineGridMessageEvent());
                    progressDragPosition(true);
                }
                return true;
            }
        });
    }

    /**
     * Sets up the bottom strip, whose vertical drags change the bottom padding at index 2.
     */
    private void initDragBottomTemView() {
        vDragBottomTem = operationActivity.getFlImageSquareRootContainer().findViewById(R.id.v_operation_composition_square_drag_bottom_tem);
        if (vDragBottomTem == null) {
            vDragBottomTem = new View(getContext());
            vDragBottomTem.setId(R.id.v_operation_composition_square_drag_bottom_tem);
            vDragBottomTem.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            operationActivity.getFlImageSquareRootContainer().addView(vDragBottomTem);
        }
        vDragBottomTem.setVisibility(View.VISIBLE);
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Moving the finger up gives a positive distanceY, which raises the bottom padding
                // and lifts the bottom edge with the finger.
                double bottom = imageCoverBeanTem.getCoverPadding()[2] + distanceY;
                bottom = bottom > 0 ? bottom : 0;
                // The limit subtracts the top padding, so the box height stays at least 300 px.
                bottom = bottom > 0 && bottom > (int) (containerWidth - imageCoverBeanTem.getCoverPadding()[0] - 300) ? (int) (containerWidth - imageCoverBeanTem.getCoverPadding()[0] - 300) : bottom;
                imageCoverBeanTem.getCoverPadding()[2] = bottom;
                operationActivity.redrawSquareCover(imageCoverBeanTem);
                EventBus.getDefault().post(new OperationShowLineGridMessageEvent());
                progressDragPosition(false);
                return true;
            }
        });
        vDragBottomTem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetectorCompat.onTouchEvent(event);
                OperationActivity.isOperation = true;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EventBus.getDefault().post(new OperationHideLineGridMessageEvent());
                    progressDragPosition(true);
                }
                return true;
            }
        });
    }

    /**
     * Sets up the left strip, whose horizontal drags change the left padding at index 3.
     */
    private void initDragLeftTemView() {
        vDragLeftTem = operationActivity.getFlImageSquareRootContainer().findViewById(R.id.v_operation_composition_square_drag_left_tem);
        if (vDragLeftTem == null) {
            vDragLeftTem = new View(getContext());
            vDragLeftTem.setId(R.id.v_operation_composition_square_drag_left_tem);
            vDragLeftTem.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            operationActivity.getFlImageSquareRootContainer().addView(vDragLeftTem);
        }
        vDragLeftTem.setVisibility(View.VISIBLE);
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Moving the finger right gives a negative distanceX, so adding -distanceX grows
                // the left padding and moves the left edge right.
                double left = imageCoverBeanTem.getCoverPadding()[3] + -distanceX;
                left = left > 0 ? left : 0;
                // The limit subtracts the right padding, so the box width stays at least 300 px.
                left = left > 0 && left > (int) (containerWidth - imageCoverBeanTem.getCoverPadding()[1] - 300) ? (int) (containerWidth - imageCoverBeanTem.getCoverPadding()[1] - 300) : left;
                imageCoverBeanTem.getCoverPadding()[3] = left;
                operationActivity.redrawSquareCover(imageCoverBeanTem);
                EventBus.getDefault().post(new OperationShowLineGridMessageEvent());
                progressDragPosition(false);
                return true;
            }
        });
        vDragLeftTem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetectorCompat.onTouchEvent(event);
                OperationActivity.isOperation = true;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EventBus.getDefault().post(new OperationHideLineGridMessageEvent());
                    progressDragPosition(true);
                }
                return true;
            }
        });
    }

    /**
     * This lays out the crop overlay and the four edge strips from the padding. progressEmptyView
     * true also moves the strips onto the edges. False only resizes them, which is what happens
     * during a drag.
     */
    private void progressDragPosition(boolean progressEmptyView) {
        // Example: containerWidth 1000 and padding {100, 50, 200, 150} give width 800, height 700,
        // top 100, left 150, right 950 and bottom 800.
        double dragWidth = (containerWidth - imageCoverBeanTem.getCoverPadding()[1] - imageCoverBeanTem.getCoverPadding()[3]);
        double dragHeight = (containerWidth - imageCoverBeanTem.getCoverPadding()[0] - imageCoverBeanTem.getCoverPadding()[2]);
        double dragTop = imageCoverBeanTem.getCoverPadding()[0];
        double dragLeft = imageCoverBeanTem.getCoverPadding()[3];
        double dragRight = dragLeft + dragWidth;
        double dragBottom = dragTop + dragHeight;
        // Size is rounded up and position down, so fractional edges fall inside the overlay.
        int width = (int) Math.ceil(dragWidth);
        int height = (int) Math.ceil(dragHeight);
        int top = (int) Math.floor(dragTop);
        int left = (int) Math.floor(dragLeft);
        ivDrag.getLayoutParams().width = width;
        ivDrag.getLayoutParams().height = height;
        ivDrag.setX(left);
        ivDrag.setY(top);
        // The strips are resized on every call, so during a drag their length follows the box even
        // though their position does not.
        vDragTopTem.getLayoutParams().width = width;
        vDragTopTem.getLayoutParams().height = dragTemArea;
        vDragBottomTem.getLayoutParams().width = width;
        vDragBottomTem.getLayoutParams().height = dragTemArea;
        vDragLeftTem.getLayoutParams().width = dragTemArea;
        vDragLeftTem.getLayoutParams().height = height;
        vDragRightTem.getLayoutParams().width = dragTemArea;
        vDragRightTem.getLayoutParams().height = height;
        if (progressEmptyView) {
            vDragTopTem.setX(left);
            // dragTemArea / 2 is integer division. With the example above and a 90 px strip, the
            // top strip sits at y 55 and the bottom strip at y 755, each straddling its edge by 45
            // px.
            vDragTopTem.setY((int) (dragTop - dragTemArea / 2));
            // Continuing the example, the right strip sits at x 905 and the left strip at x 105,
            // and both start at the box top of 100.
            vDragRightTem.setX((int) (dragRight - dragTemArea / 2));
            vDragRightTem.setY(top);
            vDragBottomTem.setX(left);
            vDragBottomTem.setY((int) (dragBottom - dragTemArea / 2));
            vDragLeftTem.setX((int) (dragLeft - dragTemArea / 2));
            vDragLeftTem.setY(top);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the overlay and all four strips from the activity's container, so the next panel
        // creates new ones.
        operationActivity.getFlImageSquareRootContainer().removeView(ivDrag);
        operationActivity.getFlImageSquareRootContainer().removeView(vDragTopTem);
        operationActivity.getFlImageSquareRootContainer().removeView(vDragRightTem);
        operationActivity.getFlImageSquareRootContainer().removeView(vDragBottomTem);
        operationActivity.getFlImageSquareRootContainer().removeView(vDragLeftTem);
        // Leaving without confirm, as by the back key, shows the kept cover again, as cancel does.
        operationActivity.restoreCurrentImageCover();
        // Posts the title bar and enable events with true, the opposite of the values posted in
        // initView and initData.
        EventBus.getDefault().post(new OperationTitleBarMessageEvent(true, true, true, null));
        EventBus.getDefault().post(new OperationCharacterEnableMessageEvent(true));
        EventBus.getDefault().post(new CharacterSealEnableMessageEvent(true));
        super.onDestroy();
    }
}
