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
	 * Read once by applyTranslucentFlags when content is set, so it must be changed before then.
	 */
	private boolean translucentEnabled = true;

	private void initToolbar() {
		// The base setTitle clears only the activity title, not the toolbar's.
		super.setTitle(null);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
			// A fixed height becomes the minimum height. wrap_content, match_parent and 0 are
			// skipped.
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
		// Not fullscreen: below Lollipop, the content gets a top margin equal to the status bar
		// height.
		setContentFullscreen(false);
	}

	@Override
	public void onSupportContentChanged() {
		super.onSupportContentChanged();
		// System bars go first, then the toolbar. Subclasses run their own setup after this, when
		// getToolbar is already set.
		initSystemBar();
		initToolbar();
	}

	public void setTranslucentEnabled(boolean p_b) {
		translucentEnabled = p_b;
	}

	public void setStatusBarColor2(int color) {
		// Does nothing when translucency is off. Below Lollipop the color is applied through
		// SystemBarTint.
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

	public void setNavigationIcon(int p_i) {
		if (toolbar != null) {
			toolbar.setNavigationIcon(p_i);
		}
	}

	public void setNavigationIcon(Drawable p_i) {
		if (toolbar != null) {
			toolbar.setNavigationIcon(p_i);
		}
	}

	public void setSubtitle(CharSequence p_c) {

		if (toolbar != null) {
			toolbar.setSubtitle(p_c);
		}
	}

	public void setSubtitle(int p_i) {
		if (toolbar != null) {
			toolbar.setSubtitle(p_i);
		}
	}

	public void setSubtitleTextColor(int r_i) {

		if (toolbar != null) {
			toolbar.setSubtitleTextColor(r_i);
		}
	}

	public void setTitleTextColor(int r_i) {
		if (toolbar != null) {
			toolbar.setTitleTextColor(r_i);
		}
	}

	@Override
	public void setTitle(CharSequence p_c) {
		if (toolbar != null) {
			toolbar.setTitle(p_c);
		}
		// Sets both the toolbar title and the activity title.
		super.setTitle(p_c);
	}

	@Override
	public void setTitle(int p_i) {
		if (toolbar != null) {
			toolbar.setTitle(p_i);
		}
		super.setTitle(p_i);
	}

	@Override
	public void setTitleColor(int p_i) {
		// Redirects the window title color to the toolbar title.
		setTitleTextColor(p_i);
	}

	public void setLogo(int p_i) {
		if (toolbar != null) {
			toolbar.setLogo(p_i);
		}
	}

	public void setLogo(Drawable p_i) {
		if (toolbar != null) {
			toolbar.setLogo(p_i);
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
			MenuItem v = toolbar.getMenu().findItem(id);
			if (v != null) {
				// A negative iconId leaves the icon unchanged. A null title leaves the title.
				if (iconId >= 0) {
					v.setIcon(iconId);
				}
				if (title != null) {
					v.setTitle(title);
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
		// 0 means no menu is inflated.
		if (id != 0) {
			getMenuInflater().inflate(id, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	public final void showKeyboard(int flag) {
		InputMethodManager r_i_m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (r_i_m != null) {
			View r_v = getCurrentFocus();
			if (r_v != null) {
				r_i_m.showSoftInput(r_v, flag);
			}
		}
	}

	public final void hideKeyboard() {
		InputMethodManager r_i_m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (r_i_m != null) {
			View r_v = getCurrentFocus();
			if (r_v != null) {
				r_v.clearFocus();
				r_i_m.hideSoftInputFromWindow(r_v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void applyTranslucentFlags() {
		Window r_w = getWindow();
		// Non-short-circuit &, so all three terms are evaluated. The result is true only when
		// enabled, on KitKat or later, and the window is not fullscreen.
		translucentEnabled = translucentEnabled
				& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				& (r_w.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
		if (translucentEnabled) {
			// 透明状态栏
			if (Build.VERSION.SDK_INT >= 21) {
				r_w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				r_w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				r_w.setStatusBarColor(Color.TRANSPARENT);
			} else {
				r_w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		} else {
			// Clears both flags so the status bar is opaque again.
			r_w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT >= 21) {
				r_w.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
		}
	}

	protected void setContentFullscreen(boolean enabled) {
		if (translucentEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (enabled) {
					// On Lollipop, enabled lays the content under the status bar. Disabled changes
					// nothing.
					findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}
			} else {
				// Below Lollipop, the content view's params must be LinearLayout.LayoutParams.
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
		// References are released before super.onDestroy.
		systemBarTint = null;
		toolbar = null;
		super.onDestroy();
	}
}
