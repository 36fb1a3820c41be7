/*
 * Stand-in for com.google.android.apps.analytics.d, the shrunk analytics tracker of the Google
 * Analytics for Android library that the game was built against (no registry serves it under
 * this name). It keeps only the members SolonGame calls and records what it is given, so that
 * tests can read the tracked account, referrer, custom variables and pages.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d {

    private static final d instance = new d();

    /** The account passed when the session was started. */
    public String account;

    /** The referrer (campaign) string. */
    public String referrer;

    /** Custom variables: slot -> {name, value}. */
    public final Map<Integer, String[]> variables = new HashMap<Integer, String[]>();

    /** Tracked page paths, in order. */
    public final List<String> pages = new ArrayList<String>();

    /** The tracker, one per process. */
    public static d a() {
        return instance;
    }

    /** Starts the session for an account. */
    public void a(String account, Context context) {
        this.account = account;
    }

    /** Called by the game after starting the session; records nothing. */
    public void d() {
    }

    /** Called by the game after starting the session; records nothing. */
    public void f() {
    }

    /** Sets the referrer (campaign) string. */
    public void b(String referrer) {
        this.referrer = referrer;
    }

    /** Sets a custom variable in a slot. */
    public void a(int slot, String name, String value) {
        variables.put(slot, new String[] {name, value});
    }

    /** Tracks a page view. */
    public void a(String page) {
        pages.add(page);
    }
}
