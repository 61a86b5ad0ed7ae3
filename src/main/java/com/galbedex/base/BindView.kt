package com.galbedex.base

import android.app.Activity
import android.app.Dialog
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val title by bindView<TextView>(R.id.title)`: the view is looked up on first read and kept.
 * A missing view throws, naming the property.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Any?, V> = Lazy { findViewById<View>(id) }

@JvmName("bindViewOf")
fun <V : View> bindView(activity: Activity, id: Int): ReadOnlyProperty<Any?, V> = Lazy { activity.findViewById<View>(id) }

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Any?, V> = Lazy { view?.findViewById<View>(id) }

fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Any?, V> = Lazy { findViewById<View>(id) }

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<Any?, V> = Lazy { findViewById<View>(id) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<Any?, V> = Lazy { itemView.findViewById<View>(id) }

private class Lazy<V : View>(private val finder: () -> View?) : ReadOnlyProperty<Any?, V> {
    private var value: V? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        if (value == null) {
            value = (finder() ?: throw IllegalStateException("View for '${property.name}' not found.")) as V
        }
        return value!!
    }
}
