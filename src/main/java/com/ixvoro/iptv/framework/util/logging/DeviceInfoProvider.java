/*
 * Collects a process-wide description of the device for log entries: device name, OS, OS version,
 * local IPv4 address and, once it is set, the client id. The map is built lazily on the first
 * getDeviceInfo call and then shared, so setClientId writes into the same map that later reads
 * see. getLocalIpAddress is static and scans the interfaces again on each call; StructuredLogger
 * calls it for every entry and uses the cached "ip" value only as its fallback.
 */
package com.ixvoro.iptv.framework.util.logging;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

import singleton.InstanceFactory;

public final class DeviceInfoProvider {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers still build the map only
     * once, and the ConcurrentHashMap lets setClientId write while loggers read.
     */
    public final Lazy<Map<String, String>> deviceInfoCache;
    /**
     * The process-wide provider, got through lock.getOrCreate(context) as StructuredLogger does.
     */
    public static final InstanceFactory<DeviceInfoProvider> lock = new InstanceFactory<>(DeviceInfoProvider::new);
    /**
     * Set only by setClientId; StructuredLogger checks it before it looks at the map's "client_id"
     * entry.
     */
    public String clientId;

    public DeviceInfoProvider(Context context) {
        // Built once, on first use: device name, OS and OS version, and the IP found then. The
        // map takes puts (setClientId).
        this.deviceInfoCache = LazyKt.lazy(() -> {
            Map<String, String> info = new ConcurrentHashMap<>();
            // ConcurrentHashMap rejects null values, so each missing build field gets a text
            // default before it is put.
            String manufacturer = Build.MANUFACTURER == null ? "Unknown" : Build.MANUFACTURER;
            String model = Build.MODEL == null ? "Unknown" : Build.MODEL;
            info.put("device", manufacturer + " " + model);
            info.put("os", "Android");
            info.put("os_ver", Build.VERSION.RELEASE == null ? "Unknown" : Build.VERSION.RELEASE);
            String ip = getLocalIpAddress();
            info.put("ip", ip == null ? "unknown" : ip);
            return info;
        });
    }

    public final Map<String, String> getDeviceInfo() {
        return this.deviceInfoCache.getValue();
    }

    /** Returns the first non-loopback address without ':' (no IPv6), preferring wlan0 and eth0. */
    public static String getLocalIpAddress() {
        try {
            ArrayList interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            // First pass goes through wlan0 and then eth0, in that order, so a suitable address on
            // wlan0 wins even when eth0 also has one.
            for (String str : Arrays.asList("wlan0", "eth0")) {
                for (NetworkInterface iface : (ArrayList<NetworkInterface>) interfaces) {
                    if (Intrinsics.areEqual(iface.getName(), str)) {
                        for (InetAddress addr : Collections.list(iface.getInetAddresses())) {
                            if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                                String hostAddress = addr.getHostAddress();
                                // Rejecting any address that contains ':' drops IPv6 forms and
                                // leaves only dotted IPv4 text such as 192.168.1.20.
                                if (hostAddress != null && !hostAddress.contains(":")) {
                                    return hostAddress;
                                }
                            }
                        }
                    }
                }
            }
            // Second pass takes any interface, in the order the system listed them, with the same
            // filters.
            Iterator it3 = interfaces.iterator();
            while (it3.hasNext()) {
                Iterator it4 = Collections.list(((NetworkInterface) it3.next()).getInetAddresses()).iterator();
                while (it4.hasNext()) {
                    InetAddress inetAddr = (InetAddress) it4.next();
                    if (!inetAddr.isLoopbackAddress() && !inetAddr.isLinkLocalAddress()) {
                        String hostAddress2 = inetAddr.getHostAddress();
                        if (hostAddress2 != null && !hostAddress2.contains(":")) {
                            return hostAddress2;
                        }
                    }
                }
            }
        } catch (Exception e4) {
            // Any failure during the scan is logged here and ends in the null below instead of
            // propagating.
            Log.w("DeviceInfoProvider", "Error getting IP address", e4);
        }
        return null;
    }

    public final void setClientId(String login) {
        Intrinsics.checkNotNullParameter(login, "login");
        this.clientId = login;
        // Calling getDeviceInfo builds the lazy map if it does not exist yet, so the id always
        // lands in the shared map.
        getDeviceInfo().put("client_id", login);
    }
}
