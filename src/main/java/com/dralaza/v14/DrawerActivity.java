/*
 * Ties the drawer layout with id appDrawer to the toolbar. When the content is set, it records
 * whether start and end drawers exist. If both a toolbar and the layout are present, it binds a
 * DrawerToggle, syncs its indicator with the drawer state and registers it as the listener. Back
 * presses and the end-drawer menu item open or close drawers through toggleDrawer, and most other
 * public methods forward to the layout. The activity itself is the fallback listener, with empty
 * callbacks for subclasses.
 */
package com.dralaza.v14;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import unnamed.DrawerToggle;

/**
 * 抽屉Activity基类
 */
public class DrawerActivity extends ToolbarActivity implements
		DrawerLayout.DrawerListener {
	/**
	 * Null when the layout has no appDrawer view; the forwarding methods below assume it was
	 * found.
	 */
	private DrawerLayout drawerLayout;
	private boolean hasStartDrawer;
	private boolean hasEndDrawer;
	private ActionBarDrawerToggle drawerToggle;

	/** 用于开关右侧Drawer的菜单项id */
	protected int getEndDrawerMenuItemId() {
		return 0;
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	@Override
	public void onSupportContentChanged() {
		super.onSupportContentChanged();
		drawerLayout = (DrawerLayout) findViewById(R.id.appDrawer);
		// Both flags are read from the children only when content is set, and the lookup also
		// makes a matching drawer clickable.
		hasEndDrawer = hasDrawerWithGravity(drawerLayout, Gravity.END);
		hasStartDrawer = hasDrawerWithGravity(drawerLayout, Gravity.START);
		if (getToolbar() != null && drawerLayout != null) {
			/** 抽屉和toolbar绑定 */
			drawerToggle = new DrawerToggle(this, this, drawerLayout, getToolbar(), 0, 0);
			drawerToggle.syncState();
			// The toggle moves the arrow and passes each drawer event on to this activity.
			setDrawerListener(drawerToggle);
		}
	}

	/**
	 * 根据gravity获取对应Drawer是否被打开了
	 * 
	 * @param gravity
	 *            Drawer对应gravity.Use {@code Gravity.LEFT} or
	 *            {@code Gravity.START)}显示在左边 or {@code Gravity.RIGHT} or
	 *            {@code Gravity.END)}显示在右边
	 */
	public boolean isDrawerOpen(int gravity) {
		return drawerLayout.isDrawerOpen(gravity);
	}

	public boolean isDrawerOpen(View drawerView) {
		return drawerLayout.isDrawerOpen(drawerView);
	}

	public void openDrawer(View drawerView) {
		drawerLayout.openDrawer(drawerView);
	}

	/**
	 * 打开Drawer
	 * 
	 * @param gravity
	 *            Drawer对应gravity.Use {@code Gravity.LEFT} or
	 *            {@code Gravity.START)}显示在左边 or {@code Gravity.RIGHT} or
	 *            {@code Gravity.END)}显示在右边
	 */
	public void openDrawer(int gravity) {
		drawerLayout.openDrawer(gravity);
	}

	/** 关闭所有Drawer */
	public void closeDrawers() {
		drawerLayout.closeDrawers();
	}

	/**
	 * 关闭Drawer
	 *
	 * @param gravity
	 *            Drawer对应gravity.Use {@code Gravity.LEFT} or
	 *            {@code Gravity.START)}显示在左边 or {@code Gravity.RIGHT} or
	 *            {@code Gravity.END)}显示在右边
	 */
	public void closeDrawer(int gravity) {
		drawerLayout.closeDrawer(gravity);
	}

	public void closeDrawer(View drawerView) {

		drawerLayout.closeDrawer(drawerView);
	}

	public void setDrawerLockMode(int lockMode, int edgeGravity) {
		drawerLayout.setDrawerLockMode(lockMode, edgeGravity);
	}

	public void setDrawerLockMode(int lockMode, View drawerView) {
		drawerLayout.setDrawerLockMode(lockMode, drawerView);
	}

	public void setDrawerLockMode(int lockMode) {

		drawerLayout.setDrawerLockMode(lockMode);
	}

	public void setDrawerListener(DrawerLayout.DrawerListener listener) {
		// A null listener puts this activity back as the listener.
		drawerLayout.setDrawerListener(listener == null ? this : listener);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	
	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	@Override
	public void handleBackPress() {
		  if (hasStartDrawer) {
	            toggleDrawer(Gravity.START);
	        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
	            drawerLayout.closeDrawer(Gravity.END);
	        } else {
	            super.handleBackPress();
	        }
	}

	private final void toggleDrawer(int gravity) {
		// If either side is open, every drawer closes, so toggling END while the start drawer is
		// open closes it rather than opening the end one.
		if(drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)){
			drawerLayout.closeDrawers() ;
		}else{
			drawerLayout.openDrawer(gravity) ;
		}
	}

	public void setScrimColor(int color) {
		if (drawerLayout != null) {
			drawerLayout.setScrimColor(color);
		}
	}

	public void setDrawerIndicatorEnabled(boolean enable) {

		// drawerToggle is null unless a toolbar and a drawer existed when the content was set.
		drawerToggle.setDrawerIndicatorEnabled(enable);
	}

	/**
	 * Compares absolute gravities, so START and END match children declared with LEFT or RIGHT.
	 * The first match is made clickable so touches on it are consumed and not passed to the
	 * content below, and the search stops there.
	 */
	private boolean hasDrawerWithGravity(DrawerLayout layout, int gravity) {
		if (layout != null) {
			int absoluteGravity = getAbsoluteGravity(layout, gravity);
			int childCount = layout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = layout.getChildAt(i);
				int childGravity = getAbsoluteGravity(layout,
						((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity);
				if (absoluteGravity == childGravity) {
					child.setClickable(true);
					return true;
				}
			}
			return false;
		}
		return false;
	}

	int getAbsoluteGravity(View view, int gravity) {
		// resolved with the layout's direction, as DrawerLayout itself resolves START and END
		return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// If no end drawer exists, the item is consumed and nothing happens; otherwise the drawer
		// toggles and the item still goes on to the base handler.
		if (item.getItemId() == getEndDrawerMenuItemId()) {
			if (!hasEndDrawer) {
				return true;
			}
			toggleDrawer(Gravity.END);
		}
		return super.onOptionsItemSelected(item);
	}
}
