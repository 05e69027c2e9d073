/*
 * Holds what a network speed test needs: a background coroutine scope, a list of hosts to ping, a
 * list of test file URLs and a dedicated HTTP client. startSpeedTest runs the test as a coroutine
 * in that scope.
 */
package com.ixvoro.iptv.framework.util.network;

import android.content.Context;

import api.ApiClient;

import coroutines.DispatcherSet;
import coroutines.SupervisorTask;

import http.HttpClient;
import http.HttpClientBuilder;

import httputil.Durations;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.internal.d_2;
import kotlinx.coroutines.scheduling.c_2;

import tasks.CoroutineLauncher;

public final class SpeedTestTask {
    public final ApiClient client;
    public final d_2 scope;
    public final List pingHosts;
    public final List speedTestUrls;
    public final HttpClient okHttpClient;

    public SpeedTestTask(Context context, ApiClient client) {
        this.client = client;
        c_2 dispatcher = DispatcherSet.background;
        SupervisorTask job = com.bumptech.glide.c_2.b();
        dispatcher.getClass();
        // The scope is built from the background dispatcher together with the job made above, and
        // the task launched by startSpeedTest runs in it.
        this.scope = com.bumptech.glide.c_2.a(kotlin.coroutines.a_2.a(dispatcher, job));
        this.pingHosts = com.bumptech.glide.e_2.M(new String[]{"https://mirror-one.example/", "https://mirror-two.example/",
                "https://mirror-three.example/"});
        this.speedTestUrls = com.bumptech.glide.e_2.M(new String[]{"https://mirror-one.example/test_1mb.dat",
                "https://mirror-one.example/test_5mb.dat", "https://mirror-two.example/test_1mb.dat",
                "https://mirror-three.example/test_1mb.dat"});
        HttpClientBuilder builder = new HttpClientBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        // Timeouts are 10 s to connect, 15 s to read and 15 s to write, so a slow mirror fails
        // within these limits.
        builder.connectTimeout(10L, unit);
        builder.readTimeout(15L, unit);
        // The write timeout is stored in milliseconds, so 15 seconds becomes 15000.
        builder.writeTimeoutMillis = Durations.toMillis(15L, unit);
        builder.retryOnFailure = true;
        this.okHttpClient = new HttpClient(builder);
    }

    public final void startSpeedTest() {
        SpeedTestTask$startSpeedTest$1 block = new SpeedTestTask$startSpeedTest$1(this, null);
        // Returns at once; the test body runs in the launched coroutine, not on the caller's
        // thread.
        CoroutineLauncher.launchDefault(this.scope, null, null, block, 3);
    }
}
