package com.xiaodong.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Side menu around an activity's content. Opening a side shows its items under the content and
 * moves the content aside; a tap on the moved content closes the menu.
 */
public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	/** Part of the width that the content moves aside. */
	private static final float MOVE = 0.6f;
	/**
	 * Indexed by DIRECTION_LEFT and DIRECTION_RIGHT. Any other direction throws
	 * ArrayIndexOutOfBoundsException in setDirectionDisable, addMenuItem and openMenu.
	 */
	private LinearLayout[] menus = new LinearLayout[2];
	private boolean[] disabled = new boolean[2];
	private View content;
	private boolean opened;

	public ResideMenu(Context context) {
		super(context);
		for (int i = 0; i < menus.length; i++) {
			menus[i] = new LinearLayout(context);
			menus[i].setOrientation(LinearLayout.VERTICAL);
			menus[i].setGravity(Gravity.CENTER_VERTICAL);
			menus[i].setVisibility(GONE);
			addView(menus[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					i == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT));
		}
	}

	/** Takes the activity's content into the menu, above the menu items. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		// The content must leave the decor before addView, because a view that still has a parent
		// cannot be added again.
		decor.removeView(content);
		// It is added after the menus, so it is drawn above them and hides them until it moves.
		addView(content);
		// Index 0 puts this frame where the content was.
		decor.addView(this, 0);
	}

	public void setDirectionDisable(int direction) {
		disabled[direction] = true;
	}

	/** Items stand top to bottom in the order they are added. */
	public void addMenuItem(ResideMenuItem item, int direction) {
		menus[direction].addView(item);
	}

	public void openMenu(int direction) {
		if (disabled[direction]) {
			return;
		}
		menus[direction].setVisibility(VISIBLE);
		// With a width of 1000 px, the content moves 600 px right for the left menu and 600 px
		// left for the right one. Before the first layout getWidth() is 0, so nothing moves.
		content.setTranslationX((direction == DIRECTION_LEFT ? MOVE : -MOVE) * getWidth());
		opened = true;
	}

	private void closeMenu() {
		for (View menu : menus) {
			menu.setVisibility(GONE);
		}
		content.setTranslationX(0);
		opened = false;
	}

	/** While open, touches on the moved content are kept from it and close the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This takes the tap back into the content's unmoved frame. With a translation of -600, a
		// tap at x 10 gives 610, which lies within 0..1000.
		float x = ev.getX() - content.getTranslationX();
		return opened && x >= content.getLeft() && x < content.getRight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!opened) {
			return false;
		}
		// DOWN and MOVE are consumed too, but only UP closes the menu.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			closeMenu();
		}
		return true;
	}
}
