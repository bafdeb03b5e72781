/*
 * Receives a broadcast and, unless the "is_ads" value in the "FUNNY_VOICE" preferences is 1, posts
 * a high-priority notification that opens PurchaseActivity. On each run it also starts billing
 * setup, whose inventory callback writes "is_ads" as 1 when either remote-configured product is
 * owned and 0 otherwise. The preference fields must be assigned before initSub runs because the
 * callbacks write through editor. On API 26 and later, channel "111" is created before the notify
 * call.
 */
package com.ixtatra.funnyvoice.purchase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import com.ixtatra.funnyvoice.R
import com.ixtatra.funnyvoice.purchase.helper.IabHelper
import com.ixtatra.funnyvoice.purchase.helper.IabResult
import com.ixtatra.funnyvoice.purchase.helper.Inventory
import com.ixtatra.funnyvoice.utils.RemoteHelper
import com.ixtatra.funnyvoice.view.PurchaseActivity

class Notifycation : BroadcastReceiver() {
    /**
     * Set in onReceive before initSub, since the billing callbacks store the result through
     * editor.
     */
    internal lateinit var sharedPreferences: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    /**
     * Replaced by a new helper on every initSub call, and the callbacks dereference it with !!.
     */
    internal var mBillingHelper: IabHelper? = null


    override fun onReceive(context: Context, intent: Intent) {
        // Stops before any billing work when the stored value is 1. A missing key counts as 0.
        if(context.getSharedPreferences("FUNNY_VOICE", Context.MODE_PRIVATE).getInt("is_ads",0) == 1)
            return
        sharedPreferences = context.getSharedPreferences("FUNNY_VOICE", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
        initSub(context)
        // Reads the stored value again after initSub has started.
        if(sharedPreferences.getInt("is_ads",0) == 1)
            return
        val nextIntent = Intent(context, PurchaseActivity::class.java);
        // The activity is started from a receiver context rather than an activity, so it needs a
        // new task.
        nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        val pIntent = PendingIntent.getActivity(context,0,nextIntent,0);

        val mBuilder = NotificationCompat.Builder(context, "111")
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("Free 3 days trial")
                .setContentText("Remove ads and using Voice Changer pro now")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(longArrayOf(1000, 1000))
                .setContentIntent(pIntent)
                .setAutoCancel(true)
        // Notification channels exist only from API 26, and the builder's channel id "111" must
        // match this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel("111", "Offers", NotificationManager.IMPORTANCE_HIGH))
        }
        val notificationManager = NotificationManagerCompat.from(context)
        // The id 111 is fixed, so a later broadcast replaces the shown notification instead of
        // adding another.
        notificationManager.notify(111, mBuilder.build())

    }

    // Sets up billing and stores in "is_ads" whether an ad-removing purchase is owned
    private fun initSub(context: Context) {
        mBillingHelper = IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY")
        try {
            mBillingHelper!!.startSetup(object : IabHelper.OnIabSetupFinishedListener{
                override fun onIabSetupFinished(result: IabResult) {
                    // Inventory is queried only after setup succeeds. On failure, "is_ads" keeps
                    // its earlier value.
                    if(!result.isFailure)
                        mBillingHelper!!.queryInventoryAsync(object : IabHelper.QueryInventoryFinishedListener{
                            override fun onQueryInventoryFinished(result: IabResult?, inventory: Inventory) {
                                // Owning either product id read from remote config counts as a
                                // purchase.
                                if(inventory.hasPurchase(RemoteHelper.getInstance().config.getString("key_paid")) ||inventory.hasPurchase(RemoteHelper.getInstance().config.getString("key_free"))){
                                    editor.putInt("is_ads",1)
                                    editor.apply()
                                }
                                else{
                                    editor.putInt("is_ads",0)
                                    editor.apply()
                                }
                            }

                        })
                }

            })
        } catch (e: IabHelper.IabAsyncInProgressException) {
            // The exception is only logged, and "is_ads" is left unchanged.
            e.printStackTrace()
        }
    }
}
