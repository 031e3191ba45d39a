/*
 * Gathers several unrelated callback contracts into one class whose behaviour depends on the kind
 * fixed at construction: task continuation, success and failure listeners, tab configuration, deep
 * link resolution and notification receipt. Most handlers read a static field of an activity
 * class, which forces that class to be initialised. Three handlers do nothing else. Only tab
 * labelling, the continuation result and deep link logging produce output.
 */
package app.transition;

import android.media.metrics.LogSessionId;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.pritanor.android.smartechpush.notification.SMTNotificationReceivedListener;
import com.singular.sdk.SingularLinkHandler;
import com.singular.sdk.SingularLinkParams;
import com.norvotor.unocoinwallet.AdvanceActivity;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.ExchangeActivity;
import com.norvotor.unocoinwallet.ExchangeActivityCompanion;
import com.norvotor.unocoinwallet.ExchangeOrderViewPagerActivity;
import com.norvotor.unocoinwallet.OTPActivity;
import com.norvotor.unocoinwallet.SplashActivity;
import com.norvotor.unocoinwallet.TextUtil;
import com.norvotor.unocoinwallet.app.BaseActivity;

import com.google.firebase.components.ComponentContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Callbacks
    implements Continuation, OnFailureListener,
               TabLayoutMediator.TabConfigurationStrategy, OnSuccessListener, SingularLinkHandler,
               SMTNotificationReceivedListener
{

    /**
     * Shared instances for kinds 0 through 4. Other kinds, such as those that onConfigureTab and
     * then test for, need the public constructor.
     */
    public static final Callbacks KIND_0 = new Callbacks(0);
    public static final Callbacks KIND_1 = new Callbacks(1);
    public static final Callbacks KIND_2 = new Callbacks(2);
    public static final Callbacks KIND_3 = new Callbacks(3);
    public static final Callbacks KIND_4 = new Callbacks(4);
    public final int kind;

    public Callbacks(int i)
    {
        kind = i;
    }

    /**
     * Returns the platform's constant for no log session, for callers that must pass a session id
     * but have none.
     */
    public static LogSessionId getNoneSessionId()
    {
        return LogSessionId.LOG_SESSION_ID_NONE;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int i)
    {
        StringBuilder stringbuilder;
        // the static reads only make sure the owning activity class is initialised
        switch (kind)
        {
        // Kinds 21, 23 and 24 label a tab with its one-based position, so position 0 becomes Tab 1
        // and position 2 becomes Tab 3.
        case 21:
            int advanceMarker = AdvanceActivity.defaultAction;
            stringbuilder = (new StringBuilder()).append("Tab ");
            i++;
            stringbuilder.append(i);
            tab.setText(stringbuilder.toString());
            return;

        case 22:
            int dashboardMarker = DashboardActivity.DEFAULT_FLAG;
            tab.setText("");
            return;

        case 23:
            ExchangeActivityCompanion companion = ExchangeActivity.companion;
            stringbuilder = (new StringBuilder()).append("Tab ");
            i++;
            stringbuilder.append(i);
            tab.setText(stringbuilder.toString());
            return;

        case 24:
            int orderMarker = ExchangeOrderViewPagerActivity.DEFAULT_CODE;
            stringbuilder = (new StringBuilder()).append("Tab ");
            i++;
            stringbuilder.append(i);
            tab.setText(stringbuilder.toString());
            return;
        }
        // Kinds with no case get an empty label, the same as kind 22.
        tab.setText("");
    }

    @Override
    public void onNotificationReceived(String s)
    {
        int marker = BaseActivity.NONE;
    }

    @Override
    public void onResolved(SingularLinkParams singularlinkparams)
    {
        int marker = SplashActivity.initMarker;
        // Reads the deep link, its passthrough value and the deferred flag, and prints all three
        // on one line to standard output.
        String deeplink = singularlinkparams.getDeeplink();
        String passthrough = singularlinkparams.getPassthrough();
        boolean deferred = singularlinkparams.isDeferred();
        System.out.println(TextUtil.concatBuilder("Singular ", deeplink, "*", passthrough, "*")
                .append(deferred).toString());
    }

    @Override
    public void onFailure(Exception exception)
    {
        // Every kind takes the default branch, so failures are handled the same way whatever the
        // kind.
        switch (kind)
        {
        default:
            int marker = OTPActivity.NO_ERROR_CODE;
            return;
        }
    }

    @Override
    public void onSuccess(Object obj)
    {
        int marker = OTPActivity.NO_ERROR_CODE;
    }

    @Override
    public Object then(Task task)
    {
        // Ignores the task and yields a fixed code. Kind 14 gives 403 and every other kind gives
        // -1, so for example KIND_0 gives -1.
        return Integer.valueOf(kind != 14 ? -1 : 403);
    }

}
