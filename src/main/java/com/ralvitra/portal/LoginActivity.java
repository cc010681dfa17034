/*
 * One form serves both sign-in and registration; setRegisterMode switches the labels and animates
 * the extra row and the surrounding views. submit validates the input and then either registers or
 * signs in, while doLogin builds the password URL or the third-party URL. Every answer goes to
 * LoginAnchorCallback, and the third-party buttons go through ShareManager with a
 * LoginUserInfoListener. A successful sign-in ends in saveAnchor, which stores the user, starts
 * the collection sync and finishes. The listener classes work on this activity through the static
 * accessors at the end.
 */
package com.ralvitra.portal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.ToolbarActivity;
import com.ralvitra.portal.model.Anchor;
import com.ralvitra.portal.model.ConcernResult;
import com.umeng.socialize.bean.SHARE_MEDIA;

import unnamed.ApiClient;
import unnamed.ClassAnchor;
import unnamed.CollectionSyncCallback;
import unnamed.DialogUtil;
import unnamed.LoginAnchorCallback;
import unnamed.LoginAnimatorUpdateListener;
import unnamed.LoginDismissListener;
import unnamed.LoginEditorActionListener;
import unnamed.LoginFadeOutListener;
import unnamed.LoginFocusAnimatorListener;
import unnamed.LoginFocusListener;
import unnamed.LoginUserInfoListener;
import unnamed.Md5Utils;
import unnamed.Prefs;
import unnamed.ShareManager;
import unnamed.UrlBuilder;

/**
 * Sign-in with account and password, registration of a new account, or sign-in through QQ,
 * WeChat or Weibo. A signed-in user is kept in the token file and the pref "ancherInfo".
 */
public class LoginActivity extends ToolbarActivity implements View.OnClickListener {
	/**
	 * Format strings. Every value placed into them goes through Uri.encode first, and the concern
	 * URL takes the user id.
	 */
	private static final String LOGIN_URL = UrlBuilder.build("http://203.0.113.10/mobile/member/login?account=%s&password=%s");
	private static final String OPEN_LOGIN_URL = UrlBuilder.build("http://203.0.113.10/mobile/member/openlogin?openid=%s&name=%s&image=%s");
	private static final String REGISTER_URL = UrlBuilder.build("http://203.0.113.10/mobile/member/register?account=%s&password=%s&name=%s");
	private static final String CHECK_ACCOUNT_URL = UrlBuilder.build("http://203.0.113.10/mobile/member/check/account/%s");
	private static final String CONCERN_URL = UrlBuilder.build("http://203.0.113.18/mobile/member/concern/%s");

	/**
	 * Set while a QQ, WeChat or Weibo sign-in is answered.
	 */
	public boolean thirdPartyLogin;
	/**
	 * True while the registration form shows.
	 */
	private boolean registerMode;
	/**
	 * Read from the "successBack" extra; when true, saveAnchor reports RESULT_OK to the opener
	 * before finishing.
	 */
	private boolean successBack;
	/**
	 * Id of the focused field, written and read only through the static accessors.
	 */
	private int activeFieldId;
	/**
	 * Full height of the registration row, measured once in onCreate before the row is collapsed.
	 */
	private int formHeight;
	private AlertDialog progressDialog;
	private EditText accountEdit;
	private EditText nicknameEdit;
	private EditText passwordEdit;
	private TextView submitButton;
	private TextView switchButton;
	private View headerView;
	private View formView;
	private View footerView;
	private ShareManager shareManager;
	private ApiClient apiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		setTitle(R.string.login);
		successBack = getIntent().getBooleanExtra("successBack", false);
		apiClient = ApiClient.getInstance(this);
		shareManager = new ShareManager(this);
		// One dialog serves the whole screen, and whether it is showing tells submit if a
		// registration is already under way.
		progressDialog = DialogUtil.createLoadingDialog(this, getString(com.dralaza.v14.R.string.login_loading));
		progressDialog.setOnDismissListener(new LoginDismissListener(this));

		headerView = findViewById(R.id.login_header);
		formView = findViewById(R.id.login_form);
		footerView = findViewById(R.id.login_footer);
		accountEdit = (EditText) findViewById(R.id.edit_user);
		nicknameEdit = (EditText) findViewById(R.id.edit_nickname);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		submitButton = (TextView) findViewById(R.id.login_submit);
		switchButton = (TextView) findViewById(R.id.login_switch);

		LoginFocusListener focusListener = new LoginFocusListener(this);
		accountEdit.setOnFocusChangeListener(focusListener);
		nicknameEdit.setOnFocusChangeListener(focusListener);
		// The password field gets an editor-action listener, and the account and nickname fields
		// get a focus listener.
		passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(this));
		int[] ids = { R.id.login_submit, R.id.login_switch, R.id.login_qq, R.id.login_weixin, R.id.login_sina };
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(this);
		}

		// The registration row starts collapsed; its full height is what the animator opens.
		formView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// UNSPECIFIED specs give the row's natural height before any layout has run; a params
		// height of 0 then keeps the row collapsed until the animator changes it.
		formHeight = formView.getMeasuredHeight();
		formView.getLayoutParams().height = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			submit();
			break;
		case R.id.login_switch:
			// Each click flips the mode, and registerMode is the only record of which form is
			// showing.
			setRegisterMode(!registerMode);
			break;
		case R.id.login_qq:
			// Authorisation results arrive through onActivityResult, which forwards them to this
			// same ShareManager.
			shareManager.authorize(this, SHARE_MEDIA.QQ, new LoginUserInfoListener(this));
			break;
		case R.id.login_weixin:
			shareManager.authorize(this, SHARE_MEDIA.WEIXIN, new LoginUserInfoListener(this));
			break;
		case R.id.login_sina:
			shareManager.authorize(this, SHARE_MEDIA.SINA, new LoginUserInfoListener(this));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareManager.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Registration opens the nickname row and fades out the header and the third-party buttons;
	 * sign-in closes the row and shows them again.
	 */
	private void setRegisterMode(boolean register) {
		registerMode = register;
		submitButton.setText(register ? R.string.register : R.string.login);
		switchButton.setText(register ? R.string.toLogin : R.string.toRegister);
		// The animator runs from 1 to 0 when entering registration and from 0 to 1 when leaving
		// it, and LoginAnimatorUpdateListener receives each value.
		ValueAnimator formAnimator = register ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
		formAnimator.addUpdateListener(new LoginAnimatorUpdateListener(this));
		formAnimator.start();
		// Entering registration fades out the header and footer, with a listener on each
		// animation. Leaving registration restores both at once, alpha and visibility, without
		// animation.
		if (register) {
			ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(headerView, "alpha", 1f, 0f);
			headerAnimator.addListener(new LoginFadeOutListener(this));
			headerAnimator.start();
			ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(footerView, "alpha", 1f, 0f);
			footerAnimator.addListener(new LoginFocusAnimatorListener(this));
			footerAnimator.start();
		} else {
			headerView.setAlpha(1f);
			headerView.setVisibility(View.VISIBLE);
			footerView.setAlpha(1f);
			footerView.setVisibility(View.VISIBLE);
		}
	}

	public boolean isValidName(String name) {
		// Matches the whole string of 2 to 16 characters, each an ASCII letter, digit or
		// underscore, or a character in the CJK range in the pattern: "ab_1" passes, while "a" and
		// "a-b" fail.
		return name.matches("[\\w\\u4e00-\\u9fa5]{2,16}");
	}

	private void submit() {
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// The account must pass the nickname rule, and the password only needs to be non-empty.
		if (!isValidName(account)) {
			Toast.makeText(this, R.string.badName, Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.passwordNull, Toast.LENGTH_LONG).show();
			return;
		}
		hideKeyboard();
		// LoginAnchorCallback submits again once the account is created, while the dialog still
		// shows: that second submit signs in with the new account.
		if (registerMode && !progressDialog.isShowing()) {
			// An empty nickname falls back to the account, which has already passed isValidName.
			String name = nicknameEdit.getText().toString();
			if (TextUtils.isEmpty(name)) {
				name = account;
			}
			progressDialog.show();
			// Submit stays disabled while the registration request runs.
			setLoading(this, true);
			String url = String.format(REGISTER_URL, Uri.encode(account), Uri.encode(password), Uri.encode(name));
			apiClient.request(url, Anchor.class, new JsonAjaxCallback(new LoginAnchorCallback(this, this, account, null)));
			return;
		}
		// Reached on the second submit after a registration: the form switches back to sign-in
		// before the new account signs in.
		if (registerMode) {
			setRegisterMode(false);
		}
		progressDialog.show();
		// The account goes in as id, with a null account and image; the non-null password selects
		// the password URL in doLogin.
		doLogin(account, password, null, null);
	}

	/**
	 * With a password, id is the account; without one (third-party sign-in), id is the platform's
	 * openid, account its screen name and imgUrl its avatar.
	 */
	private void doLogin(String id, String password, String account, String imgUrl) {
		String url;
		// Only a null password selects the third-party URL, and submit never passes null because
		// it already rejects empty passwords.
		if (password == null) {
			url = String.format(OPEN_LOGIN_URL, Uri.encode(id), Uri.encode(account), Uri.encode(imgUrl));
		} else {
			url = String.format(LOGIN_URL, Uri.encode(id), Uri.encode(password));
		}
		// Both paths share LoginAnchorCallback; for a password sign-in its account and image
		// arguments are null.
		apiClient.request(url, Anchor.class, new JsonAjaxCallback(new LoginAnchorCallback(this, this, account, imgUrl)));
	}

	private void saveAnchor(Anchor anchor) {
		// This is the same token path AncherActivity reads, and the pref flag marks a user as
		// signed in.
		ClassAnchor.writeObject(getFilesDir().getAbsolutePath() + "/" + Md5Utils.md5Short("token"), anchor);
		Prefs.putBoolean(this, "ancherInfo", true);
		// The user's collections replace the local ones.
		apiClient.request(String.format(CONCERN_URL, anchor.getId()), ConcernResult.class,
				new JsonAjaxCallback(new CollectionSyncCallback(this, this)));
		// Without successBack the main screen refreshes itself when it comes back (primaryNeedsReload).
		if (successBack) {
			setResult(RESULT_OK);
		}
		// finish runs right after the sync request is sent, so the collection answer arrives after
		// this screen has started closing; CollectionSyncCallback holds the activity.
		finish();
	}

	/**
	 * These static accessors expose private state to the listeners that hold the activity.
	 */
	public static AlertDialog getProgressDialog(LoginActivity activity) {
		return activity.progressDialog;
	}

	public static boolean isRegisterMode(LoginActivity activity) {
		return activity.registerMode;
	}

	public static void setLoading(LoginActivity activity, boolean loading) {
		// Only the submit button is disabled; the mode switch and the third-party buttons stay
		// active.
		activity.submitButton.setEnabled(!loading);
	}

	public static void submit(LoginActivity activity) {
		activity.submit();
	}

	public static void doLogin(LoginActivity activity, String id, String password, String account, String imgUrl) {
		activity.doLogin(id, password, account, imgUrl);
	}

	public static void saveAnchor(LoginActivity activity, Anchor anchor) {
		activity.saveAnchor(anchor);
	}

	public static EditText getAccountEdit(LoginActivity activity) {
		return activity.accountEdit;
	}

	public static View getFormView(LoginActivity activity) {
		return activity.formView;
	}

	public static int getFormHeight(LoginActivity activity) {
		return activity.formHeight;
	}

	public static View getHeaderView(LoginActivity activity) {
		return activity.headerView;
	}

	public static View getFooterView(LoginActivity activity) {
		return activity.footerView;
	}

	public static void setActiveField(LoginActivity activity, int viewId) {
		activity.activeFieldId = viewId;
	}

	public static int getActiveFieldId(LoginActivity activity) {
		return activity.activeFieldId;
	}

	/**
	 * Format string with one placeholder for the account.
	 */
	public static String getCheckAccountUrl() {
		return CHECK_ACCOUNT_URL;
	}

	public static ApiClient getApiClient(LoginActivity activity) {
		return activity.apiClient;
	}
}
