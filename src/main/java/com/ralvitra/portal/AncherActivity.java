/*
 * Loads the signed-in user from the token file, shows the name, account and avatar, and routes
 * clicks to avatar pick, name edit, name save or log out. A picked image is uploaded by
 * ImageUploader and reported back through onUploadResult. A nickname is first checked with the
 * server and then saved through saveNickname and cancelEdit, which share pendingName. Every change
 * is written back to the token file that LoginActivity writes and sets primaryNeedsReload.
 * Listeners reach private state through the static accessors.
 */
package com.ralvitra.portal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.ToolbarActivity;
import com.ralvitra.portal.model.Anchor;
import com.ralvitra.portal.model.Status;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import unnamed.ApiClient;
import unnamed.AvatarUpdateListener;
import unnamed.ClassAnchor;
import unnamed.DeleteAuthCallback;
import unnamed.HeaderSpacers;
import unnamed.ImageUploader;
import unnamed.Md5Utils;
import unnamed.Navigator;
import unnamed.NicknameCheckListener;
import unnamed.NicknameResponseListener;
import unnamed.Prefs;
import unnamed.ShareManager;
import unnamed.UploadManager;
import unnamed.UrlBuilder;

/**
 * The signed-in user's profile: a new avatar is picked and uploaded, the nickname is checked and
 * saved, and log out forgets the user.
 */
public class AncherActivity extends ToolbarActivity implements View.OnClickListener, UploadManager.UploadCallback,
		DeleteAuthCallback {
	/**
	 * Each URL is a format string. The name check takes the encoded nickname. The name update
	 * takes the user id, then the name. The image update takes the id, then the encoded image
	 * address.
	 */
	public static final String checkUserNameUrl = UrlBuilder.build("http://203.0.113.10/mobile/member/check/name/%s");
	private static final String UPDATE_NAME_URL = UrlBuilder.build("http://203.0.113.10/mobile/member/update/name/%s/%s");
	private static final String UPDATE_IMAGE_URL = UrlBuilder.build("http://203.0.113.10/mobile/member/update/image/%s?url=%s");

	private Anchor anchor;
	private String tokenPath;
	/**
	 * Holds the nickname being saved. It is set when save is clicked and read later by
	 * saveNickname and cancelEdit, so it must stay unchanged until the server answers.
	 */
	private String pendingName;
	private ApiClient apiClient;
	private UploadManager photoHelper;
	private ImageUploader imageUploader;
	private ShareManager shareManager;
	private TextView nameView;
	private EditText nameEdit;
	private View nameSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_layout);
		setTitle(R.string.profile);
		// This is the same path LoginActivity.saveAnchor writes; the file name is md5Short of a
		// fixed word.
		tokenPath = getFilesDir().getAbsolutePath() + "/" + Md5Utils.md5Short("token");
		// anchor is dereferenced just below, so this screen expects the file to hold a user.
		anchor = (Anchor) ClassAnchor.readObject(tokenPath);
		apiClient = ApiClient.getInstance(this);
		photoHelper = new UploadManager(this);
		imageUploader = new ImageUploader(this, new AvatarUpdateListener(this));
		shareManager = new ShareManager(this);

		nameView = (TextView) findViewById(R.id.anchor_name);
		nameEdit = (EditText) findViewById(R.id.anchor_name_edit);
		nameSave = findViewById(R.id.anchor_name_save);
		nameView.setText(anchor.getName());
		((TextView) findViewById(R.id.anchor_account)).setText(anchor.getAccount());
		ImageView photo = (ImageView) findViewById(R.id.archerIcon);
		apiClient.loadImage(photo, anchor.getImageUrl(), false, true, HeaderSpacers.dpToPx(this, 85.0F), 0);
		int[] ids = { R.id.archerIcon, R.id.anchor_name, R.id.anchor_name_save, R.id.logout };
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.archerIcon:
			imageUploader.pick();
			break;
		case R.id.anchor_name:
			// Swaps the label for the edit field and save button, with the field prefilled from
			// the stored name.
			nameEdit.setText(anchor.getName());
			nameView.setVisibility(View.GONE);
			nameEdit.setVisibility(View.VISIBLE);
			nameSave.setVisibility(View.VISIBLE);
			nameEdit.requestFocus();
			break;
		case R.id.anchor_name_save:
			String name = nameEdit.getText().toString();
			// An empty name is ignored without a message. Uri.encode keeps characters such as a
			// slash from breaking the URL path.
			if (!TextUtils.isEmpty(name)) {
				pendingName = name;
				apiClient.request(String.format(checkUserNameUrl, Uri.encode(name)), Status.class,
						new JsonAjaxCallback(new NicknameCheckListener(this, this)));
			}
			break;
		case R.id.logout:
			logout();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both helpers receive every result; nothing here filters by request code.
		imageUploader.handleActivityResult(requestCode, resultCode, data);
		shareManager.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The avatar is in the object store: its address is kept with the user and sent to the server.
	 */
	@Override
	public void onUploadResult(final String key) {
		// Posted to the UI thread, so the user object, the file and the flag change there, as they
		// do in the click handlers.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = "http://media-bucket.example/" + key;
				anchor.setImageUrl(url);
				ClassAnchor.writeObject(tokenPath, anchor);
				// The main screen re-reads the user when it comes back.
				EMediaApplication.primaryNeedsReload = true;
				// No listener is passed, so nothing here acts on the server's answer; the local
				// copy already holds the new address.
				apiClient.request(String.format(UPDATE_IMAGE_URL, anchor.getId(), Uri.encode(url)), Status.class,
						new JsonAjaxCallback(null));
			}
		});
	}

	private void logout() {
		// Deleting the token file and clearing the pref is what marks the user as signed out. The
		// platform authorisations are revoked afterwards, with this activity as the callback.
		new File(tokenPath).delete();
		Prefs.putBoolean(this, "ancherInfo", false);
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA };
		for (int i = 0; i < platforms.length; i++) {
			shareManager.deleteAuth(this, platforms[i], this);
		}
		// The main screen re-reads the user (request 101).
		Navigator.openPrimary(this);
		finish();
	}

	/**
	 * The local sign-in is gone already; a platform that keeps its authorisation asks again at the
	 * next sign-in.
	 */
	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailure() {
	}

	/**
	 * These static accessors expose private state to the listeners that hold the activity.
	 */
	public static Anchor getAnchor(AncherActivity activity) {
		return activity.anchor;
	}

	public static ApiClient getApiClient(AncherActivity activity) {
		return activity.apiClient;
	}

	public static UploadManager getPhotoHelper(AncherActivity activity) {
		return activity.photoHelper;
	}

	public static void saveNickname(AncherActivity activity) {
		activity.apiClient.request(String.format(UPDATE_NAME_URL, activity.anchor.getId(), Uri.encode(activity.pendingName)),
				Status.class, new JsonAjaxCallback(new NicknameResponseListener(activity, activity)));
	}

	/**
	 * Ends editing after the nickname was saved: the new name is kept with the user, and the main
	 * screen re-reads it when it comes back.
	 */
	public static void cancelEdit(AncherActivity activity) {
		activity.anchor.setName(activity.pendingName);
		ClassAnchor.writeObject(activity.tokenPath, activity.anchor);
		EMediaApplication.primaryNeedsReload = true;
		activity.nameView.setText(activity.pendingName);
		activity.nameView.setVisibility(View.VISIBLE);
		activity.nameEdit.setVisibility(View.GONE);
		activity.nameSave.setVisibility(View.GONE);
	}
}
