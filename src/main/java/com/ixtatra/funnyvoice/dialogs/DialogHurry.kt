/*
 * Shows a full-screen subscription offer whose buttons only become active after the store
 * inventory has been checked. onCreate reads the status extra into show, fills the trial text from
 * remote config, starts a sliding arrow animation and then calls initSub. initSub sets up the
 * billing helper and queries the inventory. If either the key_free or the key_paid subscription is
 * owned, is_ads becomes 1 and the screen closes; otherwise is_ads becomes 0 and the buy and
 * not-now handlers are attached. Purchase results come back through onActivityResult, and each
 * finish in this class is paired with opening MainActivity unless show equals 1.
 */
package com.ixtatra.funnyvoice.dialogs

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.view.Window
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.Toast

import com.ixtatra.funnyvoice.R
import com.ixtatra.funnyvoice.purchase.helper.IabHelper
import com.ixtatra.funnyvoice.purchase.helper.IabResult
import com.ixtatra.funnyvoice.purchase.helper.Inventory
import com.ixtatra.funnyvoice.purchase.helper.Purchase
import com.ixtatra.funnyvoice.utils.RemoteHelper
import com.ixtatra.funnyvoice.view.MainActivity

class DialogHurry : AppCompatActivity() {
    /**
     * Created in initSub and used by the purchase flow and onActivityResult; it stays null until
     * initSub runs, which is why both of those check for null first.
     */
    internal var mBillingHelper: IabHelper? = null
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    /**
     * Holds the status extra. A value of 1 means closing this screen does not open MainActivity;
     * any other value, including the default 0, opens it.
     */
    var show: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        sharedPreferences = getSharedPreferences("FUNNY_VOICE", MODE_PRIVATE)
        editor = sharedPreferences.edit()
        setContentView(R.layout.dialog_hurry)

        try {
            val intent = intent
            // If the extras bundle is missing, !! throws a NullPointerException, which is caught
            // here, so show keeps its default of 0.
            show = intent.extras!!.getInt("status", 0)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        // The yearly price is read from the remote config value money_year once, when the screen
        // is created.
        findViewById<TextView>(R.id.textSubYear).text =
                "3-day free trial. Cancel anytime. Automatic renewal for annual subscription with the price of "+RemoteHelper.getInstance().config.getString("money_year")+" per year."

        // Moves the arrow image 30 pixels to the right over 300 ms and back again, repeating
        // without end; with fillAfter false, the image returns to its starting place when the
        // animation stops.
        val translate = TranslateAnimation(0f, 30f, 0f, 0f)
        translate.duration = 300
        translate.repeatCount = Animation.INFINITE
        translate.repeatMode = Animation.REVERSE
        translate.fillAfter = false
        findViewById<AppCompatImageView>(R.id.imgRight).startAnimation(translate)

        //******config billing
        initSub()


    }

    private fun initSub() {
        mBillingHelper = IabHelper(this, "YOUR_BASE64_PUBLIC_KEY")
        try {
            // Setup is asynchronous and everything after it runs inside these callbacks, so the
            // buttons have no listeners until the inventory query has finished.
            mBillingHelper!!.startSetup(IabHelper.OnIabSetupFinishedListener { result ->
                if (!result.isFailure) {
                    mBillingHelper!!.queryInventoryAsync(object : IabHelper.QueryInventoryFinishedListener {
                        override fun onQueryInventoryFinished(result: IabResult?, inventory: Inventory) {
                            // Owning either product counts, so a user who holds only the key_paid
                            // product still gets is_ads 1 and skips the offer.
                            if (inventory.hasPurchase(RemoteHelper.getInstance().config.getString("key_free"))||inventory.hasPurchase(RemoteHelper.getInstance().config.getString("key_paid"))) {
                                editor.putInt("is_ads", 1)
                                editor.apply()
                                if (show != 1) {
                                    startActivity(Intent(this@DialogHurry, MainActivity::class.java))
                                }
                                finish()
                            } else {
                                // Each check that finds neither product writes 0, replacing any
                                // earlier 1.
                                editor.putInt("is_ads", 0)
                                editor.apply()
                                // The button and the animated arrow both start the same key_free
                                // purchase flow.
                                findViewById<TextView>(R.id.btnFree).setOnClickListener {
                                    try {
                                        buySubscriptionFree()
                                    } catch (e: IabHelper.IabAsyncInProgressException) {
                                        e.printStackTrace()
                                    }
                                }

                                findViewById<AppCompatImageView>(R.id.imgRight).setOnClickListener {
                                    try {
                                        buySubscriptionFree()
                                    } catch (e: IabHelper.IabAsyncInProgressException) {
                                        e.printStackTrace()
                                    }
                                }

                                // Here finish is called before startActivity; finish only marks
                                // the activity as finishing, so the new screen still starts.
                                findViewById<TextView>(R.id.imgNotNow).setOnClickListener {
                                    finish()
                                    if (show != 1) {
                                        startActivity(Intent(this@DialogHurry, MainActivity::class.java))
                                    }

                                }

                            }
                        }
                    })
                } else {

                    // When setup fails, the screen closes without changing is_ads and follows the
                    // same MainActivity rule as the other exits.
                    finish()
                    if (show != 1) {
                        startActivity(Intent(this@DialogHurry, MainActivity::class.java))
                    }
                }
            })
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
        }
    }


    /**
     * Starts the key_free subscription purchase with request code 1001; the result reaches the
     * listener once onActivityResult has passed it to the helper.
     */
    @Throws(IabHelper.IabAsyncInProgressException::class)
    internal fun buySubscriptionFree() {
        if (mBillingHelper != null) {
            try {
                mBillingHelper!!.launchSubscriptionPurchaseFlow(this, RemoteHelper.getInstance().config.getString("key_free"), 1001,
                        object : IabHelper.OnIabPurchaseFinishedListener {
                            override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) {
                                // A failed or cancelled purchase keeps the screen open, so the
                                // user can try again or choose not now.
                                if (result.isFailure) {

                                } else if (purchase!!.sku == RemoteHelper.getInstance().config.getString("key_free")) {
                                    // Only a purchase whose sku matches key_free sets is_ads to 1
                                    // and leaves the screen.
                                    editor.putInt("is_ads",1)
                                    editor.apply()
                                    finish()
                                    if (show != 1) {
                                        startActivity(Intent(this@DialogHurry, MainActivity::class.java))
                                    }

                                }
                            }
                        })
            } catch (ignore: IllegalStateException) {
                // An IllegalStateException from the launch is caught here, and flagEndAsync clears
                // the helper's in-progress state so a later tap can start a new flow.
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show()
                mBillingHelper!!.flagEndAsync()
            }

        }
    }

    /**
     * The helper handles the purchase result first, and results it does not claim go to the
     * default handling; nothing happens before initSub has created the helper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mBillingHelper == null)
            return
        if (!mBillingHelper!!.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
    }

    // Back press is ignored on this screen
    override fun onBackPressed() {

    }
}
