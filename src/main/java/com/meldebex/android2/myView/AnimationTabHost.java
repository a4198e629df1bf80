/*
 * Extends TabHost so tab switches can animate: setOpenAnimation arms a one-shot flag with exit and
 * entry animations, addTab counts added tabs, and setCurrentTab plays the exit animation on the
 * outgoing view, switches, then plays the entry animation on the new current view. The flag is
 * cleared after every switch, so arm it again before each animated switch.
 */
package com.meldebex.android2.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TabHost;

/**
 * 
 * @描述 自定义TabHost，切换标签时播放动画
 *
 */
public class AnimationTabHost extends TabHost {
	/**
	 * One-shot switch; setCurrentTab resets it to false whether or not anything was animated.
	 */
	private boolean isOpenAnimation = false;
	private Animation animationIn;
	private Animation animationOut;
	private int mTabCount;//记录已添加的标签个数

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean isOpen, Animation in, Animation out) {
		isOpenAnimation = isOpen;
		animationIn = in;
		animationOut = out;
	}

	public int getTabCount() {
		return mTabCount;
	}

	@Override
	public void addTab(TabSpec tabSpec) {
		mTabCount++;
		super.addTab(tabSpec);
	}

	/**
	 * 切换当前标签，开启动画时为旧内容播放退出动画、为新内容播放进入动画
	 */
	@Override
	public void setCurrentTab(int index) {
		int mCurrentTabID = getCurrentTab();
		if (getCurrentView() != null && isOpenAnimation) {// 判断当前窗口是否为空
			// With three tabs, going from 1 to 1 matches no branch, so re-selecting the current
			// tab plays nothing.
			if (mCurrentTabID == mTabCount - 1 && index == 0) {
				getCurrentView().startAnimation(animationOut);
			} else if (mCurrentTabID == 0 && index == mTabCount - 1) {
				getCurrentView().startAnimation(animationOut);
			} else if (index > mCurrentTabID) {
				getCurrentView().startAnimation(animationOut);
			} else if (index < mCurrentTabID) {
				getCurrentView().startAnimation(animationOut);
			}
		}
		super.setCurrentTab(index);
		if (isOpenAnimation) {
			if (mCurrentTabID == mTabCount - 1 && index == 0) {
				getCurrentView().startAnimation(animationIn);
			} else if (mCurrentTabID == 0 && index == mTabCount - 1) {
				getCurrentView().startAnimation(animationIn);
			} else if (index > mCurrentTabID) {
				getCurrentView().startAnimation(animationIn);
			} else if (index < mCurrentTabID) {
				getCurrentView().startAnimation(animationIn);
			}
		}
		isOpenAnimation = false;
	}
}
