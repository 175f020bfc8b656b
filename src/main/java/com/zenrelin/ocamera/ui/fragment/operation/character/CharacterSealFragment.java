/*
 * Runs the seal (stamp) panel of the image editor, keeping a seal text, a style index into three
 * fixed styles and a text color, restored from StorageManager on start and written back in
 * onDestroy. On first show it finds the activity's seal view or asks for one through a create
 * event, then draws it with drawSeal. The style, color and text controls either create the view or
 * change one setting and redraw. When an empty text is confirmed, a remove event is posted, which
 * this fragment also receives and which clears its view reference. It registers on EventBus in
 * initView and unregisters in onDestroy, so initView must run before any event reaches it.
 */
package com.zenrelin.ocamera.ui.fragment.operation.character;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseFragment;
import com.zenrelin.ocamera.eventbus.CharacterSealCreateMessageEvent;
import com.zenrelin.ocamera.eventbus.CharacterSealRemoveMessageEvent;
import com.zenrelin.ocamera.eventbus.CharacterSealSelectMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationCharacterEnableMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationTitleBarMessageEvent;
import com.zenrelin.ocamera.framework.Constants;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.ui.bean.SealStyleBean;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.util.StorageManager;
import com.zenrelin.ocamera.widget.CharacterSealView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * While registered, it reacts to CharacterSealRemoveMessageEvent. The public getters report the
 * current choices as short labels, names and counts.
 */
public class CharacterSealFragment extends BaseFragment {

    private OperationActivity operationActivity;
    /**
     * Null until initSealFrame finds or createSealView obtains the view, and reset to null by
     * removeSealView. Every drawSeal call needs it to be non-null.
     */
    private CharacterSealView sealView;
    private TextView tvStyle, tvColor;
    private String sealText;
    /**
     * sealStyleIndex indexes sealStyles. Any sealTextColor other than COLOR_BLACK is drawn as
     * white.
     */
    private int sealStyleIndex, sealTextColor;
    private List<SealStyleBean> sealStyles;
    
    public static CharacterSealFragment getInstance(){
        return new CharacterSealFragment();
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        operationActivity = (OperationActivity) getActivity();
    }

    @Override
    protected void initPageArguments(Bundle bundle) {
        super.initPageArguments(bundle);
        // The order of the three styles fixes what a stored sealStyleIndex means: 0, 1 and 2 map
        // to the entries in the order they are added here.
        sealStyles = new ArrayList<>();
        sealStyles.add(new SealStyleBean(getString(R.string.operation_character_seal_sui_name), R.layout.view_seal_style_sui, R.drawable.operation_character_seal_sui_selector));
        sealStyles.add(new SealStyleBean(getString(R.string.operation_character_seal_fang_name), R.layout.view_seal_style_fang, R.drawable.operation_character_seal_fang_selector));
        sealStyles.add(new SealStyleBean(getString(R.string.operation_character_seal_yuan_name), R.layout.view_seal_style_yuan, R.drawable.operation_character_seal_yuan_selector));
        // An empty text means no seal yet, and initSealFrame then opens the input dialog instead
        // of drawing.
        sealText = StorageManager.getString(getContext(), "sealText", "");
        sealStyleIndex = StorageManager.getInt(getContext(), "sealStyleIndex", 0);
        // 1 = white text, 2 = black text
        sealTextColor = StorageManager.getInt(getContext(), "sealFonColor2", Constants.Character.COLOR_WHITE);
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_character_seal;
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        view.findViewById(R.id.ib_panel_confirm_bottom_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.ib_panel_confirm_bottom_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

                EventHelper.onEvent(getContext(), "seal_btn", "印章完成");
            }
        });
        tvStyle = view.findViewById(R.id.tv_character_seal_style);
        tvStyle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // With no seal view, the first tap only sets up the frame and does not change the
                // style.
                if(sealView == null){
                    initSealFrame();
                }else{
                    // Advances and wraps the style. With three styles, index 2 becomes 3, which
                    // fails the size check and resets to 0.
                    sealStyleIndex++;
                    if(sealStyleIndex >= sealStyles.size()){
                        sealStyleIndex = 0;
                    }
                    drawSeal();
                }

                EventHelper.onEvent(getContext(), "seal_btn", "样式");
            }
        });
        view.findViewById(R.id.tv_character_seal_custom_text).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showEditTextDialog();

                EventHelper.onEvent(getContext(), "seal_btn", "刻字");
            }
        });
        tvColor = view.findViewById(R.id.tv_character_seal_color);
        tvColor.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(sealView == null){
                    initSealFrame();
                }else{
                    // Uses the selected state as the current color, because drawSeal selects
                    // tvColor for white. A tap while white switches to black, and the other way
                    // round.
                    if(tvColor.isSelected()){
                        sealTextColor=Constants.Character.COLOR_BLACK;
                    }else{
                        sealTextColor=Constants.Character.COLOR_WHITE;
                    }
                    drawSeal();
                }

                EventHelper.onEvent(getContext(), "seal_btn", "印章颜色");
            }
        });
        // Runs after tvStyle and tvColor are assigned, because drawSeal writes to both.
        initSealFrame();
    }
    
    private void initSealFrame(){
        // Looks for a seal view the activity already holds, such as one left by an earlier visit
        // to this panel.
        sealView=operationActivity.findViewById(R.id.seal_frame);
        if(TextUtils.isEmpty(sealText)){
            // With no text and no view there is nothing to draw, so the user is asked for text
            // first. With no text but an existing view, the view is redrawn as stored.
            if(sealView == null){
                showEditTextDialog();
            }else{
                drawSeal();
            }
        }else{
            if(sealView == null){        
                // Asks the activity to add a seal view before drawing a saved text.
                createSealView();
            }
            drawSeal();
        }
    }
    
    private void drawSeal(){
        // Syncs the color and style buttons with the current state on every redraw, so their
        // selected flags stay usable as toggles.
        SealStyleBean sealStyle=sealStyles.get(sealStyleIndex);
        int sealColor;
        if(sealTextColor == Constants.Character.COLOR_BLACK){
            sealColor = Color.BLACK;
            tvColor.setText(getString(R.string.operation_character_color_black));
            tvColor.setSelected(false);
        }else{
            sealColor = Color.WHITE;
            tvColor.setText(getString(R.string.operation_character_color_white));
            tvColor.setSelected(true);
        }
        tvStyle.setText(sealStyle.sealName);
        tvStyle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, sealStyle.buttonDrawableId);
        sealView.drawSeal(sealStyle, sealText, sealColor);
    }
    
    @Override
    protected void initData() {
        super.initData();
        // Posts on entry the events that onDestroy reverses: the title bar shown with this panel's
        // title and the character tool disabled.
        EventBus.getDefault().post(new OperationTitleBarMessageEvent(false, false, false, getString(R.string.operation_character_seal)));
        EventBus.getDefault().post(new OperationCharacterEnableMessageEvent(false));
    }

    private void showEditTextDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.view_character_seal_edit_text, null, false);
        final EditText editText=view.findViewById(R.id.et_character_seal_edit_text_content);
        final TextView tvTips=view.findViewById(R.id.tv_character_seal_edit_text_tips);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tips line appears only while the field is empty.
                if (TextUtils.isEmpty(s)) {
                    tvTips.setVisibility(View.VISIBLE);
                } else {
                    tvTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setText(sealText);
        // Puts the cursor after the current text when the dialog opens.
        editText.setSelection(editText.getText().length());
        builder.setView(view);
        builder.setPositiveButton(R.string.common_okay, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = editText.getText().toString();
                // An empty entry removes the seal through the event bus, and removeSealView then
                // clears sealView. sealText keeps its old value, so that value is what gets saved.
                if(TextUtils.isEmpty(content)){
                    EventBus.getDefault().post(new CharacterSealRemoveMessageEvent());
                }else{
                    sealText = content;
                    if(sealView == null){
                        createSealView();
                    }
                    drawSeal();
                }

                EventHelper.onEvent(getContext(), "seal_btn", "刻字完成");
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {

                EventHelper.onEvent(getContext(), "seal_btn", "刻字取消");
            }
        });
        builder.show();
        // Show the keyboard once the dialog is on screen; the timer's thread ends after this task
        final Timer timer = new Timer();
        // Waits 300 ms after show before asking for the keyboard, and skips it if the activity is
        // finishing.
        timer.schedule(new TimerTask() {           
            @Override
            public void run() {            
                timer.cancel();
                if (editText != null && operationActivity != null && !operationActivity.isFinishing()) {
                    operationActivity.showKeyBoard(editText);
                }
            }
        }, 300);
    }
    
    private void createSealView(){
        // The lookup right after this post finds the view only if a subscriber adds it to the root
        // container while the post is being delivered. Otherwise sealView stays null.
        EventBus.getDefault().post(new CharacterSealCreateMessageEvent());
        sealView=operationActivity.getFlImageRootContainer().findViewById(R.id.seal_frame);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSealView(CharacterSealRemoveMessageEvent event){
        sealView = null;
    }
    
    @Override
    public void onDestroy() {
        EventBus.getDefault().post(new OperationTitleBarMessageEvent(true, true, true, null));
        EventBus.getDefault().post(new OperationCharacterEnableMessageEvent(true));
        EventBus.getDefault().post(new CharacterSealSelectMessageEvent(false));
        // Saves the settings that initPageArguments reads, under the same keys, so the next seal
        // panel starts where this one ended.
        StorageManager.putInt(getContext(), "sealStyleIndex", sealStyleIndex);
        StorageManager.putInt(getContext(), "sealFonColor2", sealTextColor);
        StorageManager.putString(getContext(), "sealText", sealText);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public String getSealTextColor(){
        // Returns the white label for COLOR_WHITE and the black label for any other value.
        return sealTextColor == Constants.Character.COLOR_WHITE?"白":"黑";
    }

    public String getSealStyle(){
        return sealStyles.get(sealStyleIndex).sealName;
    }

    public int getSealTextCount(){
        // 0 when no text was ever saved, because the stored default is an empty string.
        return sealText.length();
    }

    public boolean isAddSealView(){
        return sealView != null;
    }
}
