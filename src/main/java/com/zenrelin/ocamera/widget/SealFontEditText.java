/*
 * An EditText that draws with the seal typeface from FileUtil and accepts text committed by an
 * input method only when every character of it is in the 4e00 to 9fa5 range. The font is set again
 * after each constructor and after each text appearance change, because applying a text appearance
 * can replace the typeface. Input-method text goes through a wrapping InputConnection that filters
 * commitText and passes key events and selection changes on unchanged.
 */
package com.zenrelin.ocamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.zenrelin.ocamera.util.FileUtil;

public class SealFontEditText extends AppCompatEditText {
	
	public SealFontEditText(Context context) {
	super(context);
	setFont();
	}
	
	public SealFontEditText(Context context, AttributeSet attrs) {
	super(context, attrs);
	setFont();
	}
	
	public SealFontEditText(Context context,AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	setFont();
	}
	
	private void setFont(){
	setTypeface(FileUtil.getSealFont(getContext()));
	}
	
	@Override
	public void setTextAppearance(int resid) {
	// On M and later the one-argument form is applied directly. Earlier platforms route to the
	// two-argument override, which also sets the font again.
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
	super.setTextAppearance(resid);
	setFont();
	}else
	setTextAppearance(getContext(), resid);
	}
	
	@Override
	public void setTextAppearance(Context context, int resid) {
	super.setTextAppearance(context, resid);
	setFont();
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the connection the editor would normally return, with mutable false, so every
        // input-method commit passes through the filter below.
        return new mInputConnecttion(super.onCreateInputConnection(outAttrs),false);
    }
    private class mInputConnecttion extends InputConnectionWrapper implements InputConnection{
        public mInputConnecttion(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        // Only CJK ideographs are committed; any other input is rejected
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // The pattern needs at least one character, so an empty commit is refused too. A mixed
            // string, such as one ideograph followed by a digit, is rejected whole, and nothing
            // from it is inserted.
            if(!text.toString().matches("[\u4e00-\u9fa5]+")){
                return false;
            }
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Key events, such as delete, are not filtered.
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }
    }
}
