/*
 * Abstract base for the question-page fragments: the constructor builds the whole view at once
 * through the subclass's initView, then finds the shared explanation panel ll_jiexi, which each
 * initData implementation shows or hides.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfoNew;

public abstract class BaseFragment extends Fragment {

	protected View mRootView;
	protected Context mContext;
	public View ll_jiexi;
	/**
	 * The root view exists as soon as the fragment is constructed. Java runs subclass field
	 * initializers after this super constructor, so subclass fields assigned inside initView must
	 * not have initializers of their own, or those values would be overwritten.
	 */
	public BaseFragment(Context mContext) {
	this.mContext = mContext;
	this.mRootView = initView(mContext);
	// The layout returned by initView must contain R.id.ll_jiexi; otherwise ll_jiexi is null and
	// the setVisibility calls in initData throw.
	ll_jiexi=mRootView.findViewById(R.id.ll_jiexi);
	
	}
	// 布局视图
	protected abstract View initView(Context mContext);
	// 初始化数据
	public abstract void initData(QuestionInfoNew.Question_list info,float average,boolean isExam,int hideJiexi);
	
	public View getmRootView() {
		return mRootView;
	}
	
	public Context getmContext() {
		return mContext;
	}
	
	
	
}
