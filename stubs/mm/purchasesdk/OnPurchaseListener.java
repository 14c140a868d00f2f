/*
 * Stand-in for the listener of the MM billing SDK, which cannot be had here: the callbacks that
 * the stand-in Purchase makes.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap arg1);
}
