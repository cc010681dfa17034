/*
 * Turns JavaMail transport events for the opinion message into fragment callbacks. Full delivery
 * counts as success, while partial delivery or no delivery both count as failure; the fragment
 * posts its reaction to the UI thread.
 */
package unnamed;

import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;

class OpinionTransportListener implements TransportListener {
	final OpinionFragment fragment;

	OpinionTransportListener(OpinionFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void messagePartiallyDelivered(TransportEvent event) {
		fragment.onSendFailed();
	}
	@Override
	public void messageNotDelivered(TransportEvent event) {
		fragment.onSendFailed();
	}
	@Override
	public void messageDelivered(TransportEvent event) {
		//success
		fragment.onSendSucceeded();
	}
}
