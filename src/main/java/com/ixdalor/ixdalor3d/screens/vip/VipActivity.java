/*
 * Shows a subscription screen for one yearly and one weekly Google Play subscription and stores in
 * KeyStorage whether the user holds either. onCreate builds an IabHelper and starts setup; when
 * setup succeeds, a receiver for purchase updates is registered and an inventory query fills the
 * price texts and sets mIsSubscribe. Subscribe taps launch a purchase flow whose result returns
 * through onActivityResult to the helper and then to PurchaseFinishListener, which records
 * premium, reports revenue and closes. The "main" extra decides whether the screen closes right
 * after the inventory check or stays open to sell.
 */
package com.ixdalor.ixdalor3d.screens.vip;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdalor.ixdalor3d.App;
import com.ixdalor.ixdalor3d.R;
import com.ixdalor.ixdalor3d.app_repository.KeyStorage;
import com.ixdalor.ixdalor3d.screens.privacy.PrivacyActivity;
import com.ixdalor.ixdalor3d.screens.vip.purchase.IabBroadcastReceiver;
import com.ixdalor.ixdalor3d.screens.vip.purchase.IabHelper;
import com.ixdalor.ixdalor3d.screens.vip.purchase.IabResult;
import com.ixdalor.ixdalor3d.screens.vip.purchase.Inventory;
import com.ixdalor.ixdalor3d.screens.vip.purchase.Purchase;
import com.ixdalor.ixdalor3d.screens.vip.purchase.SkuDetails;
import com.ixdalor.ixdalor3d.utils.YaHelper;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.Currency;

import javax.inject.Inject;

public class VipActivity extends AppCompatActivity implements IabBroadcastReceiver
        .IabBroadcastListener, View.OnClickListener {
    /**
     * Request code that onActivityResult uses to route a result to the helper; RC_WATCH_VIDEO
     * instead triggers a stored-premium check.
     */
    public static final int RC_PURCHASE = 10001;
    public static final int RC_WATCH_VIDEO = 100;
    public static final String EXTRA_TYPE = "type";

    /**
     * main is stored under EXTRA_MAIN and read in onCreate as mIsNeedClose: when true the screen
     * only checks inventory and closes, when false it stays open and offers the subscriptions.
     */
    static public Intent makeIntent(Activity activity, boolean main) {
        Intent intent = new Intent(activity, VipActivity.class);
        intent.putExtra(EXTRA_MAIN, main);
        return intent;
    }

    /**
     * Defaults to true, the same value onCreate uses when the intent has no "main" extra.
     */
    private boolean mIsNeedClose = true;
    /**
     * True when a yearly or weekly purchase was found or just completed; save() copies it into
     * keyStorage.
     */
    private boolean mIsSubscribe = false;
    private LinearLayout mScreenMain;
    private TextView mTvWeek;
    private TextView mTvYear;
    private TextView mTvText;
    private TextView mTvPrice;

    @Inject
    KeyStorage keyStorage;
    private ProgressBar mProgressBar;
    private static final String EXTRA_MAIN = "main";
    private ImageView mIvClose;

    /**
     * Runs after every inventory query, both the first one and those started by purchase-update
     * broadcasts. A null mHelper means onDestroy has run, so it only closes in close mode and
     * touches no views.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper
            .QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (mHelper == null) {
                if (mIsNeedClose) {
                    close();
                }
                return;
            }
            // On failure the close-mode screen finishes; otherwise the wait screen is lowered so
            // the user can still tap subscribe, with the price texts left as the layout had them.
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                if (mIsNeedClose) {
                    close();
                } else {
                    setWaitScreen(false);
                }
                return;
            }

            SkuDetails skuDetailsY = inventory.getSkuDetails(SKU_YEAR);
            SkuDetails skuDetailsW = inventory.getSkuDetails(SKU_WEEK);

            // Each label is set only when its SKU details came back. For example, a weekly price
            // of "$1.99" becomes "$1.99/" followed by the vip_week_cost string.
            if (skuDetailsY != null) {
                mTvYear.setText(
                        String.format("%s/%s", skuDetailsY.getPrice(), getString(R.string.vip_year_cost))
                );
            }
            if (skuDetailsW != null) {
                mTvWeek.setText(
                        String.format("%s/%s", skuDetailsW.getPrice(), getString(R.string.vip_week_cost))
                );
                mTvPrice.setText(
                        String.format(getString(R.string.vip_price), skuDetailsW.getPrice())
                );
            }

            // The combined text needs both prices, passed weekly first and then yearly into the
            // vip_text format.
            if (skuDetailsY != null && skuDetailsW != null) {
                String text = String.format(
                        getString(R.string.vip_text),
                        skuDetailsW.getPrice(),
                        skuDetailsY.getPrice()
                );
                mTvText.setText(text);
            }

            // Kept for handlePurchase, which reads the bought SKU's price and currency from it.
            mInventory = inventory;

            Purchase yearlyPurchase = inventory.getPurchase(SKU_YEAR);
            Purchase weeklyPurchase = inventory.getPurchase(SKU_WEEK);

            // Premium holds if either subscription is owned; with neither, save() writes false,
            // which clears a flag stored earlier.
            mIsSubscribe =
                    (yearlyPurchase != null && verifyDeveloperPayload(yearlyPurchase)) ||
                            (weeklyPurchase != null && verifyDeveloperPayload(weeklyPurchase));
            save();

            // In close mode the screen always finishes here; otherwise an existing subscriber gets
            // RESULT_OK and the screen ends, while a non-subscriber sees the offer.
            if (mIsNeedClose) {
                close();
            } else {
                if (mIsSubscribe) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setWaitScreen(false);
                }
            }
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((App) getApplicationContext()).getComponent().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip);

        YaHelper.INSTANCE.reportScreen("Subscribe Screen");

        // A missing extra counts as true, which means check-and-close mode.
        mIsNeedClose = getIntent().getBooleanExtra(EXTRA_MAIN, true);

        mProgressBar = findViewById(R.id.progressBar);
        mScreenMain = findViewById(R.id.linearMain);
        mTvWeek = findViewById(R.id.textWeek);
        mTvYear = findViewById(R.id.textYear);
        mTvText = findViewById(R.id.textText);
        mIvClose = findViewById(R.id.close_2);
        mTvPrice = findViewById(R.id.textPrice);

        findViewById(R.id.textPrivacy).setOnClickListener(v -> onPrivacyClick());
        findViewById(R.id.close_2).setOnClickListener(v -> close());

        findViewById(R.id.buttonSubscribeWeek).setOnClickListener(this);
        findViewById(R.id.btnSubscribeWeek2).setOnClickListener(this);
        findViewById(R.id.buttonSubscribeYear).setOnClickListener(this);

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        startHelperSetup();
    }

    /**
     * The wait screen stays up until the inventory listener, a failure path or a purchase result
     * lowers it or the activity finishes.
     */
    private void startHelperSetup() {
        Log.d(TAG, "Starting setup.");
        setWaitScreen(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                // On setup failure the screen finishes; the problem is only logged.
                if (!result.isSuccess()) {
                    close();
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                // onDestroy sets mHelper to null, so a setup callback that arrives after destroy
                // stops here before any receiver is registered.
                if (mHelper == null) {
                    close();
                    return;
                }
                // The receiver calls receivedBroadcast when purchases change outside this screen,
                // which queries inventory again; onDestroy unregisters it.
                mBroadcastReceiver = new IabBroadcastReceiver(VipActivity.this);
                IntentFilter broadcastFilter =
                        new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);

                // Both SKUs are passed to the query so it returns their details, which the
                // inventory listener uses for the prices.
                ArrayList<String> additionalSkuList = new ArrayList<>();
                additionalSkuList.add(SKU_YEAR);
                additionalSkuList.add(SKU_WEEK);
                Log.d(TAG, "Setup successful. Querying inventory.");

                try {
                    mHelper.queryInventoryAsync(true, null, additionalSkuList,
                            mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    close();
                    setWaitScreen(false);
                    complain("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only in sell mode; in close mode it is ignored and the screen
        // leaves through the inventory listener.
        if (!mIsNeedClose) {
            close();
        }
    }

    public void onPrivacyClick() {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    static final String TAG = "SubscriptionActivity";
    static final String SKU_YEAR = "sub_y";
    static final String SKU_WEEK = "sub_w";
    private IabHelper mHelper;
    private IabBroadcastReceiver mBroadcastReceiver;
    private Inventory mInventory;

    private void close() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if setup got far enough to create it. Setting mHelper to null
        // is the signal that every async callback checks before it touches the destroyed screen.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    /**
     * Reports revenue for a finished purchase to AppMetrica. Any SKU other than the yearly one is
     * priced as weekly, and nothing is reported if inventory details have not loaded yet.
     */
    void handlePurchase(final Purchase info) {
        String sku = SKU_WEEK;

        if (info.getSku().equals(SKU_YEAR)) {
            sku = SKU_YEAR;
        }

        if (mInventory != null && mInventory.getSkuDetails(sku) != null) {
            SkuDetails skuDetails = mInventory.getSkuDetails(sku);

            Revenue.Receipt receipt =
                    Revenue.Receipt.newBuilder()
                            .withData(info.getOriginalJson())
                            .withSignature(info.getSignature())
                            .build();

            // The price goes in as micros from the SKU details, for example 1990000 for 1.99, and
            // the currency comes from its ISO code.
            Revenue revenue = Revenue.newBuilderWithMicros(
                    skuDetails.getPriceAmountMicros(),
                    Currency.getInstance(skuDetails.getPriceCurrencyCode())
            )
                    .withProductID(info.getSku())
                    .withQuantity(1)
                    .withReceipt(receipt)
                    .withPayload("{\"OrderID\":\"" + info.getSku() + "\", \"source\":\"Google Play\"}")
                    .build();

            YandexMetrica.reportRevenue(revenue);
        }
    }

    /**
     * Called by the receiver registered after setup. The result goes to the same inventory
     * listener, so a new purchase can set mIsSubscribe and, in close mode, finish the screen.
     */
    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Shared handler for the three subscribe buttons. Only buttonSubscribeYear buys the yearly
     * SKU; both weekly buttons and any other view fall back to weekly.
     */
    public void onClick(View view) {
        Log.d(TAG, "subscribe button clicked.");
        setWaitScreen(true);

        String sku = SKU_WEEK;

        if (view.getId() == R.id.buttonSubscribeYear)
            sku = SKU_YEAR;

        Log.d(TAG, "Launching no ads purchasing.");
        // The result comes back through onActivityResult with RC_PURCHASE and reaches
        // PurchaseFinishListener. Any exception here, not only an operation already in progress,
        // lowers the wait screen.
        try {
            mHelper.launchSubscriptionPurchaseFlow(this, sku, RC_PURCHASE,
                    new PurchaseFinishListener(), "");
        } catch (Exception e) {
            complain("Error launching purchase flow. Another async operation in progress.");
            setWaitScreen(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == RC_WATCH_VIDEO) {
            if (keyStorage.isHasPremium()) {
                finish();
            }
        } else if (requestCode == RC_PURCHASE) {
            if (mHelper == null) return;
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Handles the outcome of a subscription purchase flow and does nothing once the helper has
     * been disposed.
     */
    private class PurchaseFinishListener implements IabHelper.OnIabPurchaseFinishedListener {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;

            if (result.isFailure()) {

                YaHelper.INSTANCE.reportSubscribe("Subscribe failed");

                complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }
            Log.d(TAG, "Purchase successful.");

            // A purchase of any other SKU falls through without saving, lowering the wait screen
            // or closing.
            if (purchase.getSku().equals(SKU_YEAR) || purchase.getSku().equals(SKU_WEEK)) {
                if (!verifyDeveloperPayload(purchase)) {
                    complain("Error purchasing. Authenticity verification failed.");
                    setWaitScreen(false);
                    return;
                }

                // Premium is saved and revenue reported before closing, so keyStorage already
                // holds true when the previous screen resumes.
                mIsSubscribe = true;

                handlePurchase(purchase);

                save();

                if (purchase.getSku().equals(SKU_YEAR)) {
                    YaHelper.INSTANCE.reportSubscribe("Subscribe Year");
                } else {
                    YaHelper.INSTANCE.reportSubscribe("Subscribe Week");
                }

                close();
            }
        }
    }

    /**
     * true shows only the progress bar; false shows the main content and the close icon and hides
     * the progress bar.
     */
    private void setWaitScreen(boolean set) {
        mScreenMain.setVisibility(set ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(set ? View.VISIBLE : View.GONE);
        mIvClose.setVisibility(set ? View.GONE : View.VISIBLE);
    }

    /**
     * Only writes to the error log; the user sees no message.
     */
    void complain(String message) {
        Log.e(TAG, "****Error: " + message);
    }

    /**
     * Writes the current subscription state, which may be false and so clear an earlier premium
     * flag.
     */
    void save() {
        keyStorage.setHasPremium(mIsSubscribe);
    }

    private boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }
}
