/*
 * Shows a feedback form and mails its content. The content field is required, and at least one of
 * the QQ or email contact fields must be filled. The contact values are joined into one string and
 * sent with the content. A loading dialog stays up until the transport listener reports back, and
 * the outcome is posted to the UI thread as a success or failure task.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitra.portal.R;

public class OpinionFragment extends Fragment {
	private View commitButton;
	private EditText contentEdit;
	private EditText emailEdit;
	private EditText qqEdit;
	/**
	 * One listener is shared by both contact fields, so the send key in either of them submits.
	 */
	private TextView.OnEditorActionListener editorListener = new OpinionEditorActionListener(this);
	AlertDialog progressDialog;
	FragmentActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_opinion_layout, container, false);
		contentEdit = (EditText) view.findViewById(R.id.content);
		qqEdit = (EditText) view.findViewById(R.id.qq_edit);
		emailEdit = (EditText) view.findViewById(R.id.email_edit);
		commitButton = view.findViewById(R.id.btn_commit);
		
		qqEdit.setOnEditorActionListener(editorListener);
		emailEdit.setOnEditorActionListener(editorListener);
		commitButton.setOnClickListener(new OpinionClickListener(this));
		
		return view;
	}

	final void submitOpinion() {
		// Does nothing once the activity is finishing, e.g. after a successful send has called
		// finish.
		if (activity.isFinishing())return;
		String opinion = contentEdit.getText().toString();

		if (TextUtils.isEmpty(opinion)) {
			Toast.makeText(activity, R.string.contentNull, Toast.LENGTH_LONG).show();
			return;
		}

		String linkQq = qqEdit.getText().toString();
		String email = emailEdit.getText().toString();

		// With QQ 123 and no email, for example, the result is "QQ:123 " with a trailing space;
		// with both fields set, the email part follows that space.
		StringBuffer buffer = new StringBuffer();

		if (!TextUtils.isEmpty(linkQq)) {
			buffer.append("QQ:").append(linkQq).append(" ");
		}

		if (!TextUtils.isEmpty(email)) {
			buffer.append("email:").append(email);
		}

		if (buffer.length() <= 0) {
			Toast.makeText(activity, R.string.lineNull, Toast.LENGTH_LONG).show();
			return;
		}

		// The dialog is created once and reused for later submissions.
		if (progressDialog == null) {
			progressDialog = DialogUtil.createLoadingDialog(activity, getString(com.dralaza.v14.R.string.login_loading));
		}

		progressDialog.show();

		// The setting portal.smtp.password, when set, gives the mail account's password.
		String password = System.getProperty("portal.smtp.password", "YOUR_SMTP_PASSWORD");
		// The joined contact string and the typed content go to the mail sender, and the listener
		// later calls onSendSucceeded or onSendFailed.
		MailSender.sendMail("smtp.mailhost.example", "25", "service@mailhost.example", password, "service@mailhost.example", buffer.toString(), opinion, new OpinionTransportListener(this));
	}

	public void onSendFailed() {
		// Returns quietly once the fragment is detached or onCreateView never set activity;
		// otherwise the reaction is posted to the UI thread.
		if (isDetached()||activity==null)return;
		activity.runOnUiThread(new OpinionFailureTask(this));
	}

	public void onSendSucceeded() {
		if (isDetached()||activity==null)return;
		activity.runOnUiThread(new OpinionSuccessTask(this));
	}
}
