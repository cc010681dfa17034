/*
 * Creates the hosted fragment from its class name, places it in R.id.fragmentContainer, and later
 * finds it again by that id. A fragment that implements CommentPageListener gets a say in Back
 * handling and receives intents delivered to this running activity.
 */
package com.ralvitra.portal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralaza.v14.ToolbarActivity;

import unnamed.CommentPageListener;

/**
 * Hosts the fragment named by the "class" extra under a toolbar titled with the "title" extra.
 * All extras are the fragment's arguments.
 */
public class FragmentContainer extends ToolbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		Intent intent = getIntent();
		setTitle(intent.getCharSequenceExtra("title"));
		// A restored activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			// The class must be a Fragment with a public no-argument constructor, or
			// Fragment.instantiate throws.
			Fragment fragment = Fragment.instantiate(this, intent.getStringExtra("class"), intent.getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
	}

	private CommentPageListener getPageListener() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		return fragment instanceof CommentPageListener ? (CommentPageListener) fragment : null;
	}

	@Override
	public void onBackPressed() {
		// The fragment may use Back itself, e.g. to leave its edit mode.
		CommentPageListener listener = getPageListener();
		// Back proceeds unless the listener returns true from isLoadingMore; without such a
		// fragment it always proceeds.
		if (listener == null || !listener.isLoadingMore())
			super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CommentPageListener listener = getPageListener();
		if (listener != null)
			listener.onRequestResult(intent);
	}
}
