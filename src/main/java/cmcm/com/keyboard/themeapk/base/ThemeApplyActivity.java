/*
 * Shows a theme detail page with a live OpenGL preview keyboard, and lets the user hand the theme
 * to an installed keyboard theme-manager service or open its store page instead. onCreate stores
 * the subclass's theme id, key and name in static fields, builds the detail view and the GL
 * keyboard container, and may cover the page with a GDPR consent panel. A tap on the apply control
 * runs getThemeStatus, which also fills managerPackage and managerServiceClass. It then shows a
 * guide dialog, shows a loading dialog that starts a remote-config request with a 60-second
 * timeout, binds the manager service, or opens the store. onDestroy undoes the binding, timer,
 * receiver and keyboard library state set up along the way.
 */
package cmcm.com.keyboard.themeapk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.base.provider.ThemeApkProvider;
import cmcm.com.keyboard.themeapk.base.userbehavior.BehaviorReporter;
import cmcm.com.keyboard.themeapk.base.utils.ChannelUtils;
import cmcm.com.keyboard.themeapk.base.view.EuropeProtocolView;
import cmcm.com.keyboard.themeapk.base.view.FakeSuggestionContainer;
import cmcm.com.keyboard.themeapk.base.view.GuideDialogBuilder;
import cmcm.com.keyboard.themeapk.base.view.HighlightTextView;
import cmcm.com.keyboard.themeapk.base.view.LoadingDialog;
import cmcm.com.keyboard.themeapk.base.view.ThemeDetail;
import cmcm.com.keyboard.themeapk.gdpr.GdprChecker;

import com.android.inputmethod.keyboard.BaseKeyboardView;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.cm.utils.DisplayUtil;
import com.cmcm.strings.KeyboardBaseProvider;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLRelativeLayout;
import com.cmcm.keyboard.remote.ThemeManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply the theme's name, key, id and the minimum manager version code. The static
 * getters below return the values stored by the most recent onCreate, and null before any onCreate
 * has run.
 */
public abstract class ThemeApplyActivity extends BaseActivity implements View.OnClickListener,
        com.android.inputmethod.theme.OnThemeLoadedListener {
    /**
     * buildStoreUrl appends the theme_id string resource and then an encoded "&cm_cn=" channel
     * parameter, so everything after "referrer=" is one URL-encoded referrer value.
     */
    private static String playStoreUrl =
            "https://play.google.com/store/apps/details?id=panda.keyboard.emoji.theme&referrer=utm_source%3Dk_theme_";
    private PackageChangeReceiver packageReceiver;
    protected ThemeDetail themeDetailView;
    BaseKeyboardView keyboardView;
    private FakeSuggestionContainer suggestionContainer;
    RelativeLayout container;
    EuropeProtocolView policyView;
    FrameLayout overlayLayout;
    GLRelativeLayout glRootLayout;
    LoadingDialog loadingDialog;
    GLImageView previewImage;
    ThemeManager themeManager;
    private String managerPackage;
    private String managerServiceClass;
    private DebugMenuHelper debugMenuHelper;
    /**
     * Time of the previous volume-down release and the run length of quick releases, used by
     * onKeyUp to open the debug menu.
     */
    private long lastVolumeDownTime;
    private int volumeDownCount;
    String title;
    /**
     * Set from the "from_theme_center" intent extra. It only feeds the "inlet" field of the
     * activation report.
     */
    private boolean fromThemeCenter = false;
    boolean initialized = false;
    /**
     * Computed in onCreate: true only when the policy has not been agreed and is required.
     */
    private boolean showGdprPolicy = true;
    Timer timeoutTimer;
    /**
     * Defaults stay in use until updateScreenSize runs. Both values always describe portrait
     * orientation, because landscape metrics are swapped.
     */
    private static int screenWidth = 480;
    private static int screenHeight = 800;


    /**
     * Static, so every instance shares these and the last onCreate wins.
     */
    static Context appContext = null;
    private static Application application = null;
    private static String themeId = null;
    private static String themeKey = null;

    /**
     * The listener, the connection and the handler each receive this activity at construction.
     */
    private com.android.inputmethod.keyboard.KeyboardActionListener keyboardListener = new KeyboardActionListener(this);

    private ThemeServiceConnection serviceConnection = new ThemeServiceConnection(this);

    Handler handler = new ThemeHandler(this);

    private static String themeName = null;

    /**
     * 启动主题列表
     */
    final void launchThemeCenter() {
        // Explicit package plus a custom action. If the theme center is not installed, the launch
        // exception is swallowed and nothing happens.
        Intent intent = new Intent("cmcm.keyboard.theme.center");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setPackage("panda.keyboard.emoji.theme");
            intent.putExtra("start_from_apk_apply_theme", true);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void bindThemeService() {
        Intent intent = new Intent("android.service.keyboardTheme.ManagerService");
        // Requires managerPackage and managerServiceClass, which only getThemeStatus fills.
        // Binding goes through the application context, and onDestroy unbinds through the same
        // context.
        intent.setClassName(managerPackage, managerServiceClass);

        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    private void initContentView() {
        setContentView(R.layout.activity_main);
        container = (RelativeLayout) this.findViewById(R.id.container);

        // The detail view is created and attached first, because the preview lookup below uses its
        // context's package name.
        View view = createThemeDetailView();
        container.addView(view);

        FrameLayout kvContainer = (FrameLayout) findViewById(R.id.keyboard_container);
        glRootLayout = new GLRelativeLayout(this);
        kvContainer.addOnLayoutChangeListener(new KeyboardContainerLayoutListener(this, kvContainer));
        initGLContainer(kvContainer);

        previewImage = new GLImageView(this);
        glRootLayout.addView(previewImage);
        // Prefers the small preview drawable stretched with FIT_XY. Otherwise it falls back to the
        // full preview drawn with MATRIX. If neither resource exists, imageId stays 0.
        int imageId = getResources().getIdentifier("keyboard_theme_preview_small", "drawable",
                themeDetailView.getContext().getPackageName());
        if (imageId == 0) {
            imageId = getResources().getIdentifier("keyboard_theme_preview", "drawable",
                    themeDetailView.getContext().getPackageName());
            previewImage.setScaleType(GLImageView.ScaleType.MATRIX);
        } else {
            previewImage.setScaleType(GLImageView.ScaleType.FIT_XY);
        }
        previewImage.setImageResource(imageId);


        setGLContentView(glRootLayout);
    }

    protected abstract String loadThemeName();


    protected abstract String loadThemeKey();

    protected abstract String loadThemeId();

    protected abstract int getMinVersionCode();

    public static Context getAppContext() {
        return appContext;
    }

    public static Application getApp() {
        return application;
    }


    public static String getThemeName() {
        return themeName;
    }

    public static String getThemeId() {
        return themeId;
    }

    public static String getThemeKey() {
        return themeKey;
    }


    @Override
    public void onClick(View v) {
        // Only the apply/download control is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.theme_controll) {
            LauncherStatus status = getThemeStatus();
            String button;
            if (status == LauncherStatus.CanApply) {
                ((HighlightTextView) v).onApplyClick();
                // managerPackage was just refreshed by getThemeStatus above. A manager older than
                // getMinVersionCode gets the guide dialog instead of applying.
                if (!isPackageVersionAtLeast(getMinVersionCode())) {
                    showGuideDialog(false);
                } else if (themeManager != null) {
                    showLoadingDialog();
                } else {
                    // The connection is prepared before binding; once connected it presumably
                    // holds themeManager, and the next tap then takes the loading-dialog branch.
                    serviceConnection.prepare();
                    bindThemeService();
                }
                // Report code "2" means the apply path and "1" means the store path.
                button = "2";
            } else {
                // True for UnInstall and false for NeedUpdate. The flag is passed to
                // openStorePage, whose code does not read it.
                final boolean update = status == LauncherStatus.UnInstall;
                openStorePage(this, buildStoreUrl(this), update);
                button = "1";
            }
            BehaviorReporter.getInstance().report(true, "cminputbeautify_guide_click",
                    "click", button);
        }
    }

    /**
     * Scans every service that handles the manager action. The last matching entry wins: the known
     * theme-center package is mapped to a fixed service class, and any other package keeps its
     * declared service name. Found values persist in the fields and are never reset, so a later
     * call with no matching service still checks the package found earlier. The result is
     * UnInstall when no package is known or its info lookup fails, NeedUpdate when versionCode is
     * below 1, and CanApply otherwise.
     */
    final LauncherStatus getThemeStatus() {
        PackageManager manager = getPackageManager();
        // Returns before the fields are touched, so a null manager leaves any earlier
        // managerPackage in place.
        if (manager == null) {
            return LauncherStatus.UnInstall;
        }

        Intent intent = new Intent("android.service.keyboardTheme.ManagerService");
        List<ResolveInfo> infoList = null;
        try {
            infoList = getPackageManager().queryIntentServices(intent, PackageManager.GET_SERVICES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (infoList != null) {
            for (ResolveInfo info : infoList) {
                if (info != null && info.serviceInfo != null) {
                    String packagename = info.serviceInfo.packageName;
                    if (!TextUtils.isEmpty(packagename)) {
                        if ("panda.keyboard.emoji.theme".equals(packagename)) {
                            this.managerPackage = "panda.keyboard.emoji.theme";
                            managerServiceClass =
                                    "com.cmcm.keyboard.theme.ThemeManagerService";
                        } else {
                            this.managerPackage = packagename;
                            managerServiceClass = info.serviceInfo.name;
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(managerPackage)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = manager.getPackageInfo(managerPackage, 0);
            } catch (Exception e) {
                // 没有安装
            }
            if (packageInfo != null) {
                // Example: versionCode 0 gives NeedUpdate; versionCode 1 or more gives CanApply.
                return packageInfo.versionCode < 1 ? LauncherStatus.NeedUpdate
                        : LauncherStatus.CanApply;
            }
        }

        return LauncherStatus.UnInstall;
    }

    /**
     * Static, so the ScreenMetrics scaling in setupGlKeyboard is applied at most once per process,
     * even when the activity is recreated.
     */
    private static boolean scaleApplied = false;


    /**
     * Example: with theme_id "abc" and channel "x", the URL ends in
     * "utm_source%3Dk_theme_abc%26cm_cn%3Dx". If the theme_id resource is missing, resId is 0 and
     * getString throws Resources.NotFoundException.
     */
    public static String buildStoreUrl(Context context) {
        int resId = context.getResources().getIdentifier("theme_id", "string", context.getPackageName());
        String therme_id = context.getResources().getString(resId);
        return playStoreUrl + therme_id + "%26cm_cn%3D" + ChannelUtils.getChannel(getAppContext());
    }

    private View createThemeDetailView() {
        themeDetailView = (ThemeDetail) LayoutInflater.from(this).inflate(R.layout.theme_detail, null);
        themeDetailView.setOnThemeClickListener(this);
        // When a navigation bar exists, the apply control is lifted 20dp further from the bottom
        // so the bar does not cover it.
        if (hasNavigationBar()) {
            View controllThemeButtonView = themeDetailView.findViewById(R.id.theme_controll);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) controllThemeButtonView.getLayoutParams();
            params.bottomMargin += DisplayUtil.dpToPx(20.0F);
            controllThemeButtonView.setLayoutParams(params);
        }
        // Sets the control's initial state. PackageChangeReceiver is registered below to react to
        // later installs and removals.
        LauncherStatus status = getThemeStatus();
        themeDetailView.setLauncherStatus(status);
        WindowManager manager = (WindowManager) themeDetailView.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Makes the detail view at least one full display height tall.
        themeDetailView.setMinimumHeight(manager.getDefaultDisplay()
                .getHeight());

        packageReceiver = new PackageChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package add and remove broadcasts carry package: URIs, so without this data scheme the
        // filter would match none of them. The receiver is unregistered in onDestroy.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        return themeDetailView;
    }


    final void showLoadingDialog() {
        // Any earlier dialog is dismissed first so dialogs never stack. The request still starts
        // when the activity is finishing; only show() is skipped.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            loadingDialog.show();
        }

        // The theme id serves as the referrer of the remote request.
        requestRemoteConfig(loadThemeId());
    }

    /**
     * The scale is the container width divided by the screen width. Example: 720 px on a 1080 px
     * screen gives about 0.667. The same value goes to the provider, the suggestion strip and,
     * once per process, the global ScreenMetrics fields.
     */
    final void setupGlKeyboard(final FrameLayout kvContainer, final GLRelativeLayout glRootLayout) {
        ThemeApkProvider provider = new ThemeApkProvider(this);
        float scale = (float) kvContainer.getWidth()
                / getResources().getDisplayMetrics().widthPixels;
        provider.setScale(scale);
        if (!scaleApplied) {
            ScreenMetrics.density *= scale;
            ScreenMetrics.scale *= scale;
            ScreenMetrics.halfScale *= scale;
            ScreenMetrics.thirdScale *= scale;
            ScreenMetrics.twoThirdScale *= scale;
            scaleApplied = true;
        }

        // The provider is installed before the keyboard library and the theme manager are
        // initialised, and before the layout below is inflated.
        KeyboardBaseProvider.setInstance(provider);
        com.android.inputmethod.latin.KeyboardLibrary.init(this);
        com.android.inputmethod.theme.ThemeManager.getInstance().init(this);
        GLView view = com.cmcm.gl.view.LayoutInflater.from(this).inflate(R.layout.virtual_keyboard, glRootLayout);
        com.android.inputmethod.theme.Theme theme = com.android.inputmethod.theme.ThemeManager.getInstance().getCurrentTheme();
        com.android.inputmethod.keyboard.glEffect.view.GlEffectView bgEffectView =
                (com.android.inputmethod.keyboard.glEffect.view.GlEffectView) view.findViewById(R.id.bg_view);
        bgEffectView.addOnLayoutChangeListener(new EffectViewLayoutListener(this, bgEffectView));
        keyboardView = (BaseKeyboardView) view.findViewById(R.id.keyboard_view);
        suggestionContainer = (FakeSuggestionContainer) view.findViewById(R.id.suggestion_strip_view_group);
        applySuggestionBackground(view);
        suggestionContainer.setScale(scale);
        if (theme != null) {
            com.android.inputmethod.keyboard.glEffect.KeyboardGlEffect glEffect = theme.getGlEffect();
            if (glEffect != null) {
                glEffect.accept(bgEffectView);
                if (glEffect.getThemeLayer() != null) {
                    // The theme layer is shifted by minus the container's top. Example: a
                    // container top of 600 px gives an offset of -600.
                    int offset = kvContainer.getTop();
                    glEffect.getThemeLayer().setOffset(-offset);
                }
                glEffect.getAnimator().start();
            }
        }
        // Builds the alphabet layout into the view before the preview, sliding and gesture options
        // and the action listener are set.
        setupKeyboardView(this, KeyboardLayoutSet.ELEMENT_ALPHABET, keyboardView);
        keyboardView.setKeyPreviewPopupEnabled(true);
        keyboardView.setSlidingKeyInputPreviewEnabled(true);
        keyboardView.setGestureHandlingEnabledByUser(true, true, true);
        keyboardView.setKeyboardActionListener(keyboardListener);
        // While the theme is still loading, this activity registers as a listener and
        // onThemeLoaded runs later; onDestroy removes the listener. Otherwise the demo typing
        // starts at once.
        if (com.android.inputmethod.theme.ThemeManager.getInstance().isLoading()) {
            com.android.inputmethod.theme.ThemeManager.getInstance().addListener(this);
        } else {
            onThemeLoaded();
        }
    }

    /**
     * Configures a plain text field with a GO action at the default keyboard size. The voice key
     * is on, the language switch key and the number row are off, and the current subtype is used.
     */
    private void setupKeyboardView(final Context context, final int keyboardType,
                                   BaseKeyboardView keyboardView) {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.imeOptions = EditorInfo.IME_ACTION_GO;
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        KeyboardLayoutSet.Builder keyboardBuilder = new KeyboardLayoutSet.Builder(context, editorInfo);
        final Resources res = getResources();

        final int keyboardWidth = com.android.inputmethod.keyboard.utils.ResourceUtils.getDefaultKeyboardWidth(res);
        final int keyboardHeight = com.android.inputmethod.keyboard.utils.ResourceUtils.getDefaultKeyboardHeight(res);
        keyboardBuilder.setKeyboardGeometry(keyboardWidth, keyboardHeight);
        keyboardBuilder.setVoiceInputKeyEnabled(true);
        keyboardBuilder.setLanguageSwitchKeyEnabled(false);
        keyboardBuilder.setNumberRowEnabled(false);
        keyboardBuilder.setSubtype(com.android.inputmethod.latin.SubtypeUtils.getCurrentSubtype());

        keyboardView.setKeyboard(keyboardBuilder.build().getKeyboard(keyboardType));
    }

    /**
     * Each letter's key press is scheduled 300 ms after the previous one, starting at 1000 ms.
     * Example: "h" at 1000, "e" at 1300, the eighth letter "y" at 3100.
     */
    @Override
    public void onThemeLoaded() {
        // 在预览键盘上逐个模拟按键输入演示文字
        String text = "heydeisy";
        for (int i = 0; i < text.length(); ++i) {
            int code = text.codePointAt(i);
            keyboardView.simulateKeyPress(keyboardView.getKeyboard().getKey(code), 300 * i + 1000);
        }
    }

    /**
     * The GL root is always painted black. If the cloud strip drawable exists, the strip takes the
     * btn_keyboard_suggest_strip drawable. Otherwise the strip is transparent and the inflated
     * root gets input_ime_background when that drawable exists.
     */
    private void applySuggestionBackground(GLView rootView) {
        glRootLayout.setBackgroundColor(Color.BLACK);
        int id = getResources().getIdentifier("btn_keyboard_cloud_suggest_strip", "drawable",
                getPackageName());
        if (id != 0) {
            id = getResources().getIdentifier("btn_keyboard_suggest_strip", "drawable",
                    getPackageName());
            suggestionContainer.setBackgroundResource(id);
        } else {
            suggestionContainer.setBackgroundColor(Color.TRANSPARENT);
            id = getResources().getIdentifier("input_ime_background", "drawable",
                    getPackageName());
            if (id != 0) {
                rootView.setBackgroundResource(id);
            }
        }
    }

    /**
     * The update flag picks both the body text and the button label; onClick always passes false.
     * Any failure while building the content is swallowed, and the builder is still shown.
     */
    private void showGuideDialog(final boolean update) {
        final GuideDialogBuilder builder = new GuideDialogBuilder(this);
        final GuideDialogListener listener =
                new GuideDialogListener(this, update, builder);
        try {
            View contentView = LayoutInflater.from(this)
                    .inflate(R.layout.launcher_guide_install_layout, null);
            TextView guideTitleTextView = (TextView) contentView.findViewById(R.id.guide_word_title);
            guideTitleTextView.getPaint().setFakeBoldText(true);

            String content = getString(update ? R.string.keyboard_guide_uninstall_word
                    : R.string.keyboard_guide_content_word);
            try {
                // Removes every newline, so "a\nb" becomes "ab".
                Pattern pattern = Pattern.compile("\n");
                Matcher matcher = pattern.matcher(content);
                content = matcher.replaceAll("");
            } catch (Exception e) {

            }

            ((TextView) contentView.findViewById(R.id.guide_word_content)).setText(content);

            builder.setGuideContent(
                    contentView,
                    update ? R.string.theme_detail_btn__install
                            : R.string.theme_detail_btn_update, -1, listener, null);
        } catch (Throwable e) {
        }

        builder.show();
    }

    /**
     * Returns false when managerPackage is null or not installed, since the lookup exception is
     * caught. Example: minimum 5 with an installed version of 4 returns false.
     */
    private boolean isPackageVersionAtLeast(int versionCode) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    managerPackage, 0);
            if (packageInfo.versionCode >= versionCode) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Any pending timeout is cancelled before a new one is scheduled, so only one is ever armed.
     * 60 * 1000 gives a 60000 ms limit.
     */
    private void requestRemoteConfig(String referrer) {
        final RequestCallback callback = new RequestCallback(this);
        new RemoteConfigTask(this, referrer, callback)
                .execute();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new RequestTimeoutTask(this), 60 * 1000);
    }

    /**
     * Returns true whenever both arguments are non-null, even if the launch then throws, for
     * example when the Play Store app is absent. The intent is restricted to the Play Store
     * package, and NEW_TASK lets a non-activity context start it.
     */
    boolean openStorePage(final Context context, final String storeUrl,
                                  final boolean update) {
        boolean ret = false;
        if (context != null && storeUrl != null) {
            ret = true;
            Uri uri = Uri.parse(storeUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
        return ret;
    }


    /**
     * true sets FULLSCREEN and clears FORCE_NOT_FULLSCREEN. false only adds FORCE_NOT_FULLSCREEN
     * and leaves FULLSCREEN set.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window and system UI flags are set before super.onCreate and before any content view
        // exists.
        applyImmersiveFlags(this);
        super.onCreate(savedInstanceState);
        // The static theme fields are filled before initContentView and initPolicyView, which
        // reads themeName.
        appContext = getApplicationContext();
        application = getApplication();
        themeId = loadThemeId();
        themeKey = loadThemeKey();
        themeName = loadThemeName();

        debugMenuHelper = new DebugMenuHelper(getApplicationContext());
        Intent intent = getIntent();
        fromThemeCenter = intent.getBooleanExtra("from_theme_center", false);
        showGdprPolicy = !GdprChecker.isPolicyAgreed()
                && GdprChecker.isPolicyRequired();
        setFullscreen(true);
        // Screen size is recorded before the views are built.
        updateScreenSize(this);
        initContentView();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is read before it is forced to true, so the report sends "1" only on the
        // first launch and "2" afterwards.
        boolean enabled = prefs.getBoolean("pref_keyboard_theme", false);
        if (!enabled) {
            prefs.edit().putBoolean("pref_keyboard_theme", true).apply();
        }

        LauncherStatus status = getThemeStatus();
        // While the consent panel is up, the detail view's click listener is removed so the apply
        // control cannot be used. The dim overlay is created once and reused. 0xCC000000 is black
        // at alpha 204 of 255, about 80%.
        if (showGdprPolicy) {
            initPolicyView();
            themeDetailView.setOnThemeClickListener(null);
            if (overlayLayout == null) {
                overlayLayout = new FrameLayout(this);
                overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                overlayLayout.setBackgroundColor(0xCC000000);
            }
            container.addView(overlayLayout);
            container.addView(policyView);
            BehaviorReporter.getInstance().report(true, "cminputbeautify_gdpr",
                    "onshow", "1");
        }
        // "inlet" is "1" only when launched from the theme center. "keyboard_installed" is "0"
        // only for UnInstall, so NeedUpdate counts as installed.
        BehaviorReporter.getInstance()
                .report(
                        true,
                        "cminputbeautify_active",
                        "action",
                        enabled ? "2" : "1",
                        "inlet",
                        fromThemeCenter ? "1" : "2",
                        "keyboard_installed",
                        status == LauncherStatus.UnInstall ? "0" : "1"
                );
    }

    /**
     * 初始化gdpr的合规界面
     */
    private void initPolicyView() {
        // The panel is centred in the container with 16dp side margins and wraps its content
        // height. getMinVersionCode is passed as the icon argument.
        policyView = (EuropeProtocolView) LayoutInflater.from(this).inflate(R.layout.europe_policy_layout, null);
        policyView.setThemeName(themeName);
        policyView.setIconDrawable(getMinVersionCode());
        policyView.setOperateListener(new PolicyOperateListener(this));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dpToPx(16.0F);
        params.rightMargin = DisplayUtil.dpToPx(16.0F);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        policyView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        // The service is only unbound when themeManager is non-null.
        if (themeManager != null) {
            getApplicationContext().unbindService(serviceConnection);
        }
        dismissLoadingDialog();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }

        com.android.inputmethod.theme.ThemeManager.getInstance().release();
        KeyboardLayoutSet.clearKeyboardCache();
        // The action listener is detached before the view is released. super.onDestroy runs last,
        // after all GL and keyboard state is torn down.
        if (keyboardView != null) {
            keyboardView.setKeyboardActionListener(null);
            keyboardView.release();
        }
        com.android.inputmethod.latin.KeyboardLibrary.getInstance().release();

        if (suggestionContainer != null) {
            suggestionContainer.release();
        }
        com.android.inputmethod.theme.ThemeManager.getInstance().removeListener(this);
        GLEngine.getInstance().detachView(glRootLayout);
        com.cmcm.gl.view.LayoutInflater.release(this);

        super.onDestroy();
    }

    void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // No counting happens while the debug menu is showing.
        if (DebugMenuHelper.showing) {
            return super.onKeyUp(keyCode, event);
        }
        // 1秒内连续按音量下键超过15次打开调试菜单
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            final long now = System.currentTimeMillis();
            // The run restarts at 0 whenever the gap is 1000 ms or more. Trace: the first release
            // sets 0, and each following release within a second of the previous one adds 1. The
            // count reaches 16 on the 17th release, and the menu then opens on every further quick
            // release.
            if (now - lastVolumeDownTime < 1000) {
                ++volumeDownCount;
            } else {
                volumeDownCount = 0;
            }
            lastVolumeDownTime = now;
            if (volumeDownCount > 15) {
                debugMenuHelper.show(this);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * In landscape the metrics are swapped, so the stored values are portrait-oriented. Example:
     * 1920x1080 in landscape stores width 1080 and height 1920.
     */
    public static void updateScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        } else {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    /**
     * Returns 480 until updateScreenSize has run.
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    @Override
    protected void onPause() {
        // The detail view and the current theme's GL effect are paused here and resumed in
        // onResume, before the superclass call.
        if (themeDetailView != null) {
            themeDetailView.pause();
        }
        com.android.inputmethod.theme.Theme theme =
                com.android.inputmethod.theme.ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && theme.getGlEffect() != null) {
            theme.getGlEffect().onHide();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (themeDetailView != null) {
            themeDetailView.resume();
        }

        com.android.inputmethod.theme.Theme theme =
                com.android.inputmethod.theme.ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && theme.getGlEffect() != null) {
            theme.getGlEffect().onShow();
        }
        super.onResume();
    }

    /**
     * 隐藏statusbar和navigatorbar
     */
    public static void applyImmersiveFlags(final Activity activity) {
        // Window flags by API level: translucent status and navigation bars on 19 and 20, system
        // bar background drawing on 21 and above, and no window flags below 19.
        int flags = 0;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        activity.getWindow().addFlags(flags);

        final boolean hasNavBar = hasNavigationBar();
        // Starts from the current visibility so existing flags are kept. Navigation is hidden only
        // when a bar exists, FULLSCREEN needs API 16, and sticky immersive needs API 19 plus a
        // navigation bar.
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (hasNavBar)
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasNavBar)
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Always false on API 19 and below. Above that, it asks the window manager service through
     * reflection on android.os.ServiceManager and IWindowManager$Stub. Any failure leaves the
     * result false.
     */
    public static boolean hasNavigationBar() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            return false;
        boolean hasBar = false;
        try {
            Class<?> serviceManagerClass = Class
                    .forName("android.os.ServiceManager");
            Method method = serviceManagerClass.getMethod("getService",
                    String.class);
            IBinder binder = (IBinder) method.invoke(serviceManagerClass,
                    "window");
            Class<?> stubClass = Class
                    .forName("android.view.IWindowManager$Stub");

            Method asInterfaceMethod = stubClass.getMethod("asInterface",
                    IBinder.class);
            Object obj = asInterfaceMethod.invoke(stubClass, binder);
            Method hasNavBar = obj.getClass().getMethod("hasNavigationBar");
            hasBar = (Boolean) hasNavBar.invoke(obj);
        } catch (Throwable e) {

        }
        return hasBar;
    }

}
