/*
 * Combines a title, a summary and a compound button into one settings row that can mirror a
 * boolean in Prefs under the key given by the preference_name attribute. init inflates the row,
 * reads the XML attributes and loads the stored value, then attaches itself as the button's
 * listener before setting the checked state. Every change of the button, whether from a tap or
 * from setChecked, passes through onCheckedChanged. That method writes the value back to Prefs,
 * swaps the summary text and forwards the event.
 */
package com.ralvitra.portal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitra.portal.R;

import unnamed.Prefs;

public class CheckBoxPreference extends RelativeLayout implements
		OnCheckedChangeListener {

	private TextView title;
	private TextView summary;
	private CompoundButton checkBox;
	private CharSequence textOff;
	private CharSequence textOn;
	private String preferenceName;
	private OnCheckedChangeListener checkedChangeListener;
	/**
	 * Mirrors the button and starts false, so a row built without attributes or without a
	 * preference name begins unchecked.
	 */
	private boolean checked = false;
	private boolean enabledState = true;

	public CheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CheckBoxPreference(Context context) {
		this(context, null);
	}

	/**
	 * Each constructor runs this before any other member is used, since every field holding a
	 * child view is assigned here.
	 */
	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.abc_setting_swich, this);
		title = (TextView) findViewById(R.id.title);
		summary = (TextView) findViewById(R.id.summary);
		checkBox = (CompoundButton) findViewById(R.id.checkbox);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.CheckBoxPreference);
			preferenceName = a.getString(R.styleable.CheckBoxPreference_preference_name);
			title.setText(a.getString(R.styleable.CheckBoxPreference_cbp_title));
			// A color left out of the layout keeps the text view's own color.
			title.setTextColor(a.hasValue(R.styleable.CheckBoxPreference_cbp_titleColor)
					? a.getColorStateList(R.styleable.CheckBoxPreference_cbp_titleColor) : title.getTextColors());
			summary.setTextColor(a.hasValue(R.styleable.CheckBoxPreference_cbp_summaryColor)
					? a.getColorStateList(R.styleable.CheckBoxPreference_cbp_summaryColor) : summary.getTextColors());
			textOff = a.getString(R.styleable.CheckBoxPreference_cbp_textOff);
			textOn = a.getString(R.styleable.CheckBoxPreference_cbp_textOn);
			enabledState = a.getBoolean(R.styleable.CheckBoxPreference_cbp_enabled, true);
			// defaultChecked only feeds Prefs.getBoolean, so without a preference name it has no
			// effect.
			boolean defaultChecked = a.getBoolean(R.styleable.CheckBoxPreference_cbp_defaultChecked, false);

			// the stored preference value wins over the default
			if (!TextUtils.isEmpty(preferenceName)) {
				checked = Prefs.getBoolean(context, preferenceName, defaultChecked);
			}
			// Recycled only after the last read, since the TypedArray must not be touched
			// afterwards.
			a.recycle();
		}

		updateSummaryLayout();
		setEnabledState(enabledState);
		// The listener goes on before setChecked so that, when the stored value differs from the
		// button's state, onCheckedChanged runs and sets the summary. No external listener can
		// have been set yet at this point.
		checkBox.setOnCheckedChangeListener(this);
		setChecked(checked);
	}

	/**
	 * Centers the title when neither textOn nor textOff is set. Otherwise it removes the centering
	 * and shows the text for the current state, e.g. checked with textOn "On" shows "On".
	 */
	private void updateSummaryLayout() {
		RelativeLayout.LayoutParams params = (LayoutParams) title
				.getLayoutParams();
		if (TextUtils.isEmpty(textOn) && TextUtils.isEmpty(textOff)) {
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else {
			// A rule value of 0 clears the centering, so the title sits at the top above the summary.
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			summary.setText((checked) ? textOn : textOff);
		}
		title.setLayoutParams(params);
	}

	public OnCheckedChangeListener getOnCheckedChangeListener() {
		return checkedChangeListener;
	}

	public void setOnCheckedChangeListener(
			OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setTextOff(CharSequence textOff) {
		this.textOff = textOff;
		updateSummaryLayout();
	}

	public void setTextOn(CharSequence textOn) {
		this.textOn = textOn;
		updateSummaryLayout();
	}

	/**
	 * CompoundButton calls its listener only when the state really changes, so this persists to
	 * Prefs and notifies the listener only then; setting the same value again does neither.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		checkBox.setChecked(checked);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Only stores the key: the stored value isn't read again, but later changes are written under
	 * this name.
	 */
	public void setPreference_name(String preferenceName) {
		this.preferenceName = preferenceName;
	}

	/**
	 * Returns the last value given to setEnabledState, which can differ from isEnabled if
	 * setEnabled is called directly.
	 */
	public boolean isEnabledState() {
		return enabledState;
	}

	public CharSequence getTextOff() {
		return textOff;
	}

	public CharSequence getTextOn() {
		return textOn;
	}

	public void setEnabledState(boolean enabledState) {
		this.enabledState = enabledState;
		setViewEnabled(this, enabledState);
	}

	/**
	 * setEnabled on a ViewGroup doesn't reach its children, so this walks the whole subtree and
	 * sets each view, which makes the button and both texts change together.
	 */
	private void setViewEnabled(View v, boolean enabled) {
		v.setEnabled(enabled);
		if (v instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) v;
			for (int i = vp.getChildCount() - 1; i >= 0; i--) {
				setViewEnabled(vp.getChildAt(i), enabled);
			}
		}
	}

	/**
	 * The field is updated first so isChecked is current inside the callback, then Prefs and the
	 * summary, and last the external listener, which receives the inner button rather than this
	 * row.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
								 boolean isChecked) {
		checked = isChecked;

		if (!TextUtils.isEmpty(preferenceName)) {
			Prefs.putBoolean(getContext(), preferenceName, isChecked);
		}

		summary.setText((isChecked) ? textOn : textOff);

		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(buttonView, isChecked);
		}

	}
}
