/*
 * Implementations receive a SwipeMenu and fill it in; create returns nothing.
 */
package com.dratatix.hg.zhidabus.ui.view.swipemenulistview;

/**
 * 滑动菜单的创建者
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
