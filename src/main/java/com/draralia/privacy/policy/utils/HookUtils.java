package com.draralia.privacy.policy.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Keeps the device's Wi-Fi MAC address from the app until the user consents.
 *
 * hookMacAddress replaces the service interface inside the app's WifiManager (its hidden mService
 * field, an IWifiManager) with a dynamic proxy. The proxy forwards every call to the original
 * interface, and each WifiInfo it passes back (getConnectionInfo) has its MAC address replaced by
 * "02:00:00:00:00:00", the address Android reports when no real one may be given. A WifiManager
 * that hands out one kept WifiInfo object without asking its service is covered too: that object
 * is masked in place at hook time and its address is remembered.
 *
 * unHookMacAddress puts the original interface back, and the remembered address on the kept
 * object, so the real address is given again. The proxy itself holds what unhook needs, so a
 * second hook on a hooked manager does nothing. Failures (no such field on some Android version)
 * are logged and leave the manager as it was.
 */
public class HookUtils {
    private static final String MASKED_MAC_ADDRESS = "02:00:00:00:00:00";

    public static void hookMacAddress(String tag, Context context) {
        try {
            WifiManager wifiManager = wifiManager(context);
            Field serviceField = serviceField();
            Object service = serviceField.get(wifiManager);
            if (macHider(service) != null) {
                return;
            }
            Class<?> serviceClass = Class.forName("android.net.wifi.IWifiManager");
            MacHider hider = new MacHider(service);
            serviceField.set(wifiManager, Proxy.newProxyInstance(serviceClass.getClassLoader(),
                    new Class<?>[]{serviceClass}, hider));

            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                hider.mKeptInfo = info;
                hider.mKeptMacAddress = info.getMacAddress();
                setMacAddress(info, MASKED_MAC_ADDRESS);
            }
            Log.d(tag, "hookMacAddress done");
        } catch (Throwable e) {
            Log.e(tag, "hookMacAddress fail", e);
        }
    }

    public static void unHookMacAddress(String tag, Context context) {
        try {
            WifiManager wifiManager = wifiManager(context);
            Field serviceField = serviceField();
            MacHider hider = macHider(serviceField.get(wifiManager));
            if (hider == null) {
                return;
            }
            serviceField.set(wifiManager, hider.mService);
            if (hider.mKeptInfo != null) {
                setMacAddress(hider.mKeptInfo, hider.mKeptMacAddress);
            }
            Log.d(tag, "unHookMacAddress done");
        } catch (Throwable e) {
            Log.e(tag, "unHookMacAddress fail", e);
        }
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static Field serviceField() throws NoSuchFieldException {
        Field field = WifiManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        return field;
    }

    /** The proxy's handler when the service is our proxy, else null. */
    private static MacHider macHider(Object service) {
        if (service != null && Proxy.isProxyClass(service.getClass())
                && Proxy.getInvocationHandler(service) instanceof MacHider) {
            return (MacHider) Proxy.getInvocationHandler(service);
        }
        return null;
    }

    private static void setMacAddress(WifiInfo info, String macAddress) throws Exception {
        Method setter = WifiInfo.class.getDeclaredMethod("setMacAddress", String.class);
        setter.setAccessible(true);
        setter.invoke(info, macAddress);
    }

    private static class MacHider implements InvocationHandler {
        final Object mService;
        WifiInfo mKeptInfo;
        String mKeptMacAddress;

        MacHider(Object service) {
            mService = service;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result;
            try {
                result = method.invoke(mService, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (result instanceof WifiInfo) {
                setMacAddress((WifiInfo) result, MASKED_MAC_ADDRESS);
            }
            return result;
        }
    }
}
