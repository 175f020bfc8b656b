/*
 * Shows a draggable text seal made of a root container holding the seal's text, a delete icon, and
 * a transparent placeholder view laid over the container that receives every touch. Touches on the
 * placeholder feed a gesture detector, and scrolling moves the root container inside a square one
 * screen width on each side. When the finger lifts, the placeholder is moved to match the
 * container. Taps, drags and deletion are reported by posting EventBus messages, and while
 * attached to a window the view itself listens for select and enable messages. drawSeal fills the
 * container with a style layout showing up to four characters in a given color.
 */
package com.zenrelin.ocamera.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.eventbus.CharacterSealEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.CharacterSealRemoveMessageEvent;
import com.zenrelin.ocamera.eventbus.CharacterSealSelectMessageEvent;
import com.zenrelin.ocamera.eventbus.CharacterShowSealFragmentMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationCharacterSelectMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationHideLineGridMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationShowLineGridMessageEvent;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.ui.bean.SealStyleBean;
import com.zenrelin.ocamera.util.EventHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CharacterSealView extends FrameLayout{

    /**
     * Root of the seal; its x and y are the seal's position, changed by the scroll handler and
     * copied to the placeholder when a drag ends.
     */
    private FrameLayout flSealRootContainer;
    /**
     * Holds the inflated style layout; drawSeal replaces its only child, and its background is the
     * selection border toggled by the show and hide methods.
     */
    private RelativeLayout rlSealTextContainer;
    /**
     * 印章图片容器宽
     */
    private int imageContainerWidth;
    /**
     * 印章删除icon
     */
    private ImageView ivDelete;

    /**
     * 覆盖印章容器的触摸占位view（拖动结束后与印章容器位置保持一致）
     */
    private View vSealRootContainerTouchTem;

    public CharacterSealView(@NonNull Context context) {
        super(context);
        init();
    }

    public CharacterSealView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CharacterSealView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Screen width, used in onScroll as the movement limit on both axes, so the seal stays
        // inside a square one screen width on each side.
        imageContainerWidth = App.getInstance().screenWidth;
        // Inflated with this view as parent for layout params but not attached, then added
        // explicitly; the findViewById calls below need this to have run first.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_character_seal_container, this, false));
        ivDelete = findViewById(R.id.iv_character_seal_delete);
        rlSealTextContainer = findViewById(R.id.rl_character_seal_text_container);
        vSealRootContainerTouchTem = findViewById(R.id.v_character_seal_root_container_touch_tem);
        flSealRootContainer = findViewById(R.id.fl_character_seal_root_container);
        // Runs after the first layout, when the container has a real measured width and height,
        // and sizes the placeholder to cover it exactly.
        flSealRootContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                vSealRootContainerTouchTem.getLayoutParams().width = flSealRootContainer.getWidth();
                vSealRootContainerTouchTem.getLayoutParams().height = flSealRootContainer.getHeight();
                vSealRootContainerTouchTem.setLayoutParams(vSealRootContainerTouchTem.getLayoutParams());
                // Removed at once so later layouts do not resize the placeholder; returning false
                // cancels this draw pass, and the new layout params bring a fresh layout and draw.
                flSealRootContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        // Interprets the placeholder's touch stream; the view-relative coordinates it measures
        // stay consistent because the placeholder is not moved until the finger lifts.
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Asks for the alignment grid on every scroll step; the touch listener hides it
                // again on ACTION_UP.
                EventBus.getDefault().post(new OperationShowLineGridMessageEvent());
                if(flSealRootContainer != null){
                    // Scroll distances are previous position minus current position, so
                    // subtracting them moves the container with the finger.
                    float leftX = flSealRootContainer.getX() - distanceX;
                    float topY = flSealRootContainer.getY() - distanceY;
                    // Clamp example: screen width 1080 and container width 300 give a range of 0
                    // to 780, so at x 700 with distanceX -100 the new x of 800 becomes 780.
                    if(leftX < 0){
                        leftX = 0;
                    }else if(leftX > imageContainerWidth - flSealRootContainer.getWidth()){
                        leftX = imageContainerWidth - flSealRootContainer.getWidth();
                    }
                    if(topY < 0){
                        topY = 0;
                    }else if(topY > imageContainerWidth - flSealRootContainer.getHeight()){
                        topY = imageContainerWidth - flSealRootContainer.getHeight();
                    }
                    flSealRootContainer.setX(leftX);
                    flSealRootContainer.setY(topY);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap, one not followed by a second tap, selects the seal and
                // asks for the seal editing panel.
                showSealOperateView();
                EventBus.getDefault().post(new CharacterShowSealFragmentMessageEvent());
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Every touch that starts on the placeholder selects the seal at once, posts a
                // character-select message with false and records a select_seal analytics event;
                // the return value has no effect because the touch listener always returns true.
                showSealOperateView();
                EventBus.getDefault().post(new OperationCharacterSelectMessageEvent(false));
                EventHelper.onEvent(getContext(), "select_seal");
                return false;
            }
        });
        vSealRootContainerTouchTem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetectorCompat.onTouchEvent(event);
                // On release the grid is hidden and the placeholder jumps to the container's new
                // position, so the next touch lands on the seal where it now is.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    EventBus.getDefault().post(new OperationHideLineGridMessageEvent());
                    vSealRootContainerTouchTem.setX(flSealRootContainer.getX());
                    vSealRootContainerTouchTem.setY(flSealRootContainer.getY());
                }
                // Consuming every event keeps the whole gesture on the placeholder, so this view's
                // own onTouchEvent only sees touches outside it.
                return true;
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is left to whoever handles CharacterSealRemoveMessageEvent; this view
                // does not detach itself.
                EventBus.getDefault().post(new CharacterSealRemoveMessageEvent());
            }
        });
    }

    /**
     * 设置印章
     * @param styleBean
     */
    public void drawSeal(SealStyleBean styleBean, String sealContent, int sealColor){
        // Inflated against the text container for its layout params, then swapped in as the single
        // child, so each call replaces the previous style.
        View sealView = LayoutInflater.from(getContext()).inflate(styleBean.layoutId, rlSealTextContainer, false);
        rlSealTextContainer.removeAllViews();
        rlSealTextContainer.addView(sealView);
        // The wrapper is chosen by sealContent.length(), counted in UTF-16 chars; the chosen
        // wrapper is made visible and each of its TextViews gets one char and sealColor. Example:
        // "AB" shows wrapper 2 with A in the first TextView and B in the second.
        if(sealContent.length() == 1){
            FrameLayout fl = sealView.findViewById(R.id.fl_seal_style_count_1_wrapper);
            fl.setVisibility(VISIBLE);
            TextView tv1 = fl.findViewById(R.id.tv_seal_style_text_1);
            tv1.setText(sealContent.substring(0, 1));
            tv1.setTextColor(sealColor);
        }else if(sealContent.length() == 2){
            FrameLayout fl = sealView.findViewById(R.id.fl_seal_style_count_2_wrapper);
            fl.setVisibility(VISIBLE);
            TextView tv1 = fl.findViewById(R.id.tv_seal_style_text_1);
            tv1.setText(sealContent.substring(0, 1));
            TextView tv2 = fl.findViewById(R.id.tv_seal_style_text_2);
            tv2.setText(sealContent.substring(1, 2));
            tv1.setTextColor(sealColor);
            tv2.setTextColor(sealColor);
        }else if(sealContent.length() == 3){
            FrameLayout fl = sealView.findViewById(R.id.fl_seal_style_count_3_wrapper);
            fl.setVisibility(VISIBLE);
            TextView tv1 = fl.findViewById(R.id.tv_seal_style_text_1);
            tv1.setText(sealContent.substring(0, 1));
            TextView tv2 = fl.findViewById(R.id.tv_seal_style_text_2);
            tv2.setText(sealContent.substring(1, 2));
            TextView tv3 = fl.findViewById(R.id.tv_seal_style_text_3);
            tv3.setText(sealContent.substring(2, 3));
            tv1.setTextColor(sealColor);
            tv2.setTextColor(sealColor);
            tv3.setTextColor(sealColor);
        }else{
            FrameLayout fl = sealView.findViewById(R.id.fl_seal_style_count_4_wrapper);
            fl.setVisibility(VISIBLE);
            TextView tv1 = fl.findViewById(R.id.tv_seal_style_text_1);
            tv1.setText(sealContent.substring(0, 1));
            TextView tv2 = fl.findViewById(R.id.tv_seal_style_text_2);
            tv2.setText(sealContent.substring(1, 2));
            TextView tv3 = fl.findViewById(R.id.tv_seal_style_text_3);
            tv3.setText(sealContent.substring(2, 3));
            TextView tv4 = fl.findViewById(R.id.tv_seal_style_text_4);
            tv4.setText(sealContent.substring(3, 4));
            tv1.setTextColor(sealColor);
            tv2.setTextColor(sealColor);
            tv3.setTextColor(sealColor);
            tv4.setTextColor(sealColor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached by touches that no child consumed, which are those outside the placeholder, and
        // these deselect the seal; returning false means this view gets no further events from
        // that gesture.
        hideSealOperateView();
        return false;
    }

    private void hideSealOperateView(){
        if(ivDelete != null){
            ivDelete.setVisibility(GONE);
        }
        if(rlSealTextContainer != null){
            // Background resource 0 removes the border drawable.
            rlSealTextContainer.setBackgroundResource(0);
        }
    }
    /**
     * Shows the delete icon and the border that mark the seal as selected; called from onDown, a
     * single tap and select messages.
     */
    private void showSealOperateView(){
        if(ivDelete != null){
            ivDelete.setVisibility(VISIBLE);
        }
        if(rlSealTextContainer != null){
            rlSealTextContainer.setBackgroundResource(R.drawable.character_seal_container_border);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paired with the registration in onAttachedToWindow, so each attach has exactly one
        // matching registration.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("all")
    public void setSealSelect(CharacterSealSelectMessageEvent event){
        // True shows the delete icon and border; false hides them, just as a touch outside the
        // seal does.
        if(event.select){
            showSealOperateView();
        }else{
            hideSealOperateView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("all")
    public void setSealEnable(CharacterSealEnableMessageEvent event){
        // A disabled placeholder no longer has its touch listener called, so dragging and tapping
        // the seal stop while the seal stays shown.
        if(vSealRootContainerTouchTem != null){
            vSealRootContainerTouchTem.setEnabled(event.enable);
        }
    }

}
