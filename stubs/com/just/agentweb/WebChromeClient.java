// Stand-in for AgentWeb's chrome client (a web view helper no registry serves): passes the page's
// loading progress to the AgentWeb's indicator.
package com.just.agentweb;

import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {

    /** The AgentWeb this client is installed in. */
    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (agentWeb != null) {
            agentWeb.showProgress(newProgress);
        }
    }
}
