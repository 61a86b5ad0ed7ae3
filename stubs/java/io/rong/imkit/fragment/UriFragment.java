// Stand-in for the Rong Cloud IMKit 2.x (io.rong.imkit.fragment.UriFragment): a fragment configured by a rong:// Uri.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class UriFragment extends Fragment {
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
        if (isAdded()) initFragment(uri);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a Uri of its own, the fragment takes its activity's.
        if (uri == null && getActivity() != null && getActivity().getIntent() != null) uri = getActivity().getIntent().getData();
        if (uri != null) initFragment(uri);
    }

    /** Shows what uri names; subclasses fill it in. */
    protected void initFragment(Uri uri) {
    }
}
