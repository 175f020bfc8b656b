/*
 * Runs the text-overlay panel of the image editor, creating or reusing a CharacterWordView in the
 * activity's image root container and switching its color and orientation. EventBus handlers,
 * registered from onCreate to onDestroy, react to font changes, taps on the text, removal and
 * requests for the seal panel. Confirming an empty string in the edit dialog removes the view. The
 * font and seal sub-panels are shown in the shared panel container through FragmentController.
 * Public getters report the text state, and the seal getters pass through to a
 * CharacterSealFragment that is created once and then reused.
 */
package com.zenrelin.ocamera.ui.fragment.operation.character;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseFragment;
import com.zenrelin.ocamera.eventbus.CharacterSealSelectMessageEvent;
import com.zenrelin.ocamera.eventbus.CharacterSetTypefaceMessageEvent;
import com.zenrelin.ocamera.eventbus.CharacterShowSealFragmentMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationCharacterRemoveMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationCharacterSingleClickMessageEvent;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.framework.FragmentController;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.widget.CharacterWordView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nothing in this class writes containerWidth after it is set.
 */
public class OperationCharacterFragment extends BaseFragment {

    private OperationActivity operationActivity;
    /**
     * Null until initWordView finds or creates the view, and null again after deleteMyFrame. The
     * toggles handle null by creating the view instead of changing a setting.
     */
    private CharacterWordView wordView;
    // color: 1 = white, 2 = black; orientation: 3 = horizontal, 4 = vertical
    private int currentCharacterColor, currentCharacterOrientation, containerWidth;
    private TextView tvColor, tvOrientation;
    /**
     * Created the first time the seal panel is requested, then reused, so its fields carry over
     * between visits.
     */
    private CharacterSealFragment characterSealFragment;
    
    public static OperationCharacterFragment getInstance(){
        return new OperationCharacterFragment();
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        operationActivity = (OperationActivity) getActivity();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_operation_character;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initPageArguments(Bundle bundle) {
        // Runs before initView, so the activity must already have its image container laid out.
        containerWidth = operationActivity.getImageContainerWidth();
    }
    
    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_operation_character_font).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                FragmentController.showFragment(operationActivity.getSupportFragmentManager(), CharacterFontTypefaceFragment.getInstance(), R.id.fl_operation_panel_fragment_container);

                EventHelper.onEvent(getContext(), "word_btn", "字体");
            }
        });
        tvColor = view.findViewById(R.id.tv_operation_character_color);
        tvColor.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {             

                EventHelper.onEvent(getContext(), "word_btn", "黑白");

                if(wordView == null){
                    initWordView();
                }else{
                    // Toggles between the two color constants. Any other current value, such as 0
                    // before the first restore, switches to black.
                    restoreCharacterColor(currentCharacterColor == Constants.Character.COLOR_BLACK ? Constants.Character.COLOR_WHITE : Constants.Character.COLOR_BLACK);
                }
            }
        });
        tvOrientation=view.findViewById(R.id.tv_operation_character_orientation);
        tvOrientation.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(wordView == null){
                    initWordView();
                }else{
                    restoreCharacterOrientation(currentCharacterOrientation == Constants.Character.ORIENTATION_HORIZONTAL ? Constants.Character.ORIENTATION_VERTICAL : Constants.Character.ORIENTATION_HORIZONTAL);
                }
                EventHelper.onEvent(getContext(), "word_btn", "横竖");
            }
        });
        view.findViewById(R.id.tv_operation_character_seal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the text view's selection before handing over to the seal panel.
                setWordFrameSelect(false);
                EventBus.getDefault().post(new CharacterSealSelectMessageEvent(true));
                // Called directly with a null event, which the handler does not read.
                showCharacterSealFragment(null);

                EventHelper.onEvent(getContext(), "seal_btn", "印章点击");
            }
        });
        initWordView();
    }

    private void initWordView(){
        // The word_frame id set below lets later calls find the same view instead of adding a
        // second one.
        wordView=operationActivity.getFlImageRootContainer().findViewById(R.id.word_frame);
        if(wordView == null){
            wordView=new CharacterWordView(operationActivity);
            wordView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            wordView.setId(R.id.word_frame);
            operationActivity.getFlImageRootContainer().addView(wordView);
            currentCharacterOrientation=Constants.Character.ORIENTATION_HORIZONTAL;
            // Picks a text color that contrasts with the cover: a black cover gives white text,
            // and any other cover gives black.
            restoreCharacterColor(operationActivity.getCurrentImageCoverBean().getCoverColorType()==Constants.ImageCover.COVER_COLOR_TYPE_BLACK?Constants.Character.COLOR_WHITE : Constants.Character.COLOR_BLACK);
            restoreCharacterOrientation(currentCharacterOrientation);
            // Defaults apply only to a newly made view. A view that is found keeps its look, and
            // the current fields are not read back from it.
            OperationActivity.isOperation = true;
        }
    }
    
    private void showEditTextDialog(String content){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(
                R.layout.view_operation_character_edit_text, null, false);
        final EditText editText=view.findViewById(R.id.et_operation_character_edit_text);
        editText.setText(content);
        view.findViewById(R.id.iv_operation_character_clear_text).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The clear button empties only the field. Confirming that empty text then removes
                // the view through restWordText.
                editText.setText("");
            }
        });
        editText.setSelection(editText.getText().length());
        builder.setView(view);
        builder.setPositiveButton(R.string.common_okay, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restWordText(editText.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
        // Show the keyboard once the dialog is on screen; the timer's thread ends after this task
        final Timer timer = new Timer();
        // Asks for the keyboard 200 ms after show, unless the activity is finishing.
        timer.schedule(new TimerTask() {           
            @Override
            public void run() {            
                timer.cancel();
                if (operationActivity != null && !operationActivity.isFinishing()) {
                    operationActivity.showKeyBoard(editText);
                }
            }
        }, 200); 
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeFontTypeface(CharacterSetTypefaceMessageEvent event){
        if(wordView != null){
            // Selects the view as well as applying the new typeface.
            wordView.setSelected(true);
            wordView.setTypeface(event.typeface);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCharacterSealFragment(CharacterShowSealFragmentMessageEvent event){
        if(characterSealFragment == null){
            characterSealFragment = CharacterSealFragment.getInstance();
        }
        FragmentController.showFragment(operationActivity.getSupportFragmentManager(), characterSealFragment, R.id.fl_operation_panel_fragment_container);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteMyFrame(OperationCharacterRemoveMessageEvent event){
        // Removes the view and forgets it, so the next color or orientation tap builds a new one
        // through initWordView.
        operationActivity.getFlImageRootContainer().removeView(wordView);
        wordView=null;
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickText(OperationCharacterSingleClickMessageEvent event){
        if(wordView != null){
            // The first tap on an unselected text only selects it. A tap on the selected text
            // opens the editor.
            if(wordView.isSelected()){
                // Strips line breaks from the shown text, so "AB\nCD" opens as "ABCD".
                showEditTextDialog(wordView.getText().toString().replaceAll("\n", ""));
            }else {
                wordView.setSelected(true);
            }
        }
    }
    
    private void restWordText(String word){
        if(wordView != null){
            // An empty string removes the whole text view instead of setting blank text.
            if(TextUtils.isEmpty(word)){
                deleteMyFrame(null);
            }else{
                wordView.setText(word, true);
                // Flags the text as user-entered, which isCustomContent reports.
                wordView.setCustomContent(true);
            }
        }
    }

    public void setWordFrameEnable(boolean enable){
        if(wordView != null){
            wordView.setEnabled(enable);
        }
    }
    
    public void setWordFrameSelect(boolean select){
        if(wordView != null){
            wordView.setSelected(select);
        }
    }
    
    private void restoreCharacterColor(int characterColor){
        if(wordView == null){
            initWordView();
        }
        currentCharacterColor=characterColor;
        // As in the seal panel, tvColor is selected for white and unselected for black, and the
        // color click handler does not read that flag.
        if(currentCharacterColor==Constants.Character.COLOR_BLACK){
            wordView.setTextColor(Color.BLACK);
            tvColor.setSelected(false);
            tvColor.setText(R.string.operation_character_color_black);
        }else {
            wordView.setTextColor(Color.WHITE);
            tvColor.setSelected(true);
            tvColor.setText(R.string.operation_character_color_white);
        }
    }
    
    private void restoreCharacterOrientation(int characterOrientation){
        if(wordView == null){
            initWordView();
        }
        currentCharacterOrientation=characterOrientation;
        // tvOrientation is selected for horizontal. setTextOrientation is always called with false
        // here.
        if(currentCharacterOrientation==Constants.Character.ORIENTATION_HORIZONTAL){
            wordView.setTextOrientation(Constants.Character.ORIENTATION_HORIZONTAL, false);
            tvOrientation.setSelected(true);
            tvOrientation.setText(R.string.operation_character_horizontal);
        }else {
            wordView.setTextOrientation(Constants.Character.ORIENTATION_VERTICAL, false);
            tvOrientation.setSelected(false);
            tvOrientation.setText(R.string.operation_character_vertical);
        }
    }

    public String getCurrentCharacterColor(){
        // Returns the black label for COLOR_BLACK and the white label otherwise, including 0
        // before any color is set.
        return currentCharacterColor == Constants.Character.COLOR_BLACK?"黑":"白";
    }

    public String getCurrentCharacterOrientation(){
        return currentCharacterOrientation == Constants.Character.ORIENTATION_HORIZONTAL?"横":"竖";
    }

    public boolean isAddWordView(){
        return  wordView != null;
    }

    public boolean isCustomContent(){
        return wordView != null && wordView.isCustomContent();
    }

    public boolean isAddSealView(){
        // False until the seal panel has been opened at least once.
        return characterSealFragment != null && characterSealFragment.isAddSealView();
    }

    public String getSealTextColor(){
        // characterSealFragment must exist here. When isAddSealView is true, it does.
        return characterSealFragment.getSealTextColor();
    }

    public String getSealStyle(){
        return characterSealFragment.getSealStyle();
    }

    public String getSealTextCount(){
        // Returns the seal character count as a decimal string, so 4 characters give "4".
        return characterSealFragment.getSealTextCount()+"";
    }
}
