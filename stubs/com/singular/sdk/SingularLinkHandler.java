// Stand-in for the Singular SDK's SingularLinkHandler (not served by the registry).
package com.singular.sdk;

public interface SingularLinkHandler {
    void onResolved(SingularLinkParams params);
}
