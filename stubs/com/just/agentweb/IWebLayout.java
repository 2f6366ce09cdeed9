// Stand-in for AgentWeb's web layout (a web view helper no registry serves): the layout put in the
// page's parent and the WebView inside it.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWebView();
}
