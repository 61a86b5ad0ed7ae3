/*
 * Copies the "usertype" intent extra into MySocialActivity's private usertypeStr field by
 * reflection, falling back to the field's current value when the key is absent.
 */
package com.galbedex.sm.ui.views.myinfo

import com.chenenyu.router.ParamInjector

class `MySocialActivity$$Router$$ParamInjector` : ParamInjector {
    override fun inject(obj: Any?) {
        val activity = obj as MySocialActivity
        val bundle = activity.intent.extras
        try {
            val field = MySocialActivity::class.java.getDeclaredField("usertypeStr")
            field.isAccessible = true
            field.set(activity, bundle!!.getString("usertype", field.get(activity) as String?))
        } catch (e: Exception) {
            // Any failure, including missing extras, is printed and leaves the field unchanged.
            e.printStackTrace()
        }
    }
}
