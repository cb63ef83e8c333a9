/*
 * Detects whether the screen has a notch and records the status bar height in static state.
 * initCheckNotchScreen chooses its method by API level. On P and above it posts a runnable that
 * reads the DisplayCutout once the decor view is attached, so isNotch and _statusHeight are set
 * later, not when the call returns. From O up to below P it asks vendor-specific APIs via
 * reflection and system features, then reads the status bar height through reflection on an
 * internal dimen. Below O nothing is detected. getInstance keeps the first Context it receives in
 * a static field, and isNotch() and getStatusHeight return whatever the last detection stored.
 */
package com.lansaren.kylin.mysdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NotchScreenManager {
    @SuppressLint("StaticFieldLeak")
    private static NotchScreenManager instance;
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Feature flag passed to vivo's FtFeature.isFeatureSupport in hasNotchAtVivo; VIVO_FILLET is
     * declared alongside it but never passed here.
     */
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角

    private boolean isNotch = false;
    /**
     * -1 means not measured. It stays -1 below O, on P and above when there is no cutout or no
     * insets, and when the reflection lookup fails.
     */
    private static int _statusHeight = -1;

    /**
     * Writes the static context, but only the first construction happens, so later Context
     * arguments never replace it.
     */
    private NotchScreenManager(Context temp) {
        context = temp;
    }

    /**
     * Lazy singleton without synchronization; the context argument is used only on the first call.
     */
    public static NotchScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotchScreenManager(context);
        }
        return instance;
    }

    public boolean isNotch() {
        return isNotch;
    }

    /**
     * 初始化
     */
    public void initCheckNotchScreen(final Activity activity) {
        Log.v("NotchScreenManager", "检测流海：-0");

        if (activity != null) {
            Log.v("NotchScreenManager", "检测流海：-1");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Log.v("NotchScreenManager", "检测流海：-3");
                // Android 9 及以上才有该API
                final View decorView = activity.getWindow().getDecorView();
                if (decorView != null) {
                    // Posted so that it runs after the view is attached; getRootWindowInsets
                    // returns null before that, which would wrongly report no notch.
                    decorView.post(new Runnable() {
                        @Override
                        public void run() {
                            WindowInsets windowInsets = decorView.getRootWindowInsets();
                            if (windowInsets != null) {
                                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                if (displayCutout == null) {
                                    isNotch = false;
                                } else {
                                    Log.v("NotchScreenManager", "检测流海：-4");
                                    List<Rect> rectListBounds = displayCutout.getBoundingRects();
                                    // A cutout object with an empty list of bounding rects still
                                    // counts as no notch.
                                    isNotch = rectListBounds != null && rectListBounds.size() != 0;

                                    // The top safe inset stands in for the status bar height; with
                                    // no cutout, _statusHeight keeps its previous value.
                                    _statusHeight = displayCutout.getSafeInsetTop();
                                }
                            } else {
                                isNotch = false;
                                Log.v("NotchScreenManager", "检测流海：-5");
                            }
                        }
                    });
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.v("NotchScreenManager", "检测流海：-2");
                try {
                    String deviceString = "当前设备是:";
                    // The || chain short-circuits, so the checks run Huawei, MIUI, vivo, OPPO and
                    // stop at the first that returns true; each check returns false on its own
                    // failure.
                    isNotch = hasNotchAtHuawei() || hasNotchAtMIUI() || hasNotchAtVivo() || hasNotchAtOPPO();
                    // Used only to label the log line; the Rom checks run independently of which
                    // vendor check returned true.
                    if (Rom.isEmui()) {
                        deviceString += "Huawei";
                    } else if (Rom.isVivo()) {
                        deviceString += "Vivo";
                    } else if (Rom.isOppo()) {
                        deviceString += "Oppo";
                    } else if (Rom.isMiui()) {
                        deviceString += "Xiaomi";
                    }

                    try {
                        // The internal dimen field holds a resource id, which is then resolved to
                        // pixels with the stored context; any failure leaves _statusHeight
                        // unchanged.
                        Class<?> c = Class.forName("com.android.internal.R$dimen");
                        Object obj = c.newInstance();
                        Field temp = c.getField("status_bar_height");
                        int height = Integer.parseInt(temp.get(obj).toString());
                        _statusHeight = context.getResources().getDimensionPixelSize(height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.v("NotchScreenManager", deviceString + ",是否凹面屏:" + isNotch);
                } catch (Exception e) {
                    Log.v("NotchScreenManager", e.getStackTrace() + "," + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        // Logged on every path, with the same text as the null-insets case, so the log alone
        // cannot tell the two apart.
        Log.v("NotchScreenManager", "检测流海：-5");

    }

    /**
     * 检测Android P或更高版本是否刘海屏
     *
     * @param activity activity
     * @return
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static DisplayCutout isAndroidP(final Activity activity) {
        // Returns null when the insets are not yet available, such as before the view is attached,
        // or below P; a null activity throws.
        final View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    return windowInsets.getDisplayCutout();
                }
            }
        }
        return null;
    }


    /**
     * Returns 0 on non-MIUI ROMs, when the property is unset (0 is the default passed in), or when
     * the reflection fails.
     */
    public static int getInt(String key, Activity activity) {
        int result = 0;
        if (Rom.isMiui()) {
            try {
                ClassLoader cl = activity.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("rawtypes")
                Class[] paramTypes = {String.class, int.class};
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = {new String(key), new Integer(0)};
                // getInt is static, so the receiver argument is ignored by invoke.
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 华为是否有刘海屏
     *
     * @return 是否有刘海
     */
    public boolean hasNotchAtHuawei() {
        // The null check only logs; the next dereference then throws a NullPointerException, which
        // the generic catch turns into false.
        if (context == null) {
            Log.v("NotchScreenManager", "context == null ");
        }
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Log.v("NotchScreenManager", "hasNotchAtHuawei == 0 " + ret);
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Log.v("NotchScreenManager", "hasNotchAtHuawei == 1 " + ret);
            @SuppressWarnings("unchecked")
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Static call on the vendor utility class; the result is true only when that class
            // exists and reports a notch.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            Log.v("NotchScreenManager", "hasNotchAtHuawei == 2 " + ret);
        } catch (ClassNotFoundException e) {
            Log.v("NotchScreenManager", "hasNotchAtHuawei ClassNotFoundException" + e.getMessage() + "." + e.getStackTrace());
        } catch (NoSuchMethodException e) {
            Log.v("NotchScreenManager", "hasNotchAtHuawei NoSuchMethodException" + e.getMessage() + "." + e.getStackTrace());
        } catch (Exception e) {
            Log.v("NotchScreenManager", "hasNotchAtHuawei Exception" + e.getMessage() + "." + e.getStackTrace());
        }
        return ret;
    }

    /**
     * VIVO是否有刘海屏
     *
     * @return
     */
    public boolean hasNotchAtVivo() {
        if (context == null) {
            Log.v("NotchScreenManager", "context == null ");
        }
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            @SuppressWarnings("unchecked")
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Asks whether the VIVO_NOTCH feature bit is supported; a missing class or method
            // leaves the result false.
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.v("NotchScreenManager", "hasNotchAtVivo ClassNotFoundException" + e.getMessage() + "." + e.getStackTrace());
        } catch (NoSuchMethodException e) {
            Log.v("NotchScreenManager", "hasNotchAtVivo NoSuchMethodException" + e.getMessage() + "." + e.getStackTrace());
        } catch (Exception e) {
            Log.v("NotchScreenManager", "hasNotchAtVivo Exception" + e.getMessage() + "." + e.getStackTrace());
        }
        return ret;
    }

    /**
     * OPPO是否有刘海屏
     *
     * @return
     */
    public boolean hasNotchAtOPPO() {
        if (context == null) {
            Log.v("NotchScreenManager", "context == null ");
        }
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            // OPPO reports the notch as a system feature, so no reflection is needed.
            ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.v("NotchScreenManager", "hasNotchAtOPPO Exception" + e.getMessage() + "." + e.getStackTrace());
        }
        return ret;
    }

    /**
     * 小米是否有刘海屏
     *
     * @return
     */
    public boolean hasNotchAtMIUI() {
        if (context == null) {
            Log.v("NotchScreenManager", "context == null ");
        }
        int result = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = new String("ro.miui.notch");
            params[1] = new Integer(0);
            // Reads ro.miui.notch with default 0; only the value 1 returns true, and any other
            // value gives false.
            result = (int) getInt.invoke(SystemProperties, params);

            if (result == 1) {
                return true;
            }
        } catch (Exception e) {
            Log.v("NotchScreenManager", "hasNotchAtMIUI Exception" + e.getMessage() + "." + e.getStackTrace());
        }
        return false;
    }

    /**
     * 获取状态栏高度
     * @param act
     * @return
     */
    public static int getStatusHeight(Context act) {
        // The argument is ignored; this returns the static cached value, which is -1 until a
        // detection has stored one.
        Log.v("NotchScreenManager", "[SCREEN_DEBUG] getStatusHeight():" + _statusHeight);
        return _statusHeight;
    }

}
