// Stand-in for com.youth.banner.listener.OnBannerListener (banner 1.4.x, not on Maven Central): told the
// position of the page the user tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
