/*
 * Shows the composition panel of the editing screen: two entries open the circle and square
 * composition sub-panels, and six entries open a slider for one image adjustment. For an
 * adjustment, onClick shows the GPU preview and showProgressBarFragment maps the activity's
 * current intensity for that type onto the slider range. It then sends each slider move to the
 * activity for a live render and, on confirm, stores a new filter bean built at the chosen
 * intensity. Opening the slider posts EventBus messages that disable the other editing controls
 * and set the title; confirm and cancel post the messages that restore them, then log an analytics
 * event.
 */
package com.zenrelin.ocamera.ui.fragment.operation.composition;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseFragment;
import com.zenrelin.ocamera.eventbus.CharacterSealEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.CharacterSealSelectMessageEvent;
import com.zenrelin.ocamera.eventbus.LongPressOrigImageShowEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationCharacterEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationCharacterSelectMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationImageEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationTitleBarMessageEvent;
import com.zenrelin.ocamera.filter.ImageFilterUtil;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.framework.FragmentController;
import com.zenrelin.ocamera.listener.OnProgressBarListener;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.ui.component.GuideViewProcessor;
import com.zenrelin.ocamera.ui.fragment.operation.ProgressBarFragment;
import com.zenrelin.ocamera.util.EventHelper;

import org.greenrobot.eventbus.EventBus;

public class OperationCompositionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach; the cast throws ClassCastException if the host activity is not an
     * OperationActivity, so this fragment only works inside that activity.
     */
    private OperationActivity operationActivity;
    /**
     * Icons of the two composition entries, handed to the guide processor in initView and cleared
     * of any animation in onClick.
     */
    private ImageView ivCompositionCircle;
    private ImageView ivCompositionSquare;

    /**
     * Factory with no arguments; each call makes a fresh instance.
     */
    public static OperationCompositionFragment getInstance(){
        return new OperationCompositionFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.operationActivity = (OperationActivity) getActivity();
    }

    @Override
    public void initView(View view) {
        // Every entry of the panel routes to onClick, which tells them apart by view id.
        view.findViewById(R.id.ll_operation_composition_circle).setOnClickListener(this);
        view.findViewById(R.id.ll_operation_composition_square).setOnClickListener(this);
        view.findViewById(R.id.tv_operation_composition_brightness).setOnClickListener(this);
        view.findViewById(R.id.tv_operation_composition_contrast).setOnClickListener(this);
        view.findViewById(R.id.tv_operation_composition_fade).setOnClickListener(this);
        view.findViewById(R.id.tv_operation_composition_saturation).setOnClickListener(this);
        view.findViewById(R.id.tv_operation_composition_temperature).setOnClickListener(this);
        view.findViewById(R.id.tv_operation_composition_sharpen).setOnClickListener(this);

        ivCompositionCircle = view.findViewById(R.id.iv_operation_composition_circle);
        ivCompositionSquare = view.findViewById(R.id.iv_operation_composition_square);

        // Runs the composition guide over the activity's content view, pointing it at both
        // composition icons; this uses operationActivity, so onAttach must have run first.
        GuideViewProcessor.progressCompositionCircleSquareGuide(getContext(), operationActivity.findViewById(android.R.id.content), ivCompositionCircle, ivCompositionSquare);
    }

    @Override
    public void onClick(View view) {
        // Ignores taps once the activity is gone or finishing, since every branch uses it to swap
        // fragments or drive the preview.
        if (operationActivity == null || operationActivity.isFinishing()){
            return;
        }
        switch (view.getId()){
            case R.id.ll_operation_composition_circle:
                // Replaces the panel contents with the circle sub-panel in the shared container,
                // then stops any animation on both icons; the square branch does the same.
                FragmentController.showFragment(operationActivity.getSupportFragmentManager(), CompositionCircleFragment.getInstance(), R.id.fl_operation_panel_fragment_container);
                ivCompositionCircle.clearAnimation();
                ivCompositionSquare.clearAnimation();
                break;
            case R.id.ll_operation_composition_square:
                FragmentController.showFragment(operationActivity.getSupportFragmentManager(), CompositionSquareFragment.getInstance(), R.id.fl_operation_panel_fragment_container);
                ivCompositionSquare.clearAnimation();
                ivCompositionCircle.clearAnimation();
                break;
            case R.id.tv_operation_composition_brightness:
                // Each adjustment shows the GPU preview before opening its slider; all but sharpen
                // use a progress range of -100 to 100 with a negative side.
                operationActivity.showGPUImageView();
                showProgressBarFragment(Constants.ImageFilter.TYPE_BRIGHTNESS, operationActivity.getImageFilterByType(Constants.ImageFilter.TYPE_BRIGHTNESS), 100f, -100f, true);
                break;
            case R.id.tv_operation_composition_contrast:
                operationActivity.showGPUImageView();
                showProgressBarFragment(Constants.ImageFilter.TYPE_CONTRAST, operationActivity.getImageFilterByType(Constants.ImageFilter.TYPE_CONTRAST), 100f, -100f, true);
                break;
            case R.id.tv_operation_composition_fade:
                operationActivity.showGPUImageView();
                showProgressBarFragment(Constants.ImageFilter.TYPE_FADE, operationActivity.getImageFilterByType(Constants.ImageFilter.TYPE_FADE), 100f, -100f, true);
                break;
            case R.id.tv_operation_composition_saturation:
                operationActivity.showGPUImageView();
                showProgressBarFragment(Constants.ImageFilter.TYPE_SATURATION, operationActivity.getImageFilterByType(Constants.ImageFilter.TYPE_SATURATION), 100f, -100f, true);
                break;
            case R.id.tv_operation_composition_temperature:
                operationActivity.showGPUImageView();
                showProgressBarFragment(Constants.ImageFilter.TYPE_TEMPERATURE, operationActivity.getImageFilterByType(Constants.ImageFilter.TYPE_TEMPERATURE), 100f, -100f, true);
                break;
            case R.id.tv_operation_composition_sharpen:
                operationActivity.showGPUImageView();
                // Sharpen uses 0 to 100 with no negative side.
                showProgressBarFragment(Constants.ImageFilter.TYPE_SHARPEN, operationActivity.getImageFilterByType(Constants.ImageFilter.TYPE_SHARPEN), 100f, 0f, false);
                break;
        }
    }

    /**
     * imageFilterBean is the activity's current filter of this type and supplies the id, name and
     * intensity bounds used by every conversion below.
     */
    private void showProgressBarFragment(final int filterType, final ImageFilterBean imageFilterBean, final float maxProgress, final float minProgress, boolean hasNegative){
        // Start progress = max - (maxIntensity - intensity) / (maxIntensity - minIntensity) * (max
        // - min), truncated toward zero by the int cast. With a range of -100..100 and intensity
        // bounds -1..1, intensity 0 gives 100 - 0.5 * 200 = 0, and intensity 1 gives 100.
        ProgressBarFragment progressBarFragment = ProgressBarFragment.getInstance((int) (maxProgress - (imageFilterBean.maxIntensity - imageFilterBean.intensity) / (imageFilterBean.maxIntensity - imageFilterBean.minIntensity) * (maxProgress - minProgress)), (int) maxProgress, (int) minProgress, hasNegative);
        progressBarFragment.setOnProgressBarListener(new OnProgressBarListener() {
            @Override
            public void onProgress(int currentProgress) {
                // Marks the image as edited and asks only for a preview render; nothing is stored
                // until confirm. The intensity is the inverse of the start mapping: progress 50 on
                // -100..100 with bounds -1..1 gives 1 - (50 / 200) * 2 = 0.5.
                OperationActivity.isOperation = true;
                float intensity = imageFilterBean.maxIntensity - ((maxProgress - currentProgress) / (maxProgress - minProgress)) * (imageFilterBean.maxIntensity - imageFilterBean.minIntensity);
                operationActivity.requestGPUImageViewRender(filterType, intensity);
            }

            @Override
            public void onConfirm(int currentProgress) {
                operationActivity.hideGPUImageView();
                float intensity = imageFilterBean.maxIntensity - ((maxProgress - currentProgress) / (maxProgress - minProgress)) * (imageFilterBean.maxIntensity - imageFilterBean.minIntensity);
                // Builds a new bean for the same filter id at the chosen intensity instead of
                // changing the one passed in, then gives it to the activity as the filter for this
                // type.
                operationActivity.updateImageFilter(filterType, ImageFilterUtil.createBeanById(operationActivity, imageFilterBean.id, intensity), false);
                // Re-enables the controls that were disabled when the slider opened and turns
                // long-press original view back off; onCancel posts the same messages.
                EventBus.getDefault().post(new OperationCharacterEnableMessageEvent(true));
                EventBus.getDefault().post(new CharacterSealEnableMessageEvent(true));
                EventBus.getDefault().post(new OperationImageEnableMessageEvent(true));
                EventBus.getDefault().post(new OperationTitleBarMessageEvent(true, true, true, null));
                EventBus.getDefault().post(new LongPressOrigImageShowEnableMessageEvent(false));
                onSaveEvent(filterType, "确定");
            }

            @Override
            public void onCancel(int currentProgress) {
                // Cancel only hides the preview; the activity's stored filter for this type is not
                // updated here, so the last confirmed intensity remains.
                operationActivity.hideGPUImageView();
                EventBus.getDefault().post(new OperationCharacterEnableMessageEvent(true));
                EventBus.getDefault().post(new CharacterSealEnableMessageEvent(true));
                EventBus.getDefault().post(new OperationImageEnableMessageEvent(true));
                EventBus.getDefault().post(new OperationTitleBarMessageEvent(true, true, true, null));
                EventBus.getDefault().post(new LongPressOrigImageShowEnableMessageEvent(false));
                onSaveEvent(filterType, "取消");
            }
        });
        // Shows the slider in the shared panel container, then disables the other editing
        // controls, clears any character or seal selection, puts the filter name in the title bar
        // and enables long-press to show the original; confirm and cancel undo these.
        FragmentController.showFragment(operationActivity.getSupportFragmentManager(), progressBarFragment, R.id.fl_operation_panel_fragment_container);
        EventBus.getDefault().post(new OperationCharacterEnableMessageEvent(false));
        EventBus.getDefault().post(new CharacterSealEnableMessageEvent(false));
        EventBus.getDefault().post(new OperationImageEnableMessageEvent(false));
        EventBus.getDefault().post(new OperationCharacterSelectMessageEvent(false));
        EventBus.getDefault().post(new CharacterSealSelectMessageEvent(false));
        //设置标题
        EventBus.getDefault().post(new OperationTitleBarMessageEvent(false, false, false, imageFilterBean.name));
        //允许长按显示原图
        EventBus.getDefault().post(new LongPressOrigImageShowEnableMessageEvent(true));
    }

    /**
     * Sends one analytics event under the key adjust_btn whose label is the adjustment's Chinese
     * name followed by extra; a type not listed here leaves the label empty.
     */
    private void onSaveEvent(int filterType, String extra) {
        String filterStr = "";
        switch (filterType) {
            case Constants.ImageFilter.TYPE_BRIGHTNESS:
                filterStr = "亮度" + extra;
                break;
            case Constants.ImageFilter.TYPE_CONTRAST:
                filterStr = "结构" + extra;
                break;
            case Constants.ImageFilter.TYPE_TEMPERATURE:
                filterStr = "色温" + extra;
                break;
            case Constants.ImageFilter.TYPE_SATURATION:
                filterStr = "饱和度" + extra;
                break;
            case Constants.ImageFilter.TYPE_FADE:
                filterStr = "淡化" + extra;
                break;
            case Constants.ImageFilter.TYPE_SHARPEN:
                filterStr = "锐化" + extra;
                break;
        }
        EventHelper.onEvent(getContext(), "adjust_btn", filterStr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_operation_composition;
    }
}
