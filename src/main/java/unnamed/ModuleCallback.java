/*
 * Dispatches a two-argument call to one of ten handlers chosen by kind, each casting target to the
 * object it works on. Most handlers read args as an Object[] of call arguments, and those that
 * settle a result cast promise to ModulePromise; the focus-sound handler instead receives a
 * FocusMove and a Boolean. The handlers render text to a cached PNG, play a focus sound, reload
 * the host, check a system feature, delete a GNSS session, track a pending target, forward to the
 * legacy modules proxy, start a suspended loader task, serve a pending queue and store the root
 * background colour. Any throwable, checked or not, leaves invoke unchanged through sneakyThrow.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.SoundEffectConstants;

import androidx.compose.ui.platform.AndroidComposeView;

import com.zaldebex.hairpin.gnss.GnssRecorderService;
import com.facebook.react.bridge.ReadableArray;

import expo.modules.adapters.react.NativeModulesProxy;
import expo.modules.font.RenderToImageOptions;
import expo.modules.kotlin.exception.UnexpectedException;
import expo.modules.kotlin.jni.JavaCallback;
import expo.modules.kotlin.jni.PromiseImpl;
import expo.modules.kotlin.modules.Module;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

public final class ModuleCallback implements Function2 {
    /**
     * Kinds 0 to 8 each have their own case, and any other value falls to the background-colour
     * branch.
     */
    public final int kind;
    /**
     * Each branch casts this to a different type, so a kind paired with the wrong target fails
     * with ClassCastException when invoked, not when constructed.
     */
    public final Object target;

    public ModuleCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object args, Object promise) {
        try {
            switch (this.kind) {
                // Renders text into a bitmap as wide as the measured text and as tall as the line
                // height or the font's extent, saves it as PNG, and resolves a map of uri, width,
                // height and scale.
                case 0: {
                    Object[] arguments = (Object[]) args;
                    ModulePromise modulePromise = (ModulePromise) promise;
                    Object textArgument = arguments[0];
                    RenderToImageOptions options = (RenderToImageOptions) arguments[1];
                    String text = (String) textArgument;
                    TypefaceResolver resolver = TypefaceResolver.INSTANCE;
                    String fontFamily = options.getFontFamily();
                    Module module = (FontModule) this.target;
                    // If the React context is gone, reactContextLost is called and null is
                    // returned before the promise is settled; the same check is repeated before
                    // each later use of the context.
                    Context context = module.getAppContext().getReactContextHolder().get();
                    if (context == null) {
                        ModuleErrors.reactContextLost();
                        return null;
                    }
                    AssetManager assets = context.getAssets();
                    Typeface typeface = resolver.getTypeface(fontFamily, new TypefaceStyle(0, -1), assets);
                    Context displayContext = module.getAppContext().getReactContextHolder().get();
                    if (displayContext == null) {
                        ModuleErrors.reactContextLost();
                        return null;
                    }
                    // Density turns dp into pixels, so size 16 at density 2.0 gives a 32 px text
                    // size, and line height 24 becomes 48 px.
                    float density = displayContext.getResources().getDisplayMetrics().density;
                    float textSize = options.getSize() * density;
                    Number lineHeight = options.getLineHeight();
                    Float scaledLineHeight;
                    if (lineHeight != null) {
                        scaledLineHeight = lineHeight.floatValue() * density;
                    } else {
                        scaledLineHeight = null;
                    }
                    Paint paint = new Paint();
                    paint.setTypeface(typeface);
                    paint.setColor(options.getColor());
                    paint.setTextSize(textSize);
                    paint.setAntiAlias(true);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    // The width is rounded up, but a given line height is only truncated by the
                    // int cast; without one, descent minus the negative ascent gives the full
                    // glyph height, for example 8 - (-30) = 38 px.
                    Bitmap bitmap = Bitmap.createBitmap((int) (float) Math.ceil(paint.measureText(text)),
                            (int) (scaledLineHeight != null ? scaledLineHeight.floatValue()
                            : (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent)),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Centres the text vertically when a line height is given.
                    float baseline;
                    if (scaledLineHeight != null) {
                        float height = scaledLineHeight.floatValue();
                        float descent = fontMetrics.descent;
                        float ascent = fontMetrics.ascent;
                        // With height 48, ascent -30 and descent 8: (48 - 38) / 2 + 30 = 35,
                        // leaving 5 px above the ascent and 5 px below the descent.
                        baseline = (height - (descent - ascent)) / 2.0F - ascent;
                    } else {
                        // Without a line height the bitmap is exactly ascent-to-descent tall, so a
                        // baseline of -ascent puts the top of the ascent at row 0.
                        baseline = -fontMetrics.ascent;
                    }
                    canvas.drawText(text, 0.0F, baseline, paint);
                    Context cacheContext = module.getAppContext().getReactContextHolder().get();
                    if (cacheContext == null) {
                        ModuleErrors.reactContextLost();
                        return null;
                    }
                    File cacheDir = cacheContext.getCacheDir();
                    // A random UUID name keeps each render in a new file, so earlier URIs handed
                    // out stay valid.
                    String fileName = UUID.randomUUID() + ".png";
                    File file = new File(cacheDir, fileName);
                    try {
                        FileOutputStream stream = new FileOutputStream(file);
                        try {
                            // PNG is lossless, so Android ignores the quality value of 100.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        } catch (Throwable t) {
                            // A failure while compressing closes the stream with the throwable
                            // attached and rethrows it; IOExceptions reach the reject below, and
                            // anything else goes to the outer catch.
                            Closeables.closeFinally(stream, t);
                            throw t;
                        }
                        stream.close();
                        String uri = Uri.fromFile(file).toString();
                        Pair uriPair = new Pair<>("uri", uri);
                        // Pixel sizes are divided back by density so the caller gets dp, for
                        // example 64 px at density 2.0 reports 32, and scale lets it recover the
                        // pixel size.
                        Float width = bitmap.getWidth() / density;
                        Pair widthPair = new Pair<>("width", width);
                        Float height = bitmap.getHeight() / density;
                        Pair heightPair = new Pair<>("height", height);
                        Float scale = density;
                        modulePromise.resolveMap(MapsKt.mapOf(uriPair, widthPair, heightPair, new Pair<>("scale", scale)));
                    } catch (IOException e) {
                        String absolutePath = file.getAbsolutePath();
                        String message = "Could not save image to '" + absolutePath + "'";
                        modulePromise.reject(new ImageSaveException(message, e));
                    }
                    return Unit.INSTANCE;
                }
                // A focus move without a view direction plays nothing. From Android S the sound
                // also depends on whether focus wrapped around; earlier versions use only the
                // platform constant for the direction.
                case 1: {
                    int direction = ((FocusMove) args).value;
                    boolean wrapped = (Boolean) promise;
                    Integer viewDirection = FocusMoves.toViewDirection(direction);
                    if (viewDirection != null) {
                        int directionValue = viewDirection;
                        int soundEffect = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                ? FocusSoundEffects.INSTANCE.soundEffectFor(directionValue, wrapped)
                                : SoundEffectConstants.getContantForFocusDirection(directionValue);
                        ((AndroidComposeView) this.target).playSoundEffect(soundEffect);
                    }
                    return Unit.INSTANCE;
                }
                // Reloads only when the current activity is a HostActivity with a non-null React
                // delegate; otherwise the call does nothing.
                case 2: {
                    Object[] arguments = (Object[]) args;
                    String value = (String) arguments[0];
                    Activity activity = ((AppContextHolder) this.target).getAppContext().getCurrentActivity();
                    if (activity instanceof HostActivity) {
                        HostReactDelegate reactDelegate = ((HostActivity) activity).activityDelegate.getReactDelegate();
                        if (reactDelegate != null) {
                            reactDelegate.reload();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 3: {
                    Object[] arguments = (Object[]) args;
                    String feature = (String) arguments[0];
                    // The feature check goes through the application context's PackageManager, and
                    // its Boolean result is returned in place of Unit.
                    return ((ContextHolder) this.target).getContext().getApplicationContext().getPackageManager().hasSystemFeature(feature);
                }
                // The id must be 1 to 64 letters, digits, underscores or hyphens, so ids holding
                // '/' or '.' never reach sessionFile; an id that fails the check is ignored
                // without error.
                case 4: {
                    Object[] arguments = (Object[]) args;
                    String sessionId = (String) arguments[0];
                    Pattern pattern = Pattern.compile("[A-Za-z0-9_-]{1,64}");
                    if (pattern.matcher(sessionId).matches()) {
                        SharedPreferences sharedPreferences = ((HairpinGnssModule) this.target).getContext()
                                .getSharedPreferences("hairpin.gnss", 0);
                        // Stops the recorder when the deleted session is the active one.
                        if (Objects.equals(sharedPreferences.getString("session", null), sessionId)) {
                            Context context = ((HairpinGnssModule) this.target).getContext();
                            SharedPreferences sessionPreferences = context.getSharedPreferences("hairpin.gnss", 0);
                            // commit writes synchronously, so the session key is removed before
                            // stopService is issued.
                            sessionPreferences.edit().remove("session").commit();
                            context.stopService(new Intent(context, GnssRecorderService.class));
                        }
                        File file = SessionFiles.sessionFile(((HairpinGnssModule) this.target).getContext(), sessionId);
                        // The delete runs under SessionFileLock.LOCK, so it cannot overlap other
                        // code that holds the same lock; its result is ignored, and a missing file
                        // is not an error.
                        synchronized (SessionFileLock.LOCK) {
                            file.delete();
                        }
                    }
                    return Unit.INSTANCE;
                }
                // Releases any tracked target, passing true when its id differs from the requested
                // one. It then bumps the generation and starts a PendingTargetTask with the id,
                // name and promise.
                case 5: {
                    Object[] arguments = (Object[]) args;
                    ModulePromise modulePromise = (ModulePromise) promise;
                    Object idArgument = arguments[0];
                    String name = (String) arguments[1];
                    int targetId = ((Number) idArgument).intValue();
                    PendingTargetTracker tracker = (PendingTargetTracker) this.target;
                    TrackedTarget current = tracker.current;
                    if (current != null) {
                        tracker.release(current.id != targetId);
                    }
                    // A task launched by an earlier call keeps its older generation number, so it
                    // can be told apart from this one.
                    int generation = ++tracker.generation;
                    tracker.pendingId = null;
                    tracker.pendingId = targetId;
                    // The deadline uses the uptime clock, which skips deep sleep: an uptime of
                    // 10,000 ms gives a deadline of 12,000.
                    long deadline = SystemClock.uptimeMillis() + 2000L;
                    new PendingTargetTask(generation, tracker, modulePromise, targetId, name, deadline).run();
                    return Unit.INSTANCE;
                }
                // Forwards the module name, method name and argument array to the legacy
                // NativeModulesProxy. A PromiseImpl resolves through its JavaCallback's invoke,
                // and any other promise resolves through resolve.
                case 6: {
                    Object[] arguments = (Object[]) args;
                    ModulePromise modulePromise = (ModulePromise) promise;
                    Object moduleArgument = arguments[0];
                    Object methodArgument = arguments[1];
                    ReadableArray array = (ReadableArray) arguments[2];
                    String methodName = (String) methodArgument;
                    String moduleName = (String) moduleArgument;
                    CallbackReference resolver;
                    if (modulePromise instanceof PromiseImpl) {
                        JavaCallback callback = ((PromiseImpl) modulePromise).getCallback();
                        resolver = new CallbackReference(1, callback, JavaCallback.class, "invoke", "invoke(Ljava/lang/Object;)V", 0, 12);
                    } else {
                        resolver = new CallbackReference(1, modulePromise, ModulePromise.class, "resolve", "resolve(Ljava/lang/Object;)V", 0, 13);
                    }
                    LegacyPromiseAdapter legacyPromise = new LegacyPromiseAdapter(resolver, modulePromise);
                    Reference proxyHolder = ((LegacyProxyModule) this.target).getAppContext().legacyModulesProxyHolder;
                    if (proxyHolder != null) {
                        NativeModulesProxy proxy = (NativeModulesProxy) proxyHolder.get();
                        if (proxy != null) {
                            proxy.callMethod(moduleName, methodName, array, legacyPromise);
                            return Unit.INSTANCE;
                        }
                    }
                    // Reached when the holder is null or its reference has been cleared; the outer
                    // catch passes the exception on unchanged.
                    throw new UnexpectedException("The legacy modules proxy holder has been lost", null);
                }
                // Starts a SuspendTask with the string, the module and the promise on
                // EmptyContext; the returned handle is not kept, and invoke returns without
                // waiting for the task.
                case 7: {
                    Object[] arguments = (Object[]) args;
                    ModulePromise modulePromise = (ModulePromise) promise;
                    String value = (String) arguments[0];
                    LoaderModule module = (LoaderModule) this.target;
                    SuspendTask task = new SuspendTask(value, module, modulePromise, null, 12);
                    TaskHandle handle = (TaskHandle) CoroutineRunner.run(EmptyContext.INSTANCE, task);
                    return Unit.INSTANCE;
                }
                // State ordinal 0 queues the promise and calls start, 1 resolves with
                // queue.result(), and 2 resolves with EmptyItems.INSTANCE; any other ordinal calls
                // noMatchingBranch and returns null.
                case 8: {
                    ModulePromise modulePromise = (ModulePromise) promise;
                    PendingQueue queue = (PendingQueue) this.target;
                    int ordinal = queue.state.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                BranchErrors.noMatchingBranch();
                                return null;
                            }
                            modulePromise.resolve(EmptyItems.INSTANCE);
                        } else {
                            modulePromise.resolve(queue.result());
                        }
                    } else {
                        queue.waiting.add(modulePromise);
                        queue.start();
                    }
                    return Unit.INSTANCE;
                }
                // Stores the colour under "expoRootBackgroundColor" with apply, an asynchronous
                // write, then applies it to the root view at once. A null argument throws
                // NullPointerException at intValue, before anything is saved.
                default: {
                    Object[] arguments = (Object[]) args;
                    Integer color = (Integer) arguments[0];
                    int colorValue = color.intValue();
                    RootViewController controller = (RootViewController) this.target;
                    RootViewController.preferences(controller).edit().putInt("expoRootBackgroundColor", colorValue).apply();
                    RootViewController.applyBackgroundColor(controller, color);
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable t) {
            // Writing throw lets the compiler see that the branch ends here, although sneakyThrow
            // itself never returns.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never fails at runtime, and the original throwable
        // propagates as it is.
        throw (T) thrown;
    }
}
