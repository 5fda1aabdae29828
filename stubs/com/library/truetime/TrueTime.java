/*
 * Stand-in for the TrueTime network-time library, which no package registry serves. Written from
 * its callers (MosaicApplication's builder chain, CommonFunctions.getTrueTime): one SNTP query
 * (RFC 4330) to the configured host, the offset kept in memory and in the shared preferences cache.
 */
package com.library.truetime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class TrueTime {

    private static final TrueTime INSTANCE = new TrueTime();
    private static final long NTP_EPOCH_OFFSET = 2208988800L;

    private String ntpHost = "pool.ntp.org";
    private int timeoutMs = 30_000;
    private SharedPreferences cache;
    // network time minus elapsed realtime, once known
    private static volatile Long offset;

    public static TrueTime build() {
        return INSTANCE;
    }

    public TrueTime withNtpHost(String host) {
        ntpHost = host;
        return this;
    }

    /**
     * The flag is ignored here, whereas the library turns on its logging.
     */
    public TrueTime withLoggingEnabled(boolean enabled) {
        return this;
    }

    public TrueTime withConnectionTimeout(int timeout) {
        timeoutMs = timeout;
        return this;
    }

    public TrueTime withSharedPreferencesCache(Context context) {
        cache = context.getSharedPreferences("com.library.truetime", Context.MODE_PRIVATE);
        // The cached offset is reused even after a reboot, unlike the library, which drops a cache
        // saved before the current boot.
        if (offset == null && cache.contains("offset")) {
            offset = cache.getLong("offset", 0);
        }
        return this;
    }

    public void initialize() throws IOException {
        byte[] buffer = new byte[48];
        buffer[0] = 0x1B; // version 3, client mode
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            InetAddress address = InetAddress.getByName(ntpHost);
            long sentAt = SystemClock.elapsedRealtime();
            socket.send(new DatagramPacket(buffer, buffer.length, address, 123));
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            // The reply is used with no validity check here, unlike the library, which throws on
            // an invalid server reply.
            socket.receive(reply);
            long receivedAt = SystemClock.elapsedRealtime();
            long seconds = 0;
            for (int i = 40; i < 44; i++) {
                seconds = (seconds << 8) | (buffer[i] & 0xFF);
            }
            long fraction = 0;
            for (int i = 44; i < 48; i++) {
                fraction = (fraction << 8) | (buffer[i] & 0xFF);
            }
            long serverMs = (seconds - NTP_EPOCH_OFFSET) * 1000 + fraction * 1000 / 0x100000000L;
            offset = serverMs + (receivedAt - sentAt) / 2 - receivedAt;
            if (cache != null) {
                cache.edit().putLong("offset", offset).apply();
            }
        }
    }

    public static boolean isInitialized() {
        return offset != null;
    }

    /** Network time; throws IllegalStateException until initialize() has succeeded once. */
    public static Date now() {
        if (offset == null) {
            throw new IllegalStateException("TrueTime was not initialized successfully yet");
        }
        return new Date(SystemClock.elapsedRealtime() + offset);
    }
}
