/*
 * Shows a seek bar panel for picking a whole number between a minimum and a maximum, with a text
 * label of the value and an optional middle guide line. getInstance packs the values into the
 * argument bundle, initPageArguments reads them back and savePageArguments writes them again, and
 * initView shifts them so the bar starts at zero. Each drag reports the unshifted value to the
 * listener. OK sends the bar's value through onConfirm, and Cancel sends the opening value through
 * onCancel. The isCallback flag makes sure a cancel is still reported when the view goes away
 * without either button.
 */
package com.zenrelin.ocamera.ui.fragment.operation;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseFragment;
import com.zenrelin.ocamera.listener.OnProgressBarListener;

public class ProgressBarFragment extends BaseFragment {
    private static final String ARGUMENT_MAX_PROGRESS = "argumentMaxProgress";
    private static final String ARGUMENT_MIN_PROGRESS = "argumentMinProgress";
    private static final String ARGUMENT_CURRENT_PROGRESS = "argumentCurrentProgress";
    private static final String ARGUMENT_IS_SHOW_MIDDLE_GUIDE = "argumentIsShowMiddleGuide";

    private int maxProgress;
    private int minProgress;
    private int currentProgress;
    private boolean isShowMiddleGuide;
    private TextView tvProgress;
    private SeekBar seekBar;

    private OnProgressBarListener onProgressBarListener;
    private boolean isCallback;

    /**
     * Keeps the four settings in the argument bundle rather than only in fields, so they can be
     * read again when the fragment is recreated. SeekBar clamps a progress outside 0..max, so
     * currentProgress is only shown as given when it lies between minProgress and maxProgress.
     */
    public static ProgressBarFragment getInstance(int currentProgress, int maxProgress, int minProgress, boolean isShowMiddleGuide){
        ProgressBarFragment progressBarFragment = new ProgressBarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_MAX_PROGRESS, maxProgress);
        bundle.putInt(ARGUMENT_MIN_PROGRESS, minProgress);
        bundle.putInt(ARGUMENT_CURRENT_PROGRESS, currentProgress);
        bundle.putBoolean(ARGUMENT_IS_SHOW_MIDDLE_GUIDE, isShowMiddleGuide);
        progressBarFragment.setArguments(bundle);
        return progressBarFragment;
    }

    @Override
    protected void initPageArguments(Bundle arguments) {
        super.initPageArguments(arguments);
        // A missing key reads as 0, or false for the guide flag, so the bundle is expected to come
        // from getInstance.
        this.maxProgress = arguments.getInt(ARGUMENT_MAX_PROGRESS);
        this.minProgress = arguments.getInt(ARGUMENT_MIN_PROGRESS);
        this.currentProgress = arguments.getInt(ARGUMENT_CURRENT_PROGRESS);
        this.isShowMiddleGuide = arguments.getBoolean(ARGUMENT_IS_SHOW_MIDDLE_GUIDE);
    }

    @Override
    protected void savePageArguments(Bundle outState) {
        super.savePageArguments(outState);
        outState.putInt(ARGUMENT_MAX_PROGRESS, maxProgress);
        outState.putInt(ARGUMENT_MIN_PROGRESS, minProgress);
        // Only the opening value is saved, because currentProgress never follows the bar, so a
        // restored panel starts from the value passed in.
        outState.putInt(ARGUMENT_CURRENT_PROGRESS, currentProgress);
        outState.putBoolean(ARGUMENT_IS_SHOW_MIDDLE_GUIDE, isShowMiddleGuide);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_progress_bar;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.v_progress_bar_middle_guide).setVisibility(isShowMiddleGuide ? View.VISIBLE : View.GONE);

        tvProgress = view.findViewById(R.id.tv_progress_bar_progress_text);
        tvProgress.setText(String.valueOf(currentProgress));

        seekBar = view.findViewById(R.id.seek_bar);
        // SeekBar counts from zero, so the range is shifted by minProgress. With min -50 and max
        // 50 the bar max is 100, and a current value of 10 becomes position 60.
        seekBar.setMax(maxProgress - minProgress);
        seekBar.setProgress(currentProgress - minProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the label and the listener, and changes made from code are
                // ignored here.
                if(fromUser){
                    int progressReal = getRealProgress(progress);
                    tvProgress.setText(String.valueOf(progressReal));
                    if(onProgressBarListener != null)
                        onProgressBarListener.onProgress(progressReal);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        view.findViewById(R.id.ib_panel_confirm_bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hands back the value the panel opened with, not the bar's position.
                if(onProgressBarListener != null)
                    onProgressBarListener.onCancel(currentProgress);
                // Set before leaving, so the onDestroyView that follows does not report a second
                // cancel.
                isCallback = true;
                getActivity().onBackPressed();
            }
        });

        view.findViewById(R.id.ib_panel_confirm_bottom_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onProgressBarListener != null){
                    // Reads the bar itself, because currentProgress still holds the opening value.
                    onProgressBarListener.onConfirm(getRealProgress(seekBar.getProgress()));
                }
                isCallback = true;
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Undoes the shift applied in initView by adding minProgress back. For min -50, bar position
     * 60 maps to 10; for min 20, position 5 maps to 25.
     */
    private int getRealProgress(int progress){
        return progress + minProgress;
    }

    public void setOnProgressBarListener(OnProgressBarListener onProgressBarListener){
        this.onProgressBarListener = onProgressBarListener;
    }

    @Override
    public void onDestroyView() {
        // Covers any exit other than the two buttons, such as the back key, so the listener still
        // hears a cancel with the opening value.
        if(!isCallback && onProgressBarListener != null)
            onProgressBarListener.onCancel(currentProgress);
        super.onDestroyView();
    }
}
