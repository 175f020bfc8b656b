/*
 * A TextView that sets the seal typeface from FileUtil after construction and after every text
 * appearance change, since a text appearance can replace the typeface. Before M, the one-argument
 * setTextAppearance delegates to the two-argument override, so the font is set again on both
 * paths.
 */
package com.zenrelin.ocamera.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenrelin.ocamera.util.FileUtil;

	public class SealFontTextView extends AppCompatTextView {
		
		public SealFontTextView(Context context) {
		super(context);
		setFont();
		}
		
		public SealFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont();
		}
		
		public SealFontTextView(Context context,AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setFont();
		}
		
		private void setFont(){
		setTypeface(FileUtil.getSealFont(getContext()));
		}
		
		@Override
		public void setTextAppearance(int resid) {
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
		
	}
