/*
 * Builds a fragment whose whole view is a WebView that loads the URL given to newInstance. The URL
 * travels in the arguments bundle, which the framework keeps when it recreates the fragment.
 */
package com.cytalio.fantasyalarmmlb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows a provider's league import page in a WebView.
 */
public class ImportLeagueFragment extends Fragment {

    public static ImportLeagueFragment newInstance(String url) {
        ImportLeagueFragment fragment = new ImportLeagueFragment();

        Bundle args = new Bundle();
        // Create the fragment through newInstance: onCreateView reads this same "url" key and
        // otherwise finds no arguments at all.
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        // A new WebView is made on every onCreateView, so the page loads again from the URL each
        // time the view is recreated.
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
