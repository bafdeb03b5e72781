/*
 * Decides on launch whether to show a subscription screen or move on to MainActivity, and stores
 * the outcome in the "is_ads" preference. onCreate counts launches, matches the device country
 * against a remotely configured list to show a rating dialog or skip ahead, schedules a daily
 * broadcast, then calls initSub. initSub sets up billing asynchronously and only inflates the
 * purchase layout when neither configured subscription is owned. Purchase results return through
 * onActivityResult, which hands them to the helper so the purchase listeners run.
 */
package com.ixtatra.funnyvoice.view

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.ixtatra.funnyvoice.R
import com.ixtatra.funnyvoice.dialogs.DialogHurry
import com.ixtatra.funnyvoice.dialogs.DialogRate
import com.ixtatra.funnyvoice.purchase.Notifycation
import com.ixtatra.funnyvoice.purchase.helper.IabHelper
import com.ixtatra.funnyvoice.purchase.helper.IabResult
import com.ixtatra.funnyvoice.purchase.helper.Inventory
import com.ixtatra.funnyvoice.purchase.helper.Purchase
import com.ixtatra.funnyvoice.utils.RemoteHelper

class PurchaseActivity : AppCompatActivity() {

    /**
     * Launch counter kept in the "count" preference; onCreate increments it once per creation, so
     * the first launch stores 1.
     */
    internal var count: Int = 0
    /**
     * Taken from the "status" intent extra, default 0; when it is 1, every exit path finishes
     * without starting MainActivity.
     */
    var status = 0

    /**
     * Both are assigned first in onCreate, and onResume and the billing callbacks rely on that
     * having happened.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    internal var countryRate = ""
    /**
     * With the empty initial string this yields an empty array, because the single empty piece is
     * dropped; onCreate rebuilds it from the remote value. For "us,gb," the result is ["us","gb"],
     * and only trailing empty pieces are removed, so "us,,gb" keeps an empty entry.
     */
    internal var countryCheck = countryRate.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPreferences = getSharedPreferences("FUNNY_VOICE", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()

        try {
            status = intent.getIntExtra("status", 0)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        // Read before the loop below; the list uses lowercase two-letter codes to match
        // getDeviceCountryCode.
        countryRate = RemoteHelper.getInstance().config.getString(
            "countryRate"
        )
        countryCheck = countryRate.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        count = sharedPreferences.getInt("count", 0)
        // apply updates the in-memory preferences at once, so the read in the loop already sees
        // the incremented value.
        count++
        editor.putInt("count", count).apply()


        // Each matching entry repeats the body, so a duplicated code would run it twice.
        for (i in countryCheck) {

            if (getDeviceCountryCode(this) == i) {
                // Counts 1 to 3 show the rating dialog unless "RATE" is set; from the fourth
                // launch on MainActivity is started instead. For example, a third launch with RATE
                // false shows the dialog.
                if (sharedPreferences.getInt("count", 0) <= 3) {
                    if (!sharedPreferences.getBoolean("RATE", false)) {
                        DialogRate(this).show()
                    }
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                // Matching countries get "is_ads" 1 here, but the inventory query in initSub runs
                // later and rewrites it to 0 when nothing is owned.
                editor.putInt("is_ads", 1)
                editor.apply()
            }
        }
        // Reminds of the trial once a day; the same request code replaces the earlier alarm
        (getSystemService(Context.ALARM_SERVICE) as AlarmManager).setInexactRepeating(
            AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
            PendingIntent.getBroadcast(this, 0, Intent(this, Notifycation::class.java), 0)
        )
        // Runs last; the content view is only set inside its callbacks, so the screen stays empty
        // until the inventory query returns without a purchase.
        initSub()
    }

    override fun onResume() {
        super.onResume()
        // Once another screen sets "showMain", returning here closes this activity and opens
        // MainActivity; finish does not stop the call that follows it.
        if (sharedPreferences.getBoolean("showMain",false) == true) {
            finish()
            startActivity(Intent(this@PurchaseActivity, MainActivity::class.java))
        }
    }


    /**
     * Tries the SIM country, then the network country, then the first configured locale, returning
     * the first two-letter value in lowercase or "" when none qualifies. A SIM reporting "US"
     * gives "us" without consulting the other sources.
     */
    private fun getDeviceCountryCode(context: Context): String {
        val tm: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var countryCode: String? = null

        // getSimCountryIso()
        countryCode = tm.simCountryIso

        if (countryCode != null && countryCode.length == 2) {
            return countryCode.toLowerCase()
        }

        // The network check is skipped for CDMA phones, so they fall through to the locale.
        if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
            countryCode = tm.networkCountryIso
        }

        if (countryCode != null && countryCode.length == 2) {
            return countryCode.toLowerCase()
        }

        // The locale list exists from API 24; older versions use the single deprecated locale.
        countryCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0).country
        } else {
            context.resources.configuration.locale.country
        }

        return if (countryCode != null && countryCode.length == 2) {
            countryCode.toLowerCase()
        } else ""


    }

    /**
     * Null until initSub runs; both purchase methods check it before use.
     */
    internal var mBillingHelper: IabHelper? = null

    private fun initSub() {

        var base64EncodedPublicKey =
            "YOUR_LICENSE_PUBLIC_KEY"
        mBillingHelper = IabHelper(this, base64EncodedPublicKey)
        try {
            mBillingHelper!!.startSetup(object : IabHelper.OnIabSetupFinishedListener {
                override fun onIabSetupFinished(result: IabResult) {
                    if (!result.isFailure) {
                        // Only reached after a successful setup; the query's own result argument
                        // is ignored and only the inventory is read.
                        mBillingHelper!!.queryInventoryAsync(object : IabHelper.QueryInventoryFinishedListener {
                            override fun onQueryInventoryFinished(result: IabResult?, inventory: Inventory) {
                                // Owning either configured subscription counts as paid.
                                if (inventory.hasPurchase(RemoteHelper.getInstance().config.getString("key_free"))
                                    || inventory.hasPurchase(
                                        RemoteHelper.getInstance().config.getString("key_paid")
                                    )
                                ) {
                                    editor.putInt("is_ads", 1)
                                    editor.apply()
                                    // With status 1 the activity only finishes, returning to
                                    // whatever started it.
                                    if (status != 1) {
                                        // next screen
                                        startActivity(Intent(this@PurchaseActivity, MainActivity::class.java))
                                    }
                                    finish()
                                } else{
                                    editor.putInt("is_ads", 0)
                                    editor.apply()
                                    setContentView(R.layout.activity_purchase)
                                    // The close button appears 5000 ms after the layout is shown
                                    // and opens DialogHurry with status 1.
                                    Handler().postDelayed({
                                        findViewById<ImageView>(R.id.imgClose).visibility = View.VISIBLE
                                        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
                                            startActivity(
                                                Intent(
                                                    this@PurchaseActivity,
                                                    DialogHurry::class.java
                                                ).putExtra("status", 1)
                                            )
                                        }
                                    }, 5000)

                                    // The purchase methods declare IabAsyncInProgressException, so
                                    // each click catches it and only logs.
                                    findViewById<Button>(R.id.buttonFree).setOnClickListener {
                                        try {
                                            buySubscriptionFree()
                                        } catch (e: IabHelper.IabAsyncInProgressException) {
                                            e.printStackTrace()
                                        }
                                    }
                                    findViewById<Button>(R.id.buttonSub).setOnClickListener {
                                        try {
                                            subscriptionYearly()
                                        } catch (e: IabHelper.IabAsyncInProgressException) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        })

                    } else {
                        // When setup fails the activity leaves without showing the purchase screen
                        // and without changing "is_ads".
                        finish()
                        if (status != 1) {
                            startActivity(Intent(this@PurchaseActivity, MainActivity::class.java))
                        }
                    }
                }
            })
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
        }

    }


    @Throws(IabHelper.IabAsyncInProgressException::class)
    internal fun buySubscriptionFree() {
        if (mBillingHelper != null) {
            try {
                // Request code 1001 ties the flow to onActivityResult, where the helper routes the
                // result to this listener.
                mBillingHelper!!.launchSubscriptionPurchaseFlow(
                    this,
                    RemoteHelper.getInstance().config.getString("key_free"),
                    1001,
                    object : IabHelper.OnIabPurchaseFinishedListener {
                        override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) {
                            // Failed or cancelled purchases return silently and leave the screen
                            // open.
                            if (result.isFailure) {
                                return
                            }
                            // The SKU is compared again so only the free-trial subscription grants
                            // "is_ads" 1 here.
                            if (purchase!!.sku == RemoteHelper.getInstance().config.getString("key_free")) {
                                editor.putInt("is_ads", 1)
                                editor.apply()
                                if (status != 1) {
                                    startActivity(Intent(this@PurchaseActivity, MainActivity::class.java))
                                }
                                finish()
                            }

                        }

                    }
                )
            } catch (e: IllegalStateException) {
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show()
                // An IllegalStateException shows a retry toast, then flagEndAsync is called on the
                // helper before the user taps again.
                mBillingHelper!!.flagEndAsync()
            }

        }
    }

    @Throws(IabHelper.IabAsyncInProgressException::class)
    internal fun subscriptionYearly() {
        if (mBillingHelper != null) {
            try {
                // Mirrors buySubscriptionFree with the "key_paid" SKU and the same request code;
                // the two flows are told apart by the listener passed in.
                mBillingHelper!!.launchSubscriptionPurchaseFlow(this, RemoteHelper.getInstance().config.getString("key_paid"),
                        1001,
                        object : IabHelper.OnIabPurchaseFinishedListener {
                            override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) {
                                if (result.isFailure) {
                                    return
                                }
                                if (purchase!!.sku == RemoteHelper.getInstance().config.getString(
                                        "key_paid"
                                    )
                                ) {
                                    editor.putInt("is_ads", 1)
                                    editor.apply()
                                    if (status != 1) {
                                        startActivity(Intent(this@PurchaseActivity, MainActivity::class.java))
                                    }
                                    finish()
                                }

                            }

                        })
            } catch (e: IllegalStateException) {
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show()
                mBillingHelper!!.flagEndAsync()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pass on the activity result to the helper for handling
        if (mBillingHelper == null) return

        // Results the helper does not claim go to the superclass; when the helper is null the
        // result is dropped without calling super.
        if (!mBillingHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving with the back key opens MainActivity unless status is 1.
        if (status != 1) {
            startActivity(Intent(this@PurchaseActivity, MainActivity::class.java))
        }
        finish()

    }
}
