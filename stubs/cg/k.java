// Stand-in for the cg charging SDK (not available): the charge callbacks a test screen implements.
package cg;

public interface k {
	void onDebug(String message);

	void onState(int s);

	void onChargeSuccess();

	void onChargeFail(int code, int errorCode, String message);

	void onSmsSend(int type, boolean isSuccess);
}
