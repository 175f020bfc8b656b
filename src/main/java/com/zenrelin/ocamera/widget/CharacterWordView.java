/*
 * Shows an editable text block with delete, refresh and scale icons placed on its corners. The
 * root container is moved and scaled by a MultiTouchListener with rotation turned off. It is also
 * scaled by dragging a transparent view kept over the scale icon, and after each change
 * adjustIconsLocation re-reads the container's on-screen bounds and repositions the icons. The
 * text starts as a random pick from a recommended list loaded from storage or resources, and the
 * refresh icon picks again. Setting the text or typeface goes through setTextOrientation, which
 * rebuilds line breaks and schedules an icon update after the next layout.
 */
package com.zenrelin.ocamera.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.eventbus.OperationCharacterRemoveMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationHideLineGridMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationShowLineGridMessageEvent;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.util.StorageManager;
import com.zenrelin.ocamera.widget.collageview.MultiTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class CharacterWordView extends FrameLayout {

    private TextView tvText;
    private FrameLayout flWordTextContainer;
    private FrameLayout flWordRootContainer;
    /**
     * 缩放button触摸用view
     */
    private View vScaleTouchTem;

    /**
     * Subtracted from window y coordinates when adjustIconsLocation places the icons.
     */
    private int titleBarHeight;
    /**
     * 文字线条的方向
     */
    private int textOrientation;

    private MultiTouchListener multiTouchListener;
    private ImageView ivDelete, ivRefresh, ivScale;

    /**
     * 文字容器的缩放范围
     */
    private final float MIN_SCALE = 0.7f;
    /**
     * MIN_SCALE and MAX_SCALE bound both the multi-touch listener's scaling and the scale-handle
     * drag.
     */
    private final float MAX_SCALE = 3.0f;
    private int imageContainerWidth;
    /**
     * Icon size in pixels; half of it, by integer division, is subtracted so each icon is centred
     * on a container corner.
     */
    private int operationIconSize;

    //用于缩放时记录触碰点
    private float preTouchX;
    /**
     * preTouchX, preTouchY and preTouchScale are captured on ACTION_DOWN of the scale handle; each
     * move computes the scale from these start values, not from the previous move.
     */
    private float preTouchY;

    /**
     * 通过手指上下滚动放大缩小时记录初始的文字容器缩放比例
     */
    private float preTouchScale;

    /**
     * 推荐文本
     */
    private List<String> recommendTextList = new ArrayList<>();

    public CharacterWordView(@NonNull Context context) {
        super(context);
        init();
    }

    public CharacterWordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CharacterWordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters here: the recommend list must exist before refreshText, and initViews must run
     * before setTypeface, refreshText and setSelected, which all use the found views.
     */
    private void init(){
        imageContainerWidth = App.getInstance().screenWidth;
        titleBarHeight = (int) getContext().getResources().getDimension(R.dimen.title_bar_height);
        operationIconSize = (int) getContext().getResources().getDimension(R.dimen.character_word_icon_size);
        textOrientation = Constants.Character.ORIENTATION_HORIZONTAL;
        initRecommendTextList();
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_character_word_container, this, false));
        initViews();
        // Applying the typeface re-runs setText on the still-empty text, which also schedules the
        // first icon placement.
        setTypeface(Typeface.createFromAsset(App.getInstance().getAssets(), "fonts/font1.ttf"));
        refreshText(false);
        // A new view starts selected, with its icons and border showing.
        setSelected(true);
    }

    private void initViews(){
        ivDelete = findViewById(R.id.iv_character_word_delete);
        ivRefresh = findViewById(R.id.iv_character_word_refresh);
        ivScale = findViewById(R.id.iv_character_word_scale);
        tvText = findViewById(R.id.tv_character_word_text);
        flWordTextContainer = findViewById(R.id.fl_character_word_text_container);
        flWordRootContainer = findViewById(R.id.fl_character_word_root_container);
        vScaleTouchTem = findViewById(R.id.v_character_word_scale_touch_tem);
        multiTouchListener = new MultiTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // After the parent listener handles the event the icons follow on every event, and
                // only ACTION_UP also moves the scale touch view.
                boolean result = super.onTouch(v, event);
                adjustIconsLocation(event.getAction() == MotionEvent.ACTION_UP);//调整图标位置，结束后则重新设置缩放触摸view位置
                return result;
            }
        };
        multiTouchListener.isRotateEnabled = false;
        multiTouchListener.minimumScale = MIN_SCALE;
        multiTouchListener.maximumScale = MAX_SCALE;
        flWordRootContainer.setOnTouchListener(multiTouchListener);
        ivRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshText(true);
                EventHelper.onEvent(getContext(), "word_btn", "刷新文字");//点击模板刷新文字的次数
            }
        });
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OperationCharacterRemoveMessageEvent());
                EventHelper.onEvent(getContext(), "word_btn", "删除文字");//点击手机文字删除图标的次数
            }
        });
        // Scale handle: only the vertical drag distance changes the scale.
        vScaleTouchTem.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        preTouchX = event.getRawX();
                        preTouchY = event.getRawY();
                        preTouchScale = flWordRootContainer.getScaleX();
                        EventBus.getDefault().post(new OperationShowLineGridMessageEvent());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float touchXChange = event.getRawX() - preTouchX;
                        float touchYChange = event.getRawY() - preTouchY;
                        // Every 100 px of vertical drag changes the scale by 1. Example: from a
                        // start scale of 1.0, a finger 50 px lower gives 1.5, and 50 px higher
                        // gives 0.5, which is clamped to 0.7.
                        float scale = preTouchScale + touchYChange / 100;
                        if(scale < MIN_SCALE){
                            scale = MIN_SCALE;
                        }else if(scale > MAX_SCALE){
                            scale = MAX_SCALE;
                        }
                        flWordRootContainer.setScaleX(scale);
                        flWordRootContainer.setScaleY(scale);
                        // The icons follow during the drag, but the touch view stays in place
                        // until ACTION_UP so it does not shift under the finger.
                        adjustIconsLocation(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        adjustIconsLocation(true);
                        EventBus.getDefault().post(new OperationHideLineGridMessageEvent());
                        break;
                }
                // Returning true keeps the whole gesture on this touch view.
                return true;
            }
        });
    }

    /**
     * 调整图标位置
     * @param isTouchEnd 是否是触摸结束了
     */
    private void adjustIconsLocation(boolean isTouchEnd){
        // Reads the scale from the transform matrix, where index 0 is the x scale and index 4 the
        // y scale; these equal the view's scale while rotation is off.
        Matrix m = flWordRootContainer.getMatrix();
        float[] values = new float[9];
        m.getValues(values);
        float scaleX = values[0];
        float scaleY = values[4];
        float containerScaleWidth = scaleX * flWordRootContainer.getWidth();
        float containerScaleHeight = scaleY * flWordRootContainer.getHeight();
        int[] locationArray = new int[2];
        // Window location of the container's top-left corner with its transform applied, so it
        // already includes translation and scaling.
        flWordRootContainer.getLocationInWindow(locationArray);
        // Delete goes on the top-left corner, refresh on the top-right and scale on the
        // bottom-right. Example: location (200, 400), titleBarHeight 150, icon 60 and width 300 at
        // scale 1.5 put refresh at x 200 + 450 - 30 = 620, y 400 - 150 - 30 = 220.
        ivDelete.setX(locationArray[0] - operationIconSize / 2);
        ivDelete.setY(locationArray[1] - titleBarHeight - operationIconSize / 2);
        ivRefresh.setX(locationArray[0] + containerScaleWidth - operationIconSize / 2);
        ivRefresh.setY(locationArray[1] - titleBarHeight - operationIconSize / 2);
        ivScale.setX(locationArray[0] + containerScaleWidth - operationIconSize / 2);
        ivScale.setY(locationArray[1] - titleBarHeight + containerScaleHeight - operationIconSize / 2);
        // The scale touch view is moved only when a touch ends, keeping it fixed under the finger
        // during a gesture.
        if(isTouchEnd){
            vScaleTouchTem.setX(ivScale.getX());
            vScaleTouchTem.setY(ivScale.getY());
        }
    }

    private void initRecommendTextList(){
        recommendTextList.clear();
        // A stored JSON array under the key recommendText takes precedence; an empty or missing
        // value falls back to the recommend_text_array resource.
        String recommendText = StorageManager.getString(getContext(), "recommendText");
        if(TextUtils.isEmpty(recommendText)){
            recommendTextList.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.recommend_text_array)));
        }else{
            recommendTextList.addAll(JSON.parseArray(recommendText, String.class));
        }
    }
    /**
     * In vertical orientation the returned text contains the newlines inserted between characters.
     */
    public String getText(){
        if(tvText != null){
            return tvText.getText().toString();
        }
        return "";
    }

    /**
     * Re-applies the current orientation so new text is laid out the same way, for example split
     * one character per line when vertical.
     */
    public void setText(String text, boolean keepPositionAfterChange){
        if(tvText != null){
            tvText.setText(text);
            setTextOrientation(textOrientation, keepPositionAfterChange);
        }
    }

    /**
     * 随机设置文字
     */
    private void refreshText(boolean keepPosition){
        // Picks a uniformly random entry; with an empty list the text stays as it was.
        if(recommendTextList != null && !recommendTextList.isEmpty()){
            setText(recommendTextList.get(new Random().nextInt(recommendTextList.size())), keepPosition);
        }
        // Marks the content as recommended even when no text was picked.
        isCustomContent = false;
    }

    /**
     * 设置字体样式
     * @param typeface 对应的字体样式
     */
    public void setTypeface(Typeface typeface){
        if(tvText != null){
            tvText.setTypeface(typeface);
            // Setting the same text again runs setTextOrientation, which re-places the icons after
            // the new font changes the text size.
            setText(tvText.getText().toString(), false);
        }
    }

    /**
     * 设置文字组件的方向
     * @param orientation 方向值
     */
    public void setTextOrientation(int orientation, boolean keepPositionAfterChange){
        textOrientation = orientation;
        Float oldContainerRight;
        if(keepPositionAfterChange){
            oldContainerRight = flWordRootContainer.getX() + flWordRootContainer.getWidth();
        }
        Float oldContainerTop;
        if(keepPositionAfterChange){
            oldContainerTop = flWordRootContainer.getY();
        }
        if(tvText != null){
            // Existing newlines are stripped first, so switching orientation or calling this
            // repeatedly never doubles the breaks.
            tvText.setText(tvText.getText().toString().replaceAll("\n", ""));
            //竖排时在每个字之间插入换行
            if(orientation == Constants.Character.ORIENTATION_VERTICAL){
                StringBuilder stringBuilder = new StringBuilder();
                String characterText = tvText.getText().toString();
                int length = characterText.length();
                // Steps by code point so a surrogate pair stays on one line. Example: AB becomes
                // A, newline, B once the trailing newline is removed.
                for(int i = 0; i < length; i += Character.charCount(characterText.codePointAt(i))){
                    stringBuilder.appendCodePoint(characterText.codePointAt(i));
                    stringBuilder.append("\n");
                }
                // With empty text there is no trailing newline to delete.
                if(stringBuilder.length() > 0){
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                tvText.setText(stringBuilder.toString());
            }
        }
        // Icons are repositioned only after the new text has been measured and laid out; the
        // listener removes itself, and returning false cancels that one draw pass.
        flWordRootContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                adjustIconsLocation(true);
                flWordRootContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * 设置文字颜色
     * @param textColor 颜色值
     */
    public void setTextColor(int textColor){
        if(tvText != null){
            tvText.setTextColor(textColor);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Shows or hides all icons, the scale touch view and the border together, and logs
        // select_word each time selection is turned on.
        super.setSelected(selected);
        if(ivDelete != null){
            ivDelete.setVisibility(selected ? VISIBLE : GONE);
        }
        if(ivRefresh != null){
            ivRefresh.setVisibility(selected ? VISIBLE : GONE);
        }
        if(ivScale != null){
            ivScale.setVisibility(selected ? VISIBLE : GONE);
        }
        if(vScaleTouchTem != null){
            vScaleTouchTem.setVisibility(selected ? VISIBLE : GONE);
        }
        if(flWordTextContainer != null){
            flWordTextContainer.setBackgroundResource(selected ? R.drawable.character_seal_container_border : 0);
        }
        if(selected){
            EventHelper.onEvent(getContext(), "select_word");
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        if(multiTouchListener != null){
            // The enabled state is passed to the multi-touch listener as isGlobalEnable.
            multiTouchListener.isGlobalEnable = enable;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that reaches this view rather than being consumed by a child deselects it.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            setSelected(false);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否是自定义的内容（自定义为true，默认推荐为false）
     */
    private boolean isCustomContent;

    /**
     * True once a caller sets it; refreshText resets it to false.
     */
    public boolean isCustomContent() {
        return isCustomContent;
    }

    public void setCustomContent(boolean customContent) {
        isCustomContent = customContent;
    }
}
