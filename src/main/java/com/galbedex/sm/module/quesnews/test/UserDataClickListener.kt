/*
 * Packs the clicked SmUserData and the main adapter's data list into a bundle, returns them as the
 * activity result with code 10110, then closes the activity.
 */
package com.galbedex.sm.module.quesnews.test

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.galbedex.sm.db.entity.SmUserData

/**
 * 点击监听.
 */
class UserDataClickListener(private val adapter: HoroscopeRecodeActivity.DataAdapter, private val userData: SmUserData) : View.OnClickListener {
    override fun onClick(view: View?) {
        var intent = Intent();
        var bundle = Bundle()
        bundle.putParcelable("data",userData)
        // The list comes from the activity's main adapter, not the adapter passed in.
        var adp = adapter.activity.getMAdapter().getMainDataAdapter() as HoroscopeRecodeActivity.DataAdapter
        bundle.putParcelableArrayList("data_list",adp.getData() as ArrayList<out Parcelable>)
        intent.putExtra("sm_bundle",bundle)
        // The result is set before finish() so the calling activity receives it.
        adapter.activity.setResult(10110,intent)
        adapter.activity.finish()
    }

}
