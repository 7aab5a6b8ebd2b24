/*
 * Abstract base for the pages shown in the middle area: subclasses build their view in createView,
 * fill it in load and react to app messages in onEvent, while release drops the context and view
 * references.
 */
package com.brirevel.mainpage;

import android.content.Context;
import android.view.View;

import com.brirevel.app.AppMessage;

/**
 * 用于维护展示在中间的各页面生命周期
 * 
 */
public abstract class BasePage
{
	protected Context context = null;

	protected View view = null;

	/**
	 * 创建view后是否立即加载
	 */
	public boolean loadOnCreate = false;

	protected BasePage(Context context)
	{
		this.context = context;
	}

	public abstract View createView();

	/**
	 * 当前page被设置可见
	 */
	public abstract void load();

	/**
	 * 处理发过来的消息
	 */
	public abstract void onEvent(AppMessage appMessage);
	
	public void onHide()
	{
	}

	/**
	 * 释放所有数据，不一定销毁view
	 */
	public void release()
	{
		context = null;
		view = null;
	}
}
