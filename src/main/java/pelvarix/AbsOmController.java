/*
 * Wraps one ad measurement session for an ad view. The inner SessionFactory builds either a
 * web-view session or a native session and stores it in adSession and adSessionConfig, and the
 * outer methods then drive that session's lifecycle. Callers set obstructions before creating the
 * session, call startSession, registerAdView and fireImpression while it is live, forward playback
 * callbacks, and finally call endSession. The started, ended, adViewRegistered and impressionFired
 * flags gate each step, so repeated or late calls do nothing. Session start, the impression and
 * teardown run on the main looper, and are posted there when called from another thread.
 */
package pelvarix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.vpon.ads.VponAdRequest;
import com.vpon.pojo.VponObstructView;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 所有 OMSDK 相關功能的輔助類
 * 處理 OMSDK 相關必要設定，對外提供功能處理
 * 包括 AdEvents, AdSession, MediaEvents
 * 協助處理重要資訊如 Partner, VerificationScriptResource, CreativeType, OwnerType...
 */
public abstract class AbsOmController implements VideoEventListener, VideoEventListener.AdSessionListener {
    /**
     * Obstruction descriptions must match this whole-string pattern of ASCII letters, digits and
     * spaces. For example "Close button" passes, while "close-button" or an empty string fails. A
     * failing description is replaced by null; the obstruction itself is not rejected.
     */
    public static final Pattern TEXT_PATTERN = Pattern.compile("^[a-zA-Z0-9 ]+$");
    /** helper 提供相關物件取得方式 */
    public SessionFactory helper;
    /** 是否為影片廣告 */
    public boolean video = false;
    /** 廣告環境 */
    public i1.b_2 adSession = null;
    /** 媒體環境 (含事件) */
    public j1.b_2 mediaEvents = null;
    /** AdSession 結束標記 */
    public boolean ended = false;
    public boolean ready = false;
    /**
     * 標記 AdSession 已開始
     */
    public boolean started = false;
    /**
     * 標記已經註冊 AdView
     */
    public boolean adViewRegistered = false;
    /**
     * 廣告環境事件
     */
    public i1.a_2 adEvents = null;
    /**
     * 標記已觸發 impression 事件
     */
    public boolean impressionFired = false;

    /**
     * 設定廣告擋到其他物件的資訊
     */
    public List<VponObstructView> obstructions;
    /**
     * Configuration of the most recently built session, written by SessionFactory before the
     * session is created. fireImpression and startSession read it, and createNativeSession
     * replaces it even on the paths where that method returns null.
     */
    public i1.c_2 adSessionConfig;

    /**
     * @param context application context
     * @param isVideo 是否為使用影片
     */
    public AbsOmController(Context context, boolean isVideo) {
        // SessionFactory is an inner class, so its creation methods write directly into this
        // controller's adSession, adSessionConfig and obstructions fields.
        helper = new SessionFactory(context);
        video = isVideo;
    }

    /**
     * 觸發廣告曝光事件
     */
    @Override
    public void fireImpression() {
        // An impression is only recorded for a started, not yet ended session whose
        // configuration's a field is NATIVE. After endSession, ended is true and adSession may be
        // null, so calls fall through to the logging branches below.
        if (started && !ended && adSession != null && adSessionConfig != null
                && i1.h_2.NATIVE == adSessionConfig.a) {
            // adEvents is created lazily on the first eligible call and then reused. If creation
            // throws, nothing is recorded and impressionFired stays false, so a later call tries
            // again.
            if (adEvents == null) {
                try {
                    adEvents = i1.a_2.a(adSession);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    //init failed
                    return;
                }
            }

            // The flag is set right after dispatch, even before a posted runnable has run, so a
            // second call never queues a second impression. An IllegalStateException from the call
            // itself is swallowed, and the impression still counts as fired.
            if (!impressionFired) {
                SdkLog.verbose("OPEN-MEASUREMENT", "adSession(" + ((i1.k_2) adSession).h + ").impressionOccurred !!!");
                // 確保必須於 Main Thread 執行加載 AdEvents 動作
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    //impression occurred
                    try {
                        adEvents.b();
                    } catch (IllegalStateException e) {
                        // 忽略
                    }
                } else {
                    // Off the main thread the call is posted to the main looper; the runnable
                    // reads the adEvents field at the moment it runs.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            //impression occurred
                            try {
                                adEvents.b();
                            } catch (IllegalStateException e) {
                                // 忽略
                            }
                        }
                    });
                }
                impressionFired = true;
            } else {
                SdkLog.verbose("AbsOmController", "adSession(" + ((i1.k_2) adSession).h + ") impression fired !!!");
            }
            return;
        }
        // The remaining branches only log why nothing was sent. A session that exists but is not
        // started, is already ended or has a non-NATIVE a field returns silently.
        if (adSession == null) {
            SdkLog.verbose("AbsOmController", "adSession null, impression not fired");
            return;
        }
        if (adSessionConfig == null) {
            SdkLog.verbose("AbsOmController", "adSessionConfiguration null, impression not fired");
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * 開始 OM AdSession
     */
    @Override
    public void startSession() {
        // Nothing happens without a session or after endSession. adSessionConfig is read without a
        // null check below, so SessionFactory must have set it together with adSession.
        if (adSession == null || ended) {
            return;
        }
        // For configurations whose b field is NATIVE, the media-event object is built here and
        // attached to the session's publisher. The checks throw if the session has already started
        // or already has one attached, so startSession may run only once per session.
        if (i1.h_2.NATIVE == adSessionConfig.b) {
            i1.k_2 adSessionImpl = (i1.k_2) adSession;
            h2.g_2.a(adSession, "AdSession is null");
            if (i1.h_2.NATIVE != adSessionImpl.b.b) {
                throw new IllegalStateException("Cannot create MediaEvents for JavaScript AdSession");
            }
            if (adSessionImpl.f) {
                throw new IllegalStateException("AdSession is started");
            }
            h2.g_2.b(adSessionImpl);
            o1.a_2 publisher = adSessionImpl.e;
            if (publisher.c != null) {
                throw new IllegalStateException("MediaEvents already exists for AdSession");
            }
            mediaEvents = publisher.c = new j1.b_2(adSessionImpl);
        }
        // 確保必須於 Main Thread 執行加載 AdSession 動作
        if (Looper.getMainLooper() == Looper.myLooper()) {
            adSession.d();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adSession.d();
                }
            });
        }
        SdkLog.verbose("OPEN-MEASUREMENT", "adSession(" + ((i1.k_2) adSession).h + ").start !!");
        // The flags change as soon as the start is dispatched. When the start is posted,
        // isStarted() already returns true before the session has actually started on the main
        // thread.
        ended = false;
        started = true;
    }

    /**
     * 結束 OM AdSession
     */
    @Override
    public void endSession() {
        SdkLog.verbose("AbsOmController", "adSession is null ? " + (adSession == null));
        // adSession is cleared only when teardown actually runs, and the posted runnable checks
        // for null again, so two queued ends tear the session down once. ended is set at once,
        // which makes the playback callbacks stop immediately.
        if (adSession != null) {
            SdkLog.verbose("OPEN-MEASUREMENT", "adSession(" + ((i1.k_2) adSession).h + ").finish invoked!!");
            // 確保必須於 Main Thread 執行釋放 AdSession 資源動作
            if (Looper.getMainLooper() == Looper.myLooper()) {
                adSession.c();
                adSession = null;
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (adSession != null) {
                            adSession.c();
                            adSession = null;
                        }
                    }
                });
            }
            ended = true;
        }
    }

    @Override
    public void onStart(float mediaDuration, float mediaVolume) {
        // Each playback callback below does nothing after endSession or when startSession did not
        // create mediaEvents, for example for a display session.
        if (!ended && mediaEvents != null) {
            // Arguments are checked only for a live media session. A duration of 0 or a volume of
            // 1.5 throws IllegalArgumentException, while volumes of exactly 0 and 1 are accepted.
            if (mediaDuration <= 0.0F) {
                throw new IllegalArgumentException("Invalid Media duration");
            }
            if (mediaVolume < 0.0F || mediaVolume > 1.0F) {
                throw new IllegalArgumentException("Invalid Media volume");
            }
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            // The start payload carries the duration, the player volume and the current device
            // volume, and is published under the event name "start".
            JSONObject data = new JSONObject();
            m1.a_2.c(data, "duration", mediaDuration);
            m1.a_2.c(data, "mediaPlayerVolume", mediaVolume);
            m1.a_2.c(data, "deviceVolume", k1.d_2.a().a);
            h2.e_2.a(adSessionImpl.e.f(), "publishMediaEvent", new Object[]{"start", data});
        }
    }

    @Override
    public void onComplete() {
        if (!ended && mediaEvents != null) {
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            // Simple milestones pass only their event name to the session's publisher.
            // firstQuartile, midpoint, thirdQuartile, pause, resume and the buffer events follow
            // the same shape.
            adSessionImpl.e.d("complete");
        }
    }

    @Override
    public void onFirstQuartile() {
        if (!ended && mediaEvents != null) {
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            adSessionImpl.e.d("firstQuartile");
        }
    }

    @Override
    public void onMidpoint() {
        if (!ended && mediaEvents != null) {
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            adSessionImpl.e.d("midpoint");
        }
    }

    @Override
    public void onThirdQuartile() {
        if (!ended && mediaEvents != null) {
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            adSessionImpl.e.d("thirdQuartile");
        }
    }

    @Override
    public void onPause() {
        if (!ended && mediaEvents != null) {
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            adSessionImpl.e.d("pause");
        }
    }

    @Override
    public void onResume() {
        if (!ended && mediaEvents != null) {
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            adSessionImpl.e.d("resume");
        }
    }

    @Override
    public void onAdUserInteraction(j1.a_2 interactionType) {
        if (!ended && mediaEvents != null) {
            // The interaction type is checked only when the event would actually be sent, so a
            // null type on an ended session is ignored.
            h2.g_2.a(interactionType, "InteractionType is null");
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            JSONObject data = new JSONObject();
            m1.a_2.c(data, "interactionType", interactionType);
            h2.e_2.a(adSessionImpl.e.f(), "publishMediaEvent", new Object[]{"adUserInteraction", data});
        }
    }

    @Override
    public void onVolumeChange(long volume) {
        if (!ended && mediaEvents != null) {
            if (volume < 0.0F || volume > 1.0F) {
                throw new IllegalArgumentException("Invalid Media volume");
            }
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            // The payload pairs the player volume with the current device volume, as the start
            // event does.
            JSONObject data = new JSONObject();
            m1.a_2.c(data, "mediaPlayerVolume", (float) volume);
            m1.a_2.c(data, "deviceVolume", k1.d_2.a().a);
            h2.e_2.a(adSessionImpl.e.f(), "publishMediaEvent", new Object[]{"volumeChange", data});
        }
    }

    @Override
    public void onBufferStart() {
        if (!ended && mediaEvents != null) {
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            adSessionImpl.e.d("bufferStart");
        }
    }

    @Override
    public void onBufferFinish() {
        if (!ended && mediaEvents != null) {
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            adSessionImpl.e.d("bufferFinish");
        }
    }

    @Override
    public void onPlayerStateChange(j1.c_2 playerState) {
        if (!ended && mediaEvents != null) {
            h2.g_2.a(playerState, "PlayerState is null");
            i1.k_2 adSessionImpl = mediaEvents.a;
            h2.g_2.c(adSessionImpl);
            JSONObject data = new JSONObject();
            // The player state is sent under the "state" key of a playerStateChange event.
            m1.a_2.c(data, "state", playerState);
            h2.e_2.a(adSessionImpl.e.f(), "publishMediaEvent", new Object[]{"playerStateChange", data});
        }
    }

    /**
     * 註冊 AdView
     *
     * @param view 廣告 View
     */
    @Override
    public void registerAdView(View view) {
        SdkLog.verbose("AbsOmController", "adView is null ? " + (view == null));
        // adViewRegistered is set only when a session exists, so a call made before the session is
        // created is not remembered and a later call still registers. After a successful call,
        // further calls are ignored, even with a different view.
        if (!adViewRegistered && adSession != null) {
            SdkLog.verbose("OPEN-MEASUREMENT", "adSession(" + ((i1.k_2) adSession).h + ").registerAdView");
            i1.k_2 adSessionImpl = (i1.k_2) adSession;
            // When the session's g flag is set, binding is skipped, but the view is still marked
            // as registered.
            if (!adSessionImpl.g) {
                h2.g_2.a(view, "AdView is null");
                // Rebinding happens only when the view differs from the one the session already
                // holds. The publisher's e and d fields are then reset to System.nanoTime() and 1.
                if (adSessionImpl.d.get() != view) {
                    adSessionImpl.d = new n1.a_2(view);
                    o1.a_2 publisher = adSessionImpl.e;
                    publisher.e = System.nanoTime();
                    publisher.d = 1;
                    // 其他 AdSession 若持有同一個 View，解除其參照
                    Collection<i1.k_2> sessions = Collections.unmodifiableCollection(k1.a_2.c.a);
                    // After this scan, no other session in the shared collection still points at
                    // this view. Sessions holding other views are left untouched.
                    if (sessions != null && sessions.size() > 0) {
                        for (i1.k_2 otherSession : sessions) {
                            if (otherSession != adSessionImpl && otherSession.d.get() == view) {
                                otherSession.d.clear();
                            }
                        }
                    }
                }
            }
            adViewRegistered = true;
        }
    }

    /**
     * 設定 omsdk obstructions
     *
     * @param obstructions a list of VponObstructView
     */
    @Override
    public void setObstructions(List<VponObstructView> obstructions) {
        // The list is stored, not copied, and is read only when a session is created. It must
        // therefore be set before createWebViewSession or createNativeSession, and later changes
        // do not reach an existing session.
        this.obstructions = obstructions;
    }

    /**
     * Maps the three named purposes one to one and every other value to OTHER. A null purpose
     * throws NullPointerException from the switch.
     */
    public final i1.f_2 mapPurpose(VponAdRequest.FriendlyObstructionPurpose purpose) {
        i1.f_2 friendlyObstructionType;
        switch (purpose) {
            case CLOSE_AD:
                friendlyObstructionType = i1.f_2.CLOSE_AD;
                break;
            case VIDEO_CONTROLS:
                friendlyObstructionType = i1.f_2.VIDEO_CONTROLS;
                break;
            case NOT_VISIBLE:
                friendlyObstructionType = i1.f_2.NOT_VISIBLE;
                break;
            default:
                friendlyObstructionType = i1.f_2.OTHER;
        }
        return friendlyObstructionType;
    }

    /**
     * SessionFactory 是一個負責處理 OMSDK 物件的服務 helper 類別
     */
    public class SessionFactory {
        // weak reference to context
        public WeakReference<Context> contextRef;

        /**
         * Instantiates a new OMSDK session provider.
         *
         * @param context the context, held as WeakReference
         */
        public SessionFactory(Context context) {
            contextRef = new WeakReference<>(context);
        }

        /**
         * Create session from JavaScript implementation(Web View).
         *
         * @param webView the web view
         * @param byDefault whether the creative type is defined by JavaScript
         * @return the ad session, or null if webView is null
         */
        public i1.b_2 createWebViewSession(WebView webView, boolean byDefault) {
            SdkLog.verbose("OmHelper", "getWebViewAdSession invoked!!");
            SdkLog.verbose("OmHelper", "webView is null ? " + (webView == null));
            // A null WebView returns before initSdk, so adSession and adSessionConfig keep their
            // previous values.
            if (webView == null) {
                return null;
            }
            initSdk();
            // With byDefault true, the creative type is DEFINED_BY_JAVASCRIPT and JAVASCRIPT fills
            // both owner arguments. With false, the type is HTML_DISPLAY and the owners are NATIVE
            // and NONE.
            i1.c_2 adSessionConfiguration = i1.c_2.a(
                    byDefault ? i1.e_2.DEFINED_BY_JAVASCRIPT : i1.e_2.HTML_DISPLAY,
                    byDefault ? i1.h_2.JAVASCRIPT : i1.h_2.NATIVE,
                    byDefault ? i1.h_2.JAVASCRIPT : i1.h_2.NONE);
            adSessionConfig = adSessionConfiguration;
            i1.i_2 partner = createPartner();
            h2.g_2.a(partner, "Partner is null");
            i.o_2 sessionContext = new i.o_2(partner, webView, null, null, i1.d_2.HTML);
            // The new session replaces adSession without ending any previous one.
            adSession = i1.b_2.b(adSessionConfig, sessionContext);
            if (obstructions != null) {
                for (VponObstructView obstructView : obstructions) {
                    String obstructionReason = obstructView.getDescription();
                    // A description longer than 50 characters, or containing characters outside
                    // TEXT_PATTERN, is dropped to null, but the view is still added. For example,
                    // a 51-character description keeps the view and loses its text.
                    if (obstructionReason != null && (obstructionReason.length() > 50 || !TEXT_PATTERN.matcher(obstructionReason).matches())) {
                        obstructionReason = null;
                    }
                    adSession.a(obstructView.getObstructView(), mapPurpose(obstructView.getPurpose()), obstructionReason);
                }
            }
            return adSession;
        }

        /**
         * Create session from native implementation.
         *
         * @param items     the verification script items
         * @param isVideoAd whether the ad is a video ad
         * @return the ad session, or null if no verification resource or service script is available
         */
        public i1.b_2 createNativeSession(List<NamedItem> items, boolean isVideoAd) {
            initSdk();
            // Video ads get NATIVE as the third configuration argument and the VIDEO creative
            // type; other ads get null and NATIVE_DISPLAY.
            i1.h_2 mediaOwnerType = isVideoAd ? i1.h_2.NATIVE : null;
            SdkLog.verbose("OmHelper", "videoEventsOwner is null ? " + (mediaOwnerType == null));
            i1.c_2 adSessionConfiguration = i1.c_2.a(
                    isVideoAd ? i1.e_2.VIDEO : i1.e_2.NATIVE_DISPLAY,
                    i1.h_2.NATIVE, mediaOwnerType);
            adSessionConfig = adSessionConfiguration;
            i1.i_2 partner = createPartner();
            String serviceJs = loadServiceJs();
            SdkLog.debug("OmHelper", "omidJs : " + serviceJs);
            List<i1.j_2> scriptResources = createVerificationResources(items);
            // Both the service script and at least one verification resource are required.
            // Otherwise null is returned and adSession keeps its previous value, although
            // adSessionConfig has already been replaced.
            if (scriptResources == null || serviceJs == null) {
                return null;
            } else {
                // 需要同時設定 Partner 及 OMID Service Javascript
                h2.g_2.a(partner, "Partner is null");
                // Unlike the web-view path, no WebView is passed here; the service script and the
                // resource list are passed instead.
                i.o_2 sessionContext = new i.o_2(partner, null, serviceJs, scriptResources, i1.d_2.NATIVE);
                adSession = i1.b_2.b(adSessionConfig, sessionContext);
                if (obstructions != null) {
                    for (VponObstructView obstructView : obstructions) {
                        String obstructionReason = obstructView.getDescription();
                        if (obstructionReason != null && (obstructionReason.length() > 50 || !TEXT_PATTERN.matcher(obstructionReason).matches())){
                            obstructionReason = null;
                        }
                        adSession.a(obstructView.getObstructView(), mapPurpose(obstructView.getPurpose()), obstructionReason);
                    }
                }
                return adSession;
            }
        }

        public final i1.i_2 createPartner() {
            String partnerId = "Acme";
            // Both values are non-empty constants, so neither emptiness check can throw here.
            if (TextUtils.isEmpty(partnerId)) {
                throw new IllegalArgumentException("Name is null or empty");
            }
            String partnerVersion = "v5.2.0";
            if (TextUtils.isEmpty(partnerVersion)) {
                throw new IllegalArgumentException("Version is null or empty");
            }
            return new i1.i_2(partnerId, partnerVersion);
        }

        public final String loadServiceJs() {
            SdkLog.verbose("OmHelper", "getServiceJs invoked!!");
            // The context comes from the weak reference and may be null if it has been collected.
            // A null script from load() makes createNativeSession return null.
            ServiceJsLoader serviceJsLoader = new ServiceJsLoader(contextRef.get());
            return serviceJsLoader.load();
        }

        public final List<i1.j_2> createVerificationResources(List<NamedItem> items) {
            List<i1.j_2> scriptResources = new ArrayList<>();
            // Each URL of each item becomes one resource sharing that item's vendor key and
            // parameters, so an item with three URLs yields three entries.
            for (NamedItem verificationScriptItem : items) {
                String vendorKey = verificationScriptItem.getVendorKey();
                String verificationParameters = verificationScriptItem.getVerificationParameters();
                for (String rawUrl : verificationScriptItem.getUrls()) {
                    URL resourceUrl;
                    try {
                        // A malformed URL is logged and skipped. An empty vendor key or empty
                        // parameters, however, throws IllegalArgumentException out of this method
                        // and aborts session creation.
                        resourceUrl = new URL(rawUrl);
                        if (TextUtils.isEmpty(vendorKey)) {
                            throw new IllegalArgumentException("VendorKey is null or empty");
                        }
                        if (TextUtils.isEmpty(verificationParameters)) {
                            throw new IllegalArgumentException("VerificationParameters is null or empty");
                        }
                        scriptResources.add(new i1.j_2(vendorKey, resourceUrl, verificationParameters));
                    } catch (MalformedURLException e) {
                        SdkLog.error("OmHelper", e.getMessage(), e);
                    }
                }
            }
            // An empty result comes back as null, which createNativeSession treats as failure, so
            // an empty items list also yields null.
            return scriptResources.size() == 0 ? null : scriptResources;
        }

        public final void initSdk() {
            // The weak reference is dereferenced without a check, so the context must still be
            // reachable whenever a session is created.
            Context appCtx = contextRef.get().getApplicationContext();
            C.d_2 omidState = Q2.b_2.a_3;
            Context applicationContext = appCtx.getApplicationContext();
            h2.g_2.a(applicationContext, "Application Context cannot be null");
            // 只初始化一次
            if (!omidState.a) {
                omidState.a = true;
                k1.d_2 deviceVolumeTracker = k1.d_2.a();
                R1.c_2 created = new R1.c_2(25);
                // new Handler() binds to the calling thread's Looper, so the first session must be
                // created on a thread that has one, such as the main thread.
                Handler handler = new Handler();
                deviceVolumeTracker.c = new h1.a_2(handler, applicationContext, created, deviceVolumeTracker);
                Y.c_2.f.c = applicationContext.getApplicationContext();
                // The display density and the window manager are cached in static fields, taken
                // from the application context.
                m1.a_2.c = applicationContext.getResources().getDisplayMetrics().density;
                m1.a_2.a = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
                D0.g_2.c.b = applicationContext.getApplicationContext();
            }
        }
    }
}
