/*
 * Builds a title bar in code. It has a left container holding an icon and a text, a centred title
 * image and title text, a right container holding a text and an icon, and a bottom divider that
 * the other children sit above. In the two-argument constructor, content comes from XML
 * attributes. init then creates each child and adds it in a fixed order. After construction,
 * public setters change the icons, texts, visibility and click listeners of the stored child
 * views. The setters that set content also make that child visible.
 */
package com.zenrelin.ocamera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.App;

public class TitleBar extends RelativeLayout {
    private Drawable leftButtonDrawable;
    private Drawable titleDrawable;
    private Drawable rightButtonDrawable;
    private String titleText;
    private String rightButtonText;
    private String leftButtonText;
    private Boolean isShowLeftButton = true;
    private LinearLayout leftButtonContainer;
    private LinearLayout rightButtonContainer;
    /**
     * Read before init because initBottomDivider paints with it. Without attributes it falls back
     * to the colorDivider resource.
     */
    private int dividerColor;
    /**
     * Unit of horizontal spacing, taken from fab_margin. It pads the containers and the right-hand
     * views, sets the divider's side margins and sizes the title's width reserve.
     */
    private int defaultMargin;
    private int smallMargin;
    private TextView tvLeftText;
    private TextView tvRightText;
    private ImageView ivLeftButton;
    private ImageView ivRightButton;
    private ImageView ivTitleDrawable;
    private TextView tvTitleText;

    /**
     * With no attributes, every drawable and text field is null. All icons and texts therefore
     * start hidden, and only the empty containers remain. No background colour is set here.
     */
    public TitleBar(Context context) {
        super(context);
        dividerColor = context.getResources().getColor(R.color.colorDivider);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are copied into fields before init because every init step reads them.
        // recycle then returns the TypedArray. The background defaults to white when the attribute
        // is absent.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        leftButtonDrawable = attributes.getDrawable(R.styleable.TitleBar_leftButtonDrawable);
        titleText = attributes.getString(R.styleable.TitleBar_titleText);
        rightButtonDrawable = attributes.getDrawable(R.styleable.TitleBar_rightButtonDrawable);
        rightButtonText = attributes.getString(R.styleable.TitleBar_rightButtonText);
        isShowLeftButton = attributes.getBoolean(R.styleable.TitleBar_showLeftButton, true);
        leftButtonText = attributes.getString(R.styleable.TitleBar_leftButtonText);
        titleDrawable = attributes.getDrawable(R.styleable.TitleBar_titleDrawable);
        int backgroundColor = attributes.getColor(R.styleable.TitleBar_titleBackgroundColor, Color.WHITE);
        dividerColor = attributes.getColor(R.styleable.TitleBar_dividerColor, context.getResources().getColor(R.color.colorDivider));
        setBackgroundColor(backgroundColor);
        attributes.recycle();
        init(context);
    }

    /**
     * Margins are read first because every step below uses them. The title drawable is added
     * before the title text, so where both are centred and overlap, the text draws on top.
     */
    private void init(Context c) {
        defaultMargin = (int) c.getResources().getDimension(R.dimen.fab_margin);
        smallMargin =  (int) c.getResources().getDimension(R.dimen.dp_5);
        initBottomDivider(c);
        initLeftButton(c);
        initRightButton(c);
        initTitleDrawable(c);
        initTitleText(c);
    }

    private void initLeftButton(Context c){
        leftButtonContainer = new LinearLayout(c);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Keeps the container above the divider line so it never covers it.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.divider);
        leftButtonContainer.setLayoutParams(layoutParams);
        leftButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftButtonContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Padding rather than margin widens the area that belongs to the container, and the click
        // listener is set on the container.
        leftButtonContainer.setPadding(defaultMargin,0, defaultMargin, 0);

        ivLeftButton = new ImageView(c);
        ivLeftButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ivLeftButton.setPadding(0, 0, smallMargin, 0);
        // Without a custom drawable, the default arrow is loaded but left GONE.
        // setLeftButtonVisibility or setLeftButtonDrawable can show it later.
        if (leftButtonDrawable != null) {
            ivLeftButton.setImageDrawable(leftButtonDrawable);
            ivLeftButton.setVisibility(VISIBLE);
        } else {
            ivLeftButton.setImageResource(R.drawable.common_left_arrow_icon);
            ivLeftButton.setVisibility(GONE);
        }

        tvLeftText = new TextView(c);
        tvLeftText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvLeftText.setTextColor(c.getResources().getColor(R.color.color_484849));
        tvLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.getResources().getDimension(R.dimen.sp_14));
        // An empty or missing attribute text hides the label, so a bar without left text shows
        // only the icon, if that is visible.
        if (TextUtils.isEmpty(leftButtonText)) {
            tvLeftText.setVisibility(View.GONE);
        } else {
            tvLeftText.setVisibility(VISIBLE);
            tvLeftText.setText(leftButtonText);
        }

        // INVISIBLE keeps the container's space. The title is centred on the parent, not on the
        // containers, so its position does not change either way.
        if (!isShowLeftButton) {
            leftButtonContainer.setVisibility(View.INVISIBLE);
        } else {
            leftButtonContainer.setVisibility(View.VISIBLE);
        }

        leftButtonContainer.addView(ivLeftButton);
        leftButtonContainer.addView(tvLeftText);
        this.addView(leftButtonContainer);
    }

    private void initTitleText(Context c){
        tvTitleText = new TextView(c);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.divider);
        tvTitleText.setGravity(Gravity.CENTER);
        tvTitleText.setSingleLine(true);
        // Leave room for the side buttons; wider reserve when a side text is shown
        if (TextUtils.isEmpty(leftButtonText) && TextUtils.isEmpty(rightButtonText)) {
            // Eight margins are reserved here. With screenWidth 1080 and defaultMargin 32 px, that
            // gives 1080 - 256 = 824 px.
            tvTitleText.setMaxWidth(App.getInstance().screenWidth - 2 * 4* defaultMargin);
        } else {
            // Ten margins are reserved here: 1080 - 320 = 760 px with the same numbers. Only the
            // constructor texts decide this branch, so later setLeftButtonText or
            // setRightButtonText calls leave the width unchanged.
            tvTitleText.setMaxWidth(App.getInstance().screenWidth - 2 * 5 *defaultMargin);
        }
        tvTitleText.setLayoutParams(layoutParams);
        tvTitleText.setTextColor(c.getResources().getColor(R.color.color_484849));
        // With single-line set and the width capped, a long title ends in an ellipsis instead of
        // wrapping.
        tvTitleText.setEllipsize(TextUtils.TruncateAt.END);
        tvTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.getResources().getDimension(R.dimen.sp_16));

        // An empty title stays INVISIBLE until setTitleText or setTitleTextVisibility changes it.
        if (TextUtils.isEmpty(titleText)) {
            tvTitleText.setVisibility(View.INVISIBLE);
        } else {
            tvTitleText.setText(titleText);
            tvTitleText.setVisibility(View.VISIBLE);
        }
        this.addView(tvTitleText);
    }

    private void initTitleDrawable(Context c){
        ivTitleDrawable = new ImageView(c);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.divider);
        ivTitleDrawable.setLayoutParams(layoutParams);
        // Without a drawable the view is INVISIBLE, not GONE. setTitleDrawable fills it and shows
        // it later.
        if (titleDrawable != null) {
            ivTitleDrawable.setImageDrawable(titleDrawable);
            ivTitleDrawable.setVisibility(View.VISIBLE);
        } else {
            ivTitleDrawable.setVisibility(View.INVISIBLE);
        }
        this.addView(ivTitleDrawable);
    }

    private void initRightButton(Context c) {
        rightButtonContainer = new LinearLayout(c);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.divider);
        rightButtonContainer.setLayoutParams(layoutParams);
        rightButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightButtonContainer.setGravity(Gravity.CENTER_VERTICAL);

        ivRightButton = new ImageView(c);
        ivRightButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The icon and the text each carry padding on both sides. When both show, two margins
        // therefore separate them, and one margin lies between the icon and the right edge.
        ivRightButton.setPadding(defaultMargin, 0, defaultMargin, 0);
        if (rightButtonDrawable != null) {
            ivRightButton.setImageDrawable(rightButtonDrawable);
            ivRightButton.setVisibility(View.VISIBLE);
        } else {
            ivRightButton.setVisibility(View.GONE);
        }

        tvRightText = new TextView(c);
        tvRightText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tvRightText.setGravity(Gravity.CENTER);
        tvRightText.setSingleLine(true);
        tvRightText.setPadding(defaultMargin,0,defaultMargin,0);
        tvRightText.setTextColor(c.getResources().getColor(R.color.color_484849));
        tvRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, c.getResources().getDimension(R.dimen.sp_14));
        // Hidden when the attribute is empty. setRightButtonText shows it later.
        if (TextUtils.isEmpty(rightButtonText)) {
            tvRightText.setVisibility(View.GONE);
        } else {
            tvRightText.setText(rightButtonText);
            tvRightText.setVisibility(View.VISIBLE);
        }

        // The text is added before the icon, so the icon sits at the far right edge.
        rightButtonContainer.addView(tvRightText);
        rightButtonContainer.addView(ivRightButton);
        this.addView(rightButtonContainer);
    }

    private void initBottomDivider(Context c) {
        View bottomDivider = new View(c);
        bottomDivider.setId(R.id.divider);
        // Height is one raw pixel, not dp, so the line stays one pixel thin at every density.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomDivider.setLayoutParams(layoutParams);
        bottomDivider.setBackgroundColor(dividerColor);
        // The margins are written after setLayoutParams, but to the same params object, so they
        // still apply at layout.
        layoutParams.leftMargin = defaultMargin;
        layoutParams.rightMargin = defaultMargin;
        this.addView(bottomDivider);
    }

    /**
     * Changes only the icon. The container and its padding stay in place and stay tappable.
     */
    public void setLeftButtonVisibility(int visibility) {
        if (ivLeftButton != null) {
            ivLeftButton.setVisibility(visibility);
        }
    }

    public void setLeftContainerVisibility(int visibility){
        if(leftButtonContainer != null){
            leftButtonContainer.setVisibility(visibility);
        }
    }

    public void setRightContainerVisibility(int visibility){
        if(rightButtonContainer != null){
            rightButtonContainer.setVisibility(visibility);
        }
    }

    public void setRightButtonVisibility(int visibility) {
        if (ivRightButton != null) {
            ivRightButton.setVisibility(visibility);
        }
    }

    public void setTitleDrawableVisibility(int visibility){
        if(ivTitleDrawable != null){
            ivTitleDrawable.setVisibility(visibility);
        }
    }

    /**
     * Replaces the image and makes the view visible, even if setTitleDrawableVisibility hid it
     * earlier.
     */
    public void setTitleDrawable(int resId){
        if(ivTitleDrawable != null){
            ivTitleDrawable.setImageResource(resId);
            ivTitleDrawable.setVisibility(VISIBLE);
        }
    }

    public ImageView getTitleDrawable(){
        return ivTitleDrawable;
    }

    public void setTitleTextVisibility(int visibility){
        if(tvTitleText != null){
            tvTitleText.setVisibility(visibility);
        }
    }

    public void setRightTextVisibility(int visibility){
        if(tvRightText != null){
            tvRightText.setVisibility(visibility);
        }
    }

    /**
     * Also shows the icon, which construction leaves GONE when no drawable attribute was given.
     */
    public void setLeftButtonDrawable(int resId){
        if(ivLeftButton != null){
            ivLeftButton.setImageResource(resId);
            ivLeftButton.setVisibility(VISIBLE);
        }
    }

    public void setRightButtonDrawable(int resId){
        if(ivRightButton != null){
            ivRightButton.setImageResource(resId);
            ivRightButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the text even for null or empty input, whereas construction hides an empty right text.
     */
    public void setRightButtonText(String text){
        if(tvRightText != null){
            tvRightText.setText(text);
            tvRightText.setVisibility(VISIBLE);
        }
    }

    public void setTitleText(String text){
        if(tvTitleText != null){
            tvTitleText.setText(text);
            tvTitleText.setVisibility(VISIBLE);
        }
    }

    /**
     * The listener covers the whole left container: icon, text and padding.
     */
    public void setOnLeftButtonClickListener(OnClickListener onClickListener) {
        if (this.leftButtonContainer != null) {
            this.leftButtonContainer.setOnClickListener(onClickListener);
        }
    }

    /**
     * The listener covers the whole right container, including the icon and any area of the text
     * that has no listener of its own.
     */
    public void setOnRightButtonClickListener(OnClickListener onClickListener) {
        if (this.rightButtonContainer != null) {
            this.rightButtonContainer.setOnClickListener(onClickListener);
        }
    }

    /**
     * tvRightText sits inside the right container. Once it has a listener, it takes taps on the
     * text itself, and the container listener then receives only taps elsewhere in the container.
     */
    public void setOnRightTextClickListener(OnClickListener onClickListener) {
        if (this.tvRightText != null) {
            this.tvRightText.setOnClickListener(onClickListener);
        }
    }

    /**
     * Makes the left text visible even though the title's width reserve was fixed at construction.
     */
    public void setLeftButtonText(String text) {
        if (tvLeftText != null) {
            tvLeftText.setText(text);
            tvLeftText.setVisibility(VISIBLE);
        }
    }

    public void setOnTitleTextClickListener(OnClickListener onClickListener){
        if(tvTitleText != null){
            tvTitleText.setOnClickListener( onClickListener);
        }
    }

    public TextView getTitleTextView(){
        return tvTitleText;
    }

}
