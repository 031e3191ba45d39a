/*
 * Bundles many unrelated callback, factory and helper roles into one class. Each constructor
 * records an integer type and may set a target object, and the role methods cast target to the one
 * kind of object they serve, such as a RecyclerView layout manager, a QR code bit matrix, a menu
 * presenter, a task completion source or a Retrofit continuation. get, build and the int
 * constructor also branch on type. An instance therefore works only for the roles that match how
 * it was constructed, and any other role method fails on the cast. buildContainer itself creates a
 * type-28 instance as one input of the graph it wires.
 */
package app.util;

import android.content.ClipDescription;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import retrofit2.HttpException;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.bumptech.glide.GlideExperiments;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.common.api.internal.h0_2;
import com.google.android.gms.internal.ads.zzbdz;
import com.google.android.gms.internal.ads.zzcbr;
import com.google.android.gms.internal.ads.zzfvc;
import com.google.android.gms.internal.ads.zzfvd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.x_2;

import ads.AdsSettings;
import ads.CompositeTask;
import ads.DebugLogger;
import ads.PageSelectRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import api.ContextFactory;

import auth.AuthHelper;

import com.google.zxing.common.BitMatrix;

import builders.ModelLoader;

import channel.MessageChannel;
import channel.Transport;

import components.ComponentFactory;
import components.ComponentProvider;

import keyboard.content.ContentInfoWrapper;

import com.google.zxing.qrcode.detector.AlignmentPatternFinder;
import com.google.zxing.qrcode.detector.AlignmentPattern;
import com.google.zxing.ResultPoint;

import di.CachingProvider;
import di.DependencyProvider;

import dispatch.TaggedRunnable;

import events.CompletionHandler;

import faces.FaceCropper;

import app.dispatch.MultiTaskHandler;

import holders.InstanceHolder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import loading.ConfigLoader;
import loading.ContextHolder;
import loading.LoaderConfig;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;

import model.StateValue;

import modules.ModuleConfig;
import modules.ModuleWrapper;

import packets.Packet;

import parsing.Parser;

import prediction.PredictionStore;

import prompt.PromptDialog;
import prompt.PromptViewModel;

import recycler.ClickListener5;
import androidx.recyclerview.widget.RecyclerView;

import reducers.StateCombiner;

import registry.RegistryFactory;

import androidx.profileinstaller.ProfileInstaller;

import runnables.RunnableTask;

import runtime.ComponentGraph;
import runtime.DefaultModule;

import com.google.zxing.NotFoundException;

import state.StateKey;
import state.StateReducer;

import suppliers.ValueSupplier;

import textviews.TextViewHelper;

import threading.ThreadUtils;

import updates.RegistrationHolder;

import widgets.DialogButtonListener;
import androidx.appcompat.widget.ActionMenuPresenter;
import widgets.ResponseParser;

import app.wrap.DelegatingWrapper;

public final class TaggedDelegate implements StateCombiner, CompletionHandler, ProfileInstaller.DiagnosticsCallback, AuthHelper, DialogButtonListener, ClickListener5, OnCompleteListener, ComponentFactory, MenuPresenter.Callback, ModelLoaderFactory, zzfvd, Observer, com.bumptech.glide.load.data.DataRewinder, RegistryFactory, Callback, DependencyProvider {
    public static volatile TaggedDelegate instance;
    /**
     * Shared instance, created lazily by getDefaultInstance.
     */
    public static TaggedDelegate defaultInstance;
    /**
     * Chooses the branch taken in get, build and the int constructor; fixed once the object is
     * constructed.
     */
    public final int type;
    /**
     * The object each role method casts and works on; the (int, boolean) constructor leaves it
     * null.
     */
    public Object target;

    public TaggedDelegate(int type, boolean flag) {
        this.type = type;
    }

    public static TaggedDelegate getDefaultInstance() {
        // Created on the first call with type 3, through the constructor that sets no target.
        if (defaultInstance == null) {
            defaultInstance = new TaggedDelegate(3, false);
        }
        return defaultInstance;
    }

    @Override
    public final Object rewindAndGet() {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        ((Buffer) byteBuffer).position(0);
        return byteBuffer;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Closing a submenu closes its whole root menu too, passing false, before the presenter's
        // callback, if one exists, is told.
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).getRootMenu().close(false);
        }
        MenuPresenter.Callback callback = ((ActionMenuPresenter) this.target).getCallback();
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final int getChildStart(View view) {
        // Vertical child start is the decorated top minus the top margin: a decorated top of 120
        // with margin 8 gives 112. getChildEnd mirrors this with the decorated bottom plus the
        // bottom margin.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return ((RecyclerView.LayoutManager) this.target).getDecoratedTop(view) - layoutParams.topMargin;
    }

    @Override
    public final void onDiagnosticReceived(int code, Object data) {
        String message;
        // Only the five listed diagnostic codes get a name; any other code logs an empty message
        // at debug level, and data is never read.
        switch (code) {
            case ProfileInstaller.DIAGNOSTIC_CURRENT_PROFILE_EXISTS:
                message = "DIAGNOSTIC_CURRENT_PROFILE_EXISTS";
                break;
            case ProfileInstaller.DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST:
                message = "DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST";
                break;
            case ProfileInstaller.DIAGNOSTIC_REF_PROFILE_EXISTS:
                message = "DIAGNOSTIC_REF_PROFILE_EXISTS";
                break;
            case ProfileInstaller.DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST:
                message = "DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST";
                break;
            case ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED:
                message = "DIAGNOSTIC_PROFILE_IS_COMPRESSED";
                break;
            default:
                message = "";
                break;
        }
        Log.d("ProfileInstaller", message);
    }

    /**
     * Completes the target's task successfully with a null result; TaskCompletionSource.setResult
     * throws if that task is already complete.
     */
    @Override
    public final void complete() {
        ((TaskCompletionSource) this.target).setResult(null);
    }

    public final void addTestDeviceExtras(Bundle bundle) {
        PageSelectRunnable pageSelectRunnable = (PageSelectRunnable) this.target;
        // Stores the bundle under the adapter's fully qualified class name, replacing any bundle
        // stored earlier under that key.
        pageSelectRunnable.networkExtras.putBundle(AdMobAdapter.class.getName(), bundle);
        if (AdMobAdapter.class.equals(AdMobAdapter.class)) {
            Bundle extras = bundle;
            // When the bundle asks for live ads on emulators, the test device entry seeded by the
            // type-5 constructor is removed again; bundle must not be null at this point.
            if (extras.getBoolean("_emulatorLiveAds")) {
                pageSelectRunnable.testDevices.remove("B3EEABB8EE11C2BE770B684D95219ECB");
            }
        }
    }

    @Override
    public final Object get() {
        // Type 15 wraps the config from a ComponentProvider target; every other type, including
        // the type-28 delegate made in buildContainer, reads the package name of the Context that
        // a ValueSupplier target supplies.
        switch (this.type) {
            case 15:
                return new ModuleWrapper((ModuleConfig) ((ComponentProvider) this.target).get());
            default:
                String packageName = ((Context) ((ValueSupplier) this.target).get()).getPackageName();
                // Keeps the non-null contract of a provider method: a null package name becomes a
                // NullPointerException instead of a null result.
                if (packageName == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return packageName;
        }
    }

    @Override
    public final void onResultReceived(int code, Object data) {
        String message;
        // Code 9 and any unlisted code log an empty message.
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                message = "";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Codes 6, 7 and 8 are logged with Log.e, and data is cast to a Throwable, so for them it
        // must be a Throwable or null. For example, code 7 logs RESULT_IO_EXCEPTION with its
        // exception. Other codes log at debug level, and in every case the code is then passed to
        // the receiver's setResultCode.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public final int getParentStart() {
        // Parent start is only the top padding; there is no scroll or margin offset.
        return ((RecyclerView.LayoutManager) this.target).getPaddingTop();
    }

    @Override
    public final com.bumptech.glide.load.model.ModelLoader build(MultiModelLoaderFactory multiFactory) {
        // Type 18 pairs with the int constructor's type-18 branch, which makes target a
        // LoaderConfig. Any other type needs a Resources target and delegates to the
        // Uri-to-AssetFileDescriptor loader obtained from multiFactory.
        switch (this.type) {
            case 18:
                return new ConfigLoader((LoaderConfig) this.target, 1);
            default:
                return new ResourceLoader((Resources) this.target, multiFactory.build(Uri.class, AssetFileDescriptor.class));
        }
    }

    @Override
    public final Object reduce(StateKey key, Object value, Object reducer) {
        StateValue stateValue = (StateValue) value;
        // The key is first resolved through the target StateKey, then the reducer combines the
        // resolved key with value, which must be a StateValue or null.
        return ((StateReducer) reducer).apply(((StateKey) this.target).resolve(key), stateValue);
    }

    @Override
    public final int getParentEnd() {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) this.target;
        // Parent end is the last usable position: a height of 1000 with bottom padding 40 gives
        // 960.
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    @Override
    public final void onResponse(Call call, Response result) {
        FaceCropper continuation = (FaceCropper) this.target;
        // A 2xx response resumes the continuation with its body, which may be null; any other
        // status resumes it with a failed Result that wraps an HttpException for that response.
        if (result.isSuccessful()) {
            continuation.resumeWith(result.body());
        } else {
            continuation.resumeWith(kotlin.ResultKt.createFailure(new HttpException(result)));
        }
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder menu) {
        ActionMenuPresenter presenter = (ActionMenuPresenter) this.target;
        // The presenter's own menu is never reported as a submenu. Any other menu must be a
        // SubMenuBuilder with a non-null item, because getClass() throws on null.
        if (menu == presenter.mMenu) {
            return false;
        }
        ((SubMenuBuilder) menu).getItem().getClass();
        // Only menus other than the presenter's own reach this point, and the answer is whatever
        // the external callback returns, or false if there is no callback.
        MenuPresenter.Callback callback = presenter.getCallback();
        if (callback != null) {
            return callback.onOpenSubMenu(menu);
        }
        return false;
    }

    public final ComponentGraph buildContainer() {
        Context context = (Context) this.target;
        // target must be a non-null Context; the check runs before any graph field is set.
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        // Fields are filled in dependency order: contextModule, contextFactory, baseProvider and
        // loaderProvider are each written before later steps read them back from graph, so moving
        // a read above its assignment would pass null.
        ComponentGraph graph = new ComponentGraph();
        graph.baseProvider = CachingProvider.of(DefaultModule.instance);
        DelegatingWrapper contextWrapper = new DelegatingWrapper(context, 23);
        graph.contextModule = contextWrapper;
        PredictionStore predictionStore = new PredictionStore(contextWrapper, 25);
        graph.loaderProvider = CachingProvider.of(new MultiTaskHandler(22, contextWrapper, predictionStore, false));
        DelegatingWrapper contextModule = graph.contextModule;
        graph.contextFactory = new ContextFactory(contextModule);
        // Its type, 28, is not 15, so get() on this delegate takes the package-name branch over
        // contextModule.
        ValueSupplier delegateProvider = CachingProvider.of(new TaggedDelegate(contextModule, 28));
        ContextFactory contextFactory = graph.contextFactory;
        ValueSupplier storeProvider = CachingProvider.of(new co.belrabex.hypersnapsdk.helpers.VariantHolder(26, contextFactory, delegateProvider));
        // The same storeProvider object is handed to several consumers below, so they all share
        // one store supplier.
        graph.storeProvider = storeProvider;
        Parser parser = new Parser(0);
        DelegatingWrapper wrapper = graph.contextModule;
        ModelLoader modelLoader = new ModelLoader(wrapper, storeProvider, parser, 28);
        ValueSupplier baseProvider = graph.baseProvider;
        ValueSupplier loaderProvider = graph.loaderProvider;
        CompositeTask compositeTask = new CompositeTask(baseProvider, loaderProvider, modelLoader, storeProvider, storeProvider, 14);
        ResponseParser responseParser = new ResponseParser(wrapper, loaderProvider, storeProvider, modelLoader, baseProvider, storeProvider, storeProvider, 4);
        x_2 messagingTask = new x_2(baseProvider, storeProvider, modelLoader, storeProvider);
        // mainProvider is built last because it consumes compositeTask, responseParser and
        // messagingTask, which in turn take the providers created above.
        graph.mainProvider = CachingProvider.of(new ModelLoader(compositeTask, responseParser, messagingTask, 16));
        return graph;
    }

    /**
     * Counts the latch down once for each completed task, whether it succeeded, failed or was
     * cancelled; task itself is not inspected.
     */
    @Override
    public final void onComplete(Task task) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * A call that fails without a response resumes the continuation with a failed Result that
     * holds the same throwable.
     */
    @Override
    public final void onFailure(Call call, Throwable error) {
        ((FaceCropper) this.target).resumeWith(kotlin.ResultKt.createFailure(error));
    }

    @Override
    public final View getChildAt(int index) {
        return ((RecyclerView.LayoutManager) this.target).getChildAt(index);
    }

    @Override
    public final int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return ((RecyclerView.LayoutManager) this.target).getDecoratedBottom(view) + layoutParams.bottomMargin;
    }

    public final float computeAverageScore(ResultPoint pattern, ResultPoint otherPattern) {
        int fromX = (int) pattern.getX();
        int fromY = (int) pattern.getY();
        int toX = (int) otherPattern.getX();
        int toY = (int) otherPattern.getY();
        // Measures from this pattern toward the other, then from the other back toward this one.
        float size = sizeOfBlackWhiteBlackRunBothWays(fromX, fromY, toX, toY);
        float otherSize = sizeOfBlackWhiteBlackRunBothWays((int) otherPattern.getX(), toY, (int) pattern.getX(), fromY);
        // A NaN side, where no complete run was found, is dropped. Sizes 70 and 84 give (70 + 84)
        // / 14 = 11, while 70 and NaN give 70 / 7 = 10, and two NaN sides give NaN.
        if (Float.isNaN(size)) {
            return otherSize / 7.0f;
        }
        if (Float.isNaN(otherSize)) {
            return size / 7.0f;
        }
        return (size + otherSize) / 14.0f;
    }

    @Override
    public final void onChanged(Object value) {
        // value must be a non-null Boolean, because unboxing null throws; a false value changes
        // nothing.
        Boolean confirmed = (Boolean) value;
        PromptDialog dialog = (PromptDialog) this.target;
        if (confirmed) {
            dialog.updateState(1);
            dialog.dismiss();
            PromptViewModel viewModel = dialog.viewModel;
            // cancelRequested is created on first use, then set to FALSE through
            // PromptViewModel.updateValue.
            if (viewModel.cancelRequested == null) {
                viewModel.cancelRequested = new MutableLiveData();
            }
            PromptViewModel.updateValue(viewModel.cancelRequested, Boolean.FALSE);
        }
    }

    public final void processPendingInputs(Object[] inputs) {
        MessageChannel channel = (MessageChannel) this.target;
        // Only String and byte[] inputs are forwarded, each as a RunnableTask posted through
        // ThreadUtils, kind 4 for text and kind 5 for bytes; elements of any other type are
        // skipped.
        for (Object input : inputs) {
            if (input instanceof String) {
                Transport transport = channel.transport;
                String text = (String) input;
                // Dereferences transport, so a null transport fails here before a task holding it
                // is posted.
                transport.getClass();
                ThreadUtils.post(new RunnableTask(4, transport, text, false));
            } else if (input instanceof byte[]) {
                Transport transport = channel.transport;
                byte[] bytes = (byte[]) input;
                transport.getClass();
                ThreadUtils.post(new RunnableTask(5, transport, bytes, false));
            }
        }
        // Clearing busy before the queue check lets the oldest pending packet, if any, go out at
        // once; only that one packet is removed and sent here.
        channel.busy = false;
        ArrayList pending = channel.pendingPackets;
        if (!pending.isEmpty() && !channel.busy) {
            channel.sendPacket((Packet) pending.remove(0));
        }
    }

    // Scans the region around the estimated position row by row, alternating outward from its middle,
    // for a black-white-black run that forms an alignment pattern.
    public final AlignmentPattern findAlignmentInRegion(float moduleSize, float allowanceFactor, int estimatedX, int estimatedY) throws NotFoundException {
        // The region is the estimate plus or minus the allowance, clipped to the image. Module
        // size 4 and factor 5 give an allowance of 20, so estimatedX 10 yields left 0 and a width
        // of up to 30 columns, which passes the 12-pixel minimum.
        int allowance = (int) (allowanceFactor * moduleSize);
        int left = Math.max(0, estimatedX - allowance);
        BitMatrix image = (BitMatrix) this.target;
        int regionWidth = Math.min(image.getWidth() - 1, estimatedX + allowance) - left;
        float minSize = 3.0F * moduleSize;
        if (regionWidth < minSize) {
            throw NotFoundException.getNotFoundInstance();
        }
        int top = Math.max(0, estimatedY - allowance);
        int regionHeight = Math.min(image.getHeight() - 1, estimatedY + allowance) - top;
        if (regionHeight < minSize) {
            throw NotFoundException.getNotFoundInstance();
        }
        AlignmentPatternFinder finder = new AlignmentPatternFinder(image, left, top, regionWidth, regionHeight, moduleSize, null);
        int width = finder.width;
        int startX = finder.startX;
        int maxX = width + startX;
        int height = finder.height;
        int middleY = height / 2 + finder.startY;
        // stateCount holds an unset-set-unset window of run lengths: index 1 is the set run, and
        // indexes 0 and 2 are the unset runs on either side.
        int[] stateCount = new int[3];
        for (int rowOffset = 0; rowOffset < height; rowOffset++) {
            // For middleY 10, rowOffset 0 to 4 visit rows 10, 9, 11, 8 and 12.
            int row = ((rowOffset & 1) == 0 ? (rowOffset + 1) / 2 : -((rowOffset + 1) / 2)) + middleY;
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int column;
            // Skips leading unset pixels, so the first window starts on a set pixel with
            // stateCount[0] still 0.
            for (column = startX; column < maxX && !image.get(column, row); column++) {}
            int currentState = 0;
            for (; column < maxX; column++) {
                if (image.get(column, row)) {
                    if (currentState == 1) {
                        stateCount[1]++;
                    } else if (currentState == 2) {
                        if (finder.foundPatternCross(stateCount)) {
                            AlignmentPattern mark = finder.handlePossibleCenter(stateCount, row, column);
                            if (mark != null) {
                                return mark;
                            }
                        }
                        // After the closing unset run, a new set pixel slides the window: the
                        // trailing unset run becomes the leading one, and counting restarts in
                        // state 1 with this pixel.
                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        currentState = 1;
                    } else {
                        currentState++;
                        stateCount[currentState]++;
                    }
                } else {
                    if (currentState == 1) {
                        currentState++;
                    }
                    stateCount[currentState]++;
                }
            }
            // A window still open at the end of the row is checked once more, with maxX as the
            // column just past it.
            if (finder.foundPatternCross(stateCount)) {
                AlignmentPattern mark = finder.handlePossibleCenter(stateCount, row, maxX);
                if (mark != null) {
                    return mark;
                }
            }
        }
        // If no row returned a pattern, falls back to the first entry left in
        // finder.possibleCenters, or throws NotFoundException when that list is empty.
        ArrayList candidates = (ArrayList) finder.possibleCenters;
        if (candidates.isEmpty()) {
            throw NotFoundException.getNotFoundInstance();
        }
        return (AlignmentPattern) candidates.get(0);
    }

    // Walks a Bresenham line from the start point and measures the length until a black-white-black run ends.
    public final float sizeOfBlackWhiteBlackRun(int fromX, int fromY, int toX, int toY) {
        // For steep lines x and y are swapped, so the loop always steps one pixel along the longer
        // axis; realX and realY swap them back when the image is read.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        int startX;
        int startY;
        int endX;
        int endY;
        if (steep) {
            startX = fromY;
            startY = fromX;
            endX = toY;
            endY = toX;
        } else {
            startX = fromX;
            startY = fromY;
            endX = toX;
            endY = toY;
        }
        int dx = Math.abs(endX - startX);
        int deltaY = endY - startY;
        int dy = Math.abs(deltaY);
        // Bresenham error term: it starts at -dx/2, gains dy on each step and moves y when it
        // turns positive. From (0,0) to (10,3), dx is 10, dy is 3 and error is -5, so y first
        // increases after the pixel at x 1.
        int error = -dx / 2;
        int xStep = startX < endX ? 1 : -1;
        int yStep = startY < endY ? 1 : -1;
        // One past endX, so the end pixel itself is examined.
        int xLimit = endX + xStep;
        int y = startY;
        int state = 0;
        for (int x = startX; x != xLimit; x += xStep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;
            // state counts colour changes: state 0 waits for an unset pixel, state 1 for a set one
            // and state 2 for an unset one again. The third change ends the run and returns its
            // Euclidean length from the start.
            if ((state == 1) == ((BitMatrix) this.target).get(realX, realY)) {
                if (state == 2) {
                    int distX = x - startX;
                    int distY = y - startY;
                    return (float) Math.sqrt(distY * distY + distX * distX);
                }
                state++;
            }
            error += dy;
            if (error > 0) {
                // Stops early instead of stepping y past endY.
                if (y == endY) {
                    break;
                }
                y += yStep;
                error -= dx;
            }
        }
        // Ending with fewer than two changes gives NaN; with only the final change still pending,
        // the run is measured to just past the end point, using the full y delta.
        if (state != 2) {
            return Float.NaN;
        }
        int distX = xLimit - startX;
        return (float) Math.sqrt(deltaY * deltaY + distX * distX);
    }

    public final float sizeOfBlackWhiteBlackRunBothWays(int fromX, int fromY, int toX, int toY) {
        BitMatrix image = (BitMatrix) this.target;
        float result = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);
        // Mirrors the target through the start point: fromX 5 toward toX 15 mirrors to -5, which
        // is clipped to 0 with scale 5 / 10 = 0.5.
        int otherToX = fromX - (toX - fromX);
        int otherToY = 0;
        float scale;
        if (otherToX < 0) {
            scale = (float) fromX / (fromX - otherToX);
            otherToX = 0;
        } else {
            int width = image.getWidth();
            if (otherToX >= width) {
                scale = (float) (width - 1 - fromX) / (otherToX - fromX);
                width--;
                otherToX = width;
            } else {
                scale = 1.0F;
            }
        }
        float startY = fromY;
        // The y offset shrinks by the same scale. Continuing the example, fromY 20 and toY 30 give
        // mirroredY 20 - 10 * 0.5 = 15, inside the image, so the second walk goes from (5, 20) to
        // (0, 15).
        int mirroredY = (int) (startY - (toY - fromY) * scale);
        float scaleY;
        if (mirroredY < 0) {
            scaleY = startY / (fromY - mirroredY);
        } else {
            int height = image.getHeight();
            if (mirroredY >= height) {
                scaleY = (float) (height - 1 - fromY) / (mirroredY - fromY);
                otherToY = height - 1;
            } else {
                otherToY = mirroredY;
                scaleY = 1.0F;
            }
        }
        // The two one-way lengths are summed and 1 is subtracted; a NaN from either walk makes the
        // result NaN, which computeAverageScore then treats as a missing side.
        return sizeOfBlackWhiteBlackRun(fromX, fromY, (int) ((otherToX - fromX) * scaleY + fromX), otherToY) + result - 1.0F;
    }

    @Override
    public final Object createAppUpdateRegistry() {
        // The Context comes through two holders inside target, and the registry gets a logger
        // tagged AppUpdateListenerRegistry and a filter for the install-status action.
        Context context = ((ContextHolder) ((InstanceHolder) this.target).value).context;
        return new RegistrationHolder(new DebugLogger("AppUpdateListenerRegistry", 1), new IntentFilter("com.google.android.play.core.install.ACTION_INSTALL_STATUS"), context);
    }

    /**
     * General constructor for roles that wrap an existing object, such as the type-28 delegate in
     * buildContainer.
     */
    public TaggedDelegate(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public TaggedDelegate(GlideExperiments.Builder options) {
        this.type = 2;
        // Copies options.experiments before wrapping, so later changes to it do not show through
        // target.
        this.target = Collections.unmodifiableMap(new HashMap(options.experiments));
    }

    @Override
    public final void zza(zzfvc result) {
        h0_2 overlay = (h0_2) this.target;
        // A non-empty result string is stored on the overlay only while the flag read from
        // AdsSettings is off.
        if (!TextUtils.isEmpty(result.zzb()) && !((Boolean) AdsSettings.instance.flags.zza(zzbdz.zzlg)).booleanValue()) {
            overlay.b = result.zzb();
        }
        int code = result.zza();
        // Codes 8160, 8161 and 8162 share one path that reports a failed open, passing the code as
        // the error parameter. Codes 8152, 8153 and 8155 each dispatch their own event with empty
        // parameters on the zzcbr.zze executor, 8157 resets the overlay's fields, and any other
        // code is ignored.
        if (code != 8160 && code != 8161 && code != 8162) {
            if (code == 8152) {
                HashMap openedParams = new HashMap();
                zzcbr.zze.execute(new TaggedRunnable(overlay, "onLMDOverlayOpened", openedParams, 18, false));
                return;
            } else if (code == 8153) {
                HashMap clickedParams = new HashMap();
                zzcbr.zze.execute(new TaggedRunnable(overlay, "onLMDOverlayClicked", clickedParams, 18, false));
                return;
            } else if (code == 8155) {
                HashMap closeParams = new HashMap();
                zzcbr.zze.execute(new TaggedRunnable(overlay, "onLMDOverlayClose", closeParams, 18, false));
                return;
            } else if (code != 8157) {
                return;
            } else {
                overlay.b = null;
                overlay.c = null;
                overlay.a = false;
                return;
            }
        }
        HashMap errorParams = new HashMap();
        errorParams.put("error", String.valueOf(result.zza()));
        zzcbr.zze.execute(new TaggedRunnable(overlay, "onLMDOverlayFailedToOpen", errorParams, 18, false));
    }

    public TaggedDelegate(int type) {
        this.type = type;
        // Types 1, 5, 12 and 18 create their own target, and every other type gets an empty
        // HashSet; type 18's LoaderConfig is what build() expects for that type.
        switch (type) {
            case 1:
                this.target = new AtomicInteger(0);
                return;
            case 5:
                PageSelectRunnable pageSelectRunnable = new PageSelectRunnable();
                this.target = pageSelectRunnable;
                // Seeds the test device list; addTestDeviceExtras may remove this entry again.
                pageSelectRunnable.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
                return;
            case 12:
                this.target = new HashMap();
                new HashMap();
                return;
            case 18:
                this.target = new LoaderConfig(7);
                return;
            default:
                this.target = new HashSet();
                return;
        }
    }

    public TaggedDelegate(TextView textView) {
        this.type = 13;
        this.target = new TextViewHelper(textView);
    }

    public TaggedDelegate(Uri uri, ClipDescription description, Uri uri1) {
        this.type = 25;
        // On API level 25 and above the content goes into a ContentInfoWrapper; on older levels it
        // falls back to a ModelLoader built with kind 24.
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new ContentInfoWrapper(uri, description, uri1);
            return;
        }
        this.target = new ModelLoader(uri, description, uri1, 24);
    }
}
