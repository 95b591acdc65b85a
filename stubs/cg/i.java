// Stand-in for the cg charging SDK (not available): a charge that is never paid. It reports each
// step through the k callbacks and always ends in onChargeFail, never onChargeSuccess.
package cg;

public class i implements Runnable {
	private final k listener;
	private final String id;

	public i(k listener, String id) {
		this.listener = listener;
		this.id = id;
	}

	public void run() {
		listener.onDebug("charge " + id + " started");
		listener.onState(1);
		listener.onSmsSend(1, false);
		listener.onChargeFail(1, -1, "not paid");
	}
}
