/*
 * Reflects WebView page loading in the microsite fragment's views. It shows a spinner while a page
 * loads, the WebView once it finishes and an error message on failure, and it keeps every link
 * inside the same WebView.
 */
package app.contest;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvario.drivewell.R;

public class MicrositeWebClient extends WebViewClient {
    public final MicrositeFragment fragment;

    public MicrositeWebClient(MicrositeFragment fragment) {
        super();
        // Holds the fragment only to reach its progress bar, error text and view.
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.getProgressBar().setVisibility(View.GONE);
        fragment.getFragmentView().findViewById(R.id.contest_microsite).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view,  String url,  Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.getProgressBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view,  WebResourceRequest request,  WebResourceError error) {
        // Called for a failed request; it hides the spinner and shows the server error text.
        super.onReceivedError(view, request, error);
        fragment.getProgressBar().setVisibility(View.GONE);
        fragment.getErrorText().setVisibility(View.VISIBLE);
        fragment.getErrorText().setText(R.string.microsite_server_error);
    }

    @Override
    public boolean shouldOverrideUrlLoading( WebView view,  String url) {
         // Loads the link here and returns true, so navigation stays in this WebView instead of
         // leaving for another app.
         view.loadUrl(url);
        return true;
    }
}
