// Stand-in for AgentWeb's web client settings (a web view helper no registry serves): how a link
// to another app is opened; ASK asks the user first.
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        ASK
    }
}
