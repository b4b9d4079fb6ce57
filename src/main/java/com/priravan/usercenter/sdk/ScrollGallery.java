/*
 * A Gallery that takes horizontal drags from its children only when it can still move in that
 * direction, and otherwise lets them through. ACTION_DOWN records the start point. Each
 * ACTION_MOVE compares the drag with the platform touch slop and the selected position. Key events
 * go to the focused child first.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

/**
 * 处理Gallery嵌套左右滑屏时的触摸拦截
 */
public class ScrollGallery extends Gallery{

    //按下时手指的位置
	private float downX;
	private float downY;
	
	private int touchSlop;
	@SuppressLint("NewApi")
	private void initTouchSlop() {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}
    //决定是否拦截左右滑动事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float currentX = ev.getX();
		float currentY = ev.getY();
		boolean isIntercepted = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = currentX;
			downY = currentY;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaX means the finger moved left.
			int deltaX = (int) (downX - currentX);
			int deltaY = (int) (downY - currentY);
			//判断是否可以对其滑动和是否是横向滑动
			boolean horizontalScroll = Math.abs(deltaX) > touchSlop && Math.abs(deltaY/deltaX) < 1;
			// Leftward drags at position 1 and rightward drags at position 0 go to the child.
			if((deltaX>0&&getSelectedItemPosition()==1)||
					(deltaX<0&&getSelectedItemPosition()==0)||
					!horizontalScroll){//如果当前这个gallery已经不能继续滑动了，就交给子view处理
				isIntercepted=false;
			}else{
				isIntercepted=true;
			}
			break;

		default:
			break;
		}
		// 拦截后事件交由本 View 的 onTouchEvent 处理
		return isIntercepted;
	}

	public ScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTouchSlop();
	}

	public ScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop();
	}

	public ScrollGallery(Context context) {
		super(context);
		initTouchSlop();
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//子view获得焦点的时候，按键事件先交给子view处理
		boolean handled = false;
		if(getFocusedChild()!=null){
			handled = getFocusedChild().dispatchKeyEvent(event);
		}
		// If no child handled the event, event.dispatch sends it to this view's own key callbacks,
		// such as onKeyDown.
		return handled?handled:event.dispatch(this, null, null);
	}
	

}
