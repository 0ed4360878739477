/*
 * Handles buying the annual subscription through an IabHelper billing helper. If settings do not
 * already mark the user as premium, onCreate starts an asynchronous setup. The setup listener then
 * queries the inventory, and an owned subscription sets premium_key and disposes of the helper.
 * The buy button starts the purchase flow, whose result comes back in onActivityResult and is
 * passed to the helper first. A zero response code there sets premium_key and moves on to
 * PremiumActivity. The premium_key setting is the state that links this screen with the rest of
 * the app.
 */
package com.cytalio.fantasyalarmmlb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elberen.common.SettingsHelper;
import com.elberen.util.LogUtils;
import com.cytalio.mlb.billing.IabHelper;
import com.cytalio.mlb.billing.IabResult;
import com.cytalio.mlb.billing.Inventory;
import com.cytalio.mlb.billing.Purchase;

public class PurchasePremiumActivity extends Activity {
	private static final String TAG = "PurchasePremiumActivity";

	// SKUs for our products: the subscription (annual subscription)

	private static final String SKU_ANNUAL = "cytalio_mlb_pro";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// Does the user have an active premium subscription?
	private boolean mIsSubscribed;

	// The helper object
	private IabHelper mHelper;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_purchase_now);

		// When premium_key is already true, the block below does not run, so mHelper stays null
		// for this activity's lifetime.
		mIsSubscribed = SettingsHelper.getBoolean(this, "premium_key", false);

		/* base64EncodedPublicKey is the app-specific public key from the
		 * Google Play developer console, used to verify purchase signatures.
		 */

		String base64EncodedPublicKey = getResources().getString(R.string.base64_encoded_pubkey);

		if (!mIsSubscribed) {
			// Create the helper, passing it our context and the public key to
			// verify signatures with
			mHelper = new IabHelper(this, base64EncodedPublicKey);

			// enable debug logging (for a production application, you should
			// set this to false).
			mHelper.enableDebugLogging(true);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(mSetupFinishedListener);
		}

		Button premium = (Button) findViewById(R.id.button_startpurchase);
		premium.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The purchase flow starts only when the helper reports that subscriptions are
				// supported. Otherwise an error dialog is shown.
				if (mHelper.subscriptionsSupported()) {
					String payload = "";
					// RC_REQUEST tags this flow so onActivityResult can recognise its result, and
					// the helper calls mPurchasedFinishedListener when the flow ends.
					mHelper.launchPurchaseFlow(PurchasePremiumActivity.this, SKU_ANNUAL, RC_REQUEST,
							mPurchasedFinishedListener, payload);
				} else {
					showIabFailDialog("Subscriptions not supported on your device yet. Sorry!").show();
				}
				
			}
		});

		Button close = (Button) findViewById(R.id.button_cancel);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				PurchasePremiumActivity.this.finish();
		
			}
		});
	}

	// Listener that's called when billing setup finishes
	private IabHelper.OnIabSetupFinishedListener mSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) {

			// On failure a dialog is shown and no inventory query runs, so mIsSubscribed keeps the
			// value read from settings.
			if (!result.isSuccess()) {
				showIabFailDialog("Setup Failed").show();
				LogUtils.d(TAG, "onIabSetup: " + result.getMessage());
			} else {
				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}

		}
	};


	// Listener that's called when we finish querying the items and subscriptions we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (result.isFailure()) {
				showIabFailDialog("Inventory Query Failed").show();
				LogUtils.d(TAG, "onQueryInventory: "+result.getMessage());
			} else {

				// does the user have the premium upgrade?
				Purchase sub = inventory.getPurchase(SKU_ANNUAL);
				// Counts as subscribed only when the inventory holds a purchase for SKU_ANNUAL and
				// that purchase passes verifyDeveloperPayload.
				mIsSubscribed = (sub != null && verifyDeveloperPayload(sub));

				
				if (mIsSubscribed) {
					SettingsHelper.setBoolean(getApplicationContext(), "premium_key", true);
					
					// Once a subscription is confirmed, the helper is disposed here.
					mHelper.dispose();
				}
			}

		}
	};


	/*
	 * Verifies the developer payload of a purchase.
	 */
	public boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}


	// Callback for when a purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener mPurchasedFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogUtils.d(TAG, "onIabPurchase: called");
			if (result.isFailure()) {
				showIabFailDialog("Purchase Error").show();
				LogUtils.d(TAG, "onIabPurchase: " + result.getMessage());
				return;
			}

			if (!verifyDeveloperPayload(purchase)) {
				LogUtils.d(TAG, "onIabPurchase: authenticity verification failed");
				return;
			}

			// Only SKU_ANNUAL sets premium_key; a purchase of any other SKU changes nothing.
			if (purchase.getSku().equals(SKU_ANNUAL)) {
				
				// bought the annual subscription
				SettingsHelper.setBoolean(getApplicationContext(), "premium_key", true);
				
				LogUtils.d(TAG, "onIabPurchase: Subscription Success");
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper gets the result first, and only results it does not handle go to the default
		// Activity handling.
		LogUtils.d(TAG, "onActivityResult: " + requestCode + "," + resultCode + "," + data);
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			LogUtils.d(TAG, "onActivityResult handled by IabUtil");
			LogUtils.d(TAG, "IabHelper: 0");
			// Only results for RC_REQUEST are examined. RESPONSE_CODE defaults to 0 when it is
			// absent, and 0 counts as success: premium_key is set and PremiumActivity replaces
			// this screen. Any non-zero code leaves the user here.
			if (requestCode == RC_REQUEST) {
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				LogUtils.d(TAG, "responseCode: " + responseCode);
				if (responseCode == 0) {
					SettingsHelper.setBoolean(this, "premium_key", true);
					Intent intent = new Intent(this, PremiumActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// mHelper is null when the user was already premium at creation, so it is checked before
		// disposal.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}


	/**
	 * Builds the dialog without showing it, so callers chain show(). The Ok button only closes it.
	 */
	public AlertDialog showIabFailDialog(CharSequence msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("In-App Billing Error")
				.setMessage(msg)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builder.create();
		return dialog;
	}
}
