// Stand-in for the Hansel SDK's HanselActionListener (not served by the registry).
package io.hansel.hanselsdk;

public interface HanselActionListener {
    void onActionPerformed(String action);
}
