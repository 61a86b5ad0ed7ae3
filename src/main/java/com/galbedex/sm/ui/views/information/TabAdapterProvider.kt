/*
 * A function object that builds a new TabAdapter on every call.
 */
package com.galbedex.sm.ui.views.information

internal object TabAdapterProvider:()->SocialDetailActivity.TabAdapter {

    override fun invoke(): SocialDetailActivity.TabAdapter {
        return SocialDetailActivity.TabAdapter()
    }
}
