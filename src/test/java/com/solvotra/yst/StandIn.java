/*
 * Starts one ContentServer per JVM on a free port and points TextLinkUtil's host, image host and
 * weixinApi at it. waitFor lets a test block on work that the app's worker threads post back to
 * the main looper.
 */
package com.solvotra.yst;

import app.richtext.TextLinkUtil;
import stubs.ContentServer;

/** Points the app at the content-server stand-in (stubs/), started once per test run. */
public final class StandIn {
    private static ContentServer server;

    private StandIn() {
    }

    public static synchronized ContentServer start() {
        try {
            // Port 0 lets the system pick a free port. The server is created once and reused, so a
            // later call only rewrites the three TextLinkUtil fields, which undoes any test that
            // pointed host elsewhere.
            if (server == null) server = ContentServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        TextLinkUtil.host = "127.0.0.1:" + server.port();
        TextLinkUtil.imageHost = TextLinkUtil.host;
        TextLinkUtil.weixinApi = "http://" + TextLinkUtil.host;
        return server;
    }

    /** Runs the main looper until the condition holds (the app's workers are real threads). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // Gives up with an AssertionError after 30 s. Between checks it runs the queued
        // main-looper tasks and sleeps 20 ms so the worker threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One final idle runs any callbacks posted in the same pass that made the condition true.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
