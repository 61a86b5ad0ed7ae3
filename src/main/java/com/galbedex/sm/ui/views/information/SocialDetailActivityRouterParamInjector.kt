/*
 * Fills SocialDetailActivity's fields socialIdStr and content through reflection, reading them
 * from the intent extras "did" and "replyid".
 */
package com.galbedex.sm.ui.views.information

import com.chenenyu.router.ParamInjector

// The router finds this class by name, so it keeps the generated name.
class `SocialDetailActivity$$Router$$ParamInjector` : ParamInjector {
    override fun inject(target: Any) {
        val activity = target as SocialDetailActivity
        val extras = activity.intent.extras
        try{
            val did = SocialDetailActivity::class.java.getDeclaredField("socialIdStr")
            did.isAccessible = true
            // The field's current value serves as the default, so a missing extra leaves the field
            // unchanged. A null extras bundle throws here, and the exception is caught.
            did.set(activity, extras!!.getString("did", did.get(activity) as String?));
        }catch (e: Exception){
            e.printStackTrace()
        }
        // A separate try block lets content still be injected when socialIdStr fails.
        try{
            val replyid = SocialDetailActivity::class.java.getDeclaredField("content")
            replyid.isAccessible = true
            replyid.set(activity, extras!!.getString("replyid", replyid.get(activity) as String?));
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
