/*
 * Installs the view with id toolbar as the action bar and manages the status bar around it. Each
 * time content is set, the window's translucent flags are set, the SystemBarTint is created and
 * the content is placed, and only then is the toolbar found, made the action bar and given the
 * navigation click listener. translucentEnabled, settled in applyTranslucentFlags, gates later
 * status bar changes, and the toolbar setters skip the toolbar while it is null. Resume and pause
 * are also reported to ActivityAnalytics.
 */
package com.dralaza.v14;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import unnamed.ActivityAnalytics;
import unnamed.NavigationClickListener;
import unnamed.SystemBarTint;

/**
 * 使用Toolbar的Activity基类
 * 
 * 
 */
public class ToolbarActivity extends ActionBarActivity {

	private SystemBarTint systemBarTint;
	private Toolbar toolbar;
	/**
	 * Starts true, but applyTranslucentFlags sets it false below KitKat or in a fullscreen window,
	 * so a value given to setTranslucentEnabled reaches the window flags only if it is set before
	 * the content.
	 */
	private boolean translucentEnabled = true;

	private void initToolbar() {
		// Calls the base setTitle directly, so a toolbar found earlier keeps its title.
		super.setTitle(null);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
			// Only a fixed height is copied as the minimum, since MATCH_PARENT and WRAP_CONTENT
			// are negative.
			if (lp != null && lp.height > 0) {
				toolbar.setMinimumHeight(lp.height);
			}
			setSupportActionBar(toolbar);
			initNavigationClick();
		}
	}

	private void initSystemBar() {
		applyTranslucentFlags();
		systemBarTint = new SystemBarTint(this);
		setContentFullscreen(false);
	}

	@Override
	public void onSupportContentChanged() {
		super.onSupportContentChanged();
		initSystemBar();
		initToolbar();
	}

	public void setTranslucentEnabled(boolean translucentEnabled) {
		this.translucentEnabled = translucentEnabled;
	}

	/**
	 * Needs onSupportContentChanged to have run first, because below Lollipop the color goes to
	 * the SystemBarTint created there.
	 */
	public void setStatusBarColor(int color) {
		if (translucentEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(color);
			} else {
				systemBarTint.setStatusBarTintColor(color);
			}
		}
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * 获取状态栏的高度
	 */
	public static final int getStatusBarHeight() {
		return SystemBarTint.statusBarHeight;
	}

	/**
	 * 获取底栏的高度
	 */
	public static final int getNavigationBarHeight() {
		return SystemBarTint.navigationBarHeight;
	}

	public void setNavigationIcon(int resId) {
		if (toolbar != null) {
			toolbar.setNavigationIcon(resId);
		}
	}

	public void setNavigationIcon(Drawable icon) {
		if (toolbar != null) {
			toolbar.setNavigationIcon(icon);
		}
	}

	public void setSubtitle(CharSequence subtitle) {

		if (toolbar != null) {
			toolbar.setSubtitle(subtitle);
		}
	}

	public void setSubtitle(int resId) {
		if (toolbar != null) {
			toolbar.setSubtitle(resId);
		}
	}

	public void setSubtitleTextColor(int color) {

		if (toolbar != null) {
			toolbar.setSubtitleTextColor(color);
		}
	}

	public void setTitleTextColor(int color) {
		if (toolbar != null) {
			toolbar.setTitleTextColor(color);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (toolbar != null) {
			toolbar.setTitle(title);
		}
		super.setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		if (toolbar != null) {
			toolbar.setTitle(titleId);
		}
		super.setTitle(titleId);
	}

	@Override
	public void setTitleColor(int textColor) {
		setTitleTextColor(textColor);
	}

	public void setLogo(int resId) {
		if (toolbar != null) {
			toolbar.setLogo(resId);
		}
	}

	public void setLogo(Drawable drawable) {
		if (toolbar != null) {
			toolbar.setLogo(drawable);
		}
	}

	/** 返回键,打开抽屉,关闭抽屉事件 */
	private void initNavigationClick() {
		setNavigationOnClickListener(new NavigationClickListener(this));
	}

	protected void setNavigationOnClickListener(View.OnClickListener listener) {
		if (toolbar != null) {
			toolbar.setNavigationOnClickListener(listener);
		}
	}

	public void handleBackPress() {
		finish();
	}

	protected int getMenuResId() {
		return 0;
	}

	public final void updateMenuItem(int id, int iconId, String title) {
		if (toolbar != null) {
			MenuItem item = toolbar.getMenu().findItem(id);
			if (item != null) {
				// A negative iconId keeps the current icon, and a null title keeps the current
				// title.
				if (iconId >= 0) {
					item.setIcon(iconId);
				}
				if (title != null) {
					item.setTitle(title);
				}
			}
		}
	}

	public final void updateMenuItem(int id, int iconId) {
		updateMenuItem(id, iconId, null);
	}

	/** 添加右上按钮 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int id = getMenuResId();
		// A menu id of 0 adds no items.
		if (id != 0) {
			getMenuInflater().inflate(id, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	public final void showKeyboard(int flag) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			View focused = getCurrentFocus();
			if (focused != null) {
				imm.showSoftInput(focused, flag);
			}
		}
	}

	public final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			View focused = getCurrentFocus();
			if (focused != null) {
				focused.clearFocus();
				imm.hideSoftInputFromWindow(focused.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void applyTranslucentFlags() {
		Window window = getWindow();
		// The non-short-circuit & runs all three checks, and since the old value is part of the
		// test, once false the flag stays false on later calls.
		translucentEnabled = translucentEnabled
				& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				& (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
		if (translucentEnabled) {
			// 透明状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// On Lollipop, the window draws a transparent status bar itself instead of using
				// the translucent flag that KitKat relies on.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			} else {
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
		}
	}

	protected void setContentFullscreen(boolean enabled) {
		if (translucentEnabled) {
			// On Lollipop, false leaves the flags unchanged. Before Lollipop, the content's top
			// margin is 0 when full screen and the status bar height otherwise, so the content
			// sits below the translucent bar. This branch requires the content's parent to give it
			// LinearLayout params.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (enabled) {
					findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}
			} else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(android.R.id.content)
						.getLayoutParams();
				params.topMargin = enabled ? 0 : getStatusBarHeight();
				findViewById(android.R.id.content).setLayoutParams(params);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityAnalytics.onPause(this);
	}

	@Override
	protected void onDestroy() {
		systemBarTint = null;
		toolbar = null;
		super.onDestroy();
	}
}
