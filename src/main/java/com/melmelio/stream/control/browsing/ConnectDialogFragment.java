package com.melmelio.stream.control.browsing;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.widget.InputWebView;

public class ConnectDialogFragment extends DialogFragment implements InputWebView.Callback {

    private static final String KEY_URL = "url";

    public static ConnectDialogFragment instantiate(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);

        ConnectDialogFragment fragment = new ConnectDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_fragment_connect, null);

        String url = getArguments().getString(KEY_URL);

        InputWebView webView = (InputWebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        CookieSyncManager.createInstance(getContext());
        // Removing all cookies first means the page never reuses an earlier session and asks for
        // credentials afresh.
        CookieManager.getInstance().removeAllCookie();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each link inside the same view keeps the whole sign-in flow in the
                // dialog instead of an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setCallback(this);

        return new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setView(view)
                .create();
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && url.startsWith("my-app://")) {
            String[] params = getQueryParameters(url);
            String implicitGrant = getQueryParameter(params, "access_token");
            String scope = getQueryParameter(params, "scope");
            String authorizationGrant = getQueryParameter(params, "code");
            // The parent is called only when a grant is present, but the dialog closes for any
            // my-app URL; the parent fragment must implement OnConnectListener or the cast throws.
            if (authorizationGrant != null || implicitGrant != null) {
                ((OnConnectListener) getParentFragment()).onConnect(implicitGrant, scope, authorizationGrant);
            }
            dismissAllowingStateLoss();
        }
    }

    private String[] getQueryParameters(String url) {
        url = url.substring(url.lastIndexOf("?") + 1);
        url = url.substring(url.lastIndexOf("#") + 1);
        return url.split("&");
    }

    private String getQueryParameter(String[] params, String name) {
        String result = null;
        for (String token : params) {
            int equalsSignIndex = token.indexOf("=");
            int lastIndex = token.length();
            // Returns the value of the first pair whose name before '=' matches exactly; tokens
            // with no '=' or nothing before it are ignored, and null means not found.
            if (equalsSignIndex > 0 && equalsSignIndex < lastIndex && name.equals(token.substring(0, equalsSignIndex))) {
                result = token.substring(equalsSignIndex + 1, lastIndex);
                break;
            }
        }
        return result;
    }

    public interface OnConnectListener {
        public void onConnect(String accessToken, String scope, String code);
    }
}
