/*
 * Turns the compat EditText's drawableRight (or drawableEnd when no right drawable is set) into a
 * clear button that shows only while the field has focus and holds text. The view registers itself
 * as its own focus listener and text watcher. The overridden registration methods pass the view
 * itself to the framework and store any other listener in a field, so the caller's listener still
 * receives each event after the icon is updated. A tap released over the right drawable's area
 * empties the text, and the resulting onTextChanged call hides the icon again.
 */
package com.solvotra.yst.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.support.v7.widget.AppCompatEditText;

/**
 * 带有删除功能的输入框
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener,TextWatcher{
	/**
	 * 删除按钮的引用
	 */
	public Drawable mClearDrawable;
	/**
	 * 控件是否有焦点
	 */
	public boolean hasFoucs = hasFocus();

	/**
	 * Only one caller listener of each kind is kept, and registering another one replaces it.
	 */
	public OnFocusChangeListener userFocusListener;
	public TextWatcher userTextWatcher;

	public ClearEditText(Context context, AttributeSet attrs) {
		//这里构造方法也很重要，不加这个很多属性不能再XML里面定义
		super(context, attrs, android.R.attr.editTextStyle);
		//getCompoundDrawables获取drawableLeft、drawableTop、drawableRight、drawableBottom 四个属性的图片    
		//获取删除按钮的图片

		mClearDrawable = getCompoundDrawables()[2];

		if (mClearDrawable == null)
			mClearDrawable = getCompoundDrawablesRelative()[2];//未设置drawableRight时取drawableEnd
		
		// Bounds must be set here because setCompoundDrawables draws each drawable with its
		// current bounds, not its intrinsic size.
		if (mClearDrawable != null) {
			//设置图标 位置 宽 高
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		}

		//默认设置隐藏图标
		setClearIconVisible(false);
		// Since this object is a ClearEditText, the overrides below send it to the superclass
		// instead of storing it as the caller's listener.
		setOnFocusChangeListener(this);
		//设置输入框出现修改时的监听
		addTextChangedListener(this);

	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The hit area runs from the left edge of the right drawable's slot to the view's
			// right edge; e.g. width 300, total right padding 60 and drawable padding 8 give x
			// between 232 and 300.
			if (null != mClearDrawable && event.getX() > (getWidth() - getTotalPaddingRight() -getCompoundDrawablePadding())
					&&event.getX() < getWidth()) {
				this.setText("");
			}
		}

		// The event is always passed on, so normal cursor and focus handling still happen on the
		// same touch.
		return super.onTouchEvent(event);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Stored so onTextChanged, which gets no focus argument, can apply the same visibility
		// rule.
		this.hasFoucs = hasFocus;
		setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));

		if (null != userFocusListener) {
			userFocusListener.onFocusChange(v, hasFocus);
		}
	}


	/**
	 * 设置清除图标的显示与隐藏
	 * @param visible
	 */
	public void setClearIconVisible(boolean visible) {

		if(mClearDrawable == null){
			return;
		}

		// Only the right slot is swapped and the other three current drawables are put back
		// unchanged, so an icon taken from drawableEnd ends up in the right slot.
		Drawable right = visible ? mClearDrawable : null;

		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		if (watcher instanceof ClearEditText) {
			super.addTextChangedListener(watcher);//调用父类对象的方法
		} else {
			userTextWatcher = watcher;
		}
	}



	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int art3) {
		this.setClearIconVisible(hasFoucs&&s.length()>0);
		if (null != userTextWatcher) {
			userTextWatcher.onTextChanged(s, arg1, arg2, art3);
		}

	}

	@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		if (null != userTextWatcher) {
			userTextWatcher.beforeTextChanged(s, arg1, arg2, arg3);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (null != userTextWatcher) {
			userTextWatcher.afterTextChanged(s);
		}
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {

		if (l instanceof ClearEditText) {
			super.setOnFocusChangeListener(l);
		} else {
			userFocusListener = l;
		}
	}
}
