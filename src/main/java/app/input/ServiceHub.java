package app.input;

import android.content.Intent;

import norrolio.gameconsole.services.SocialService;
import norrolio.gameconsole.services.SocialServiceException;

/**
 * Holds the connected social service (the console's or LocalSettings) and the worker queue that
 * runs SocialRequests against it.
 */
public final class ServiceHub {

    /**
     * The connected service. Set on the UI thread, read on the worker thread.
     */
    public static volatile SocialService socialService = null;

    /**
     * The worker queue; null while the hub is stopped.
     */
    private static AppInitializer queue = null;

    /**
     * Starts a new worker queue. A stopped queue cannot be started again, so every start (each
     * resume after the pause that stopped the hub) builds a new one.
     */
    public static void start() {
        queue = new AppInitializer();
        queue.start();
    }

    /**
     * Makes the given service the one requests go to, and lets it act on the intent the game was
     * launched with.
     */
    public static void connect(SocialService service, Intent intent) {
        // Written before resolveIntent runs, so the worker thread sees the new service even if
        // that call fails.
        socialService = service;
        try {
            // A failure here is ignored: the service stays connected and requests still go to it.
            service.resolveIntent(intent);
        } catch (SocialServiceException e) {
        }
    }

    public static boolean isActive() {
        return queue != null;
    }

    public static void stop() {
        // The field is cleared before the old queue stops, so isActive already reports false while
        // it is stopping.
        AppInitializer stopped = queue;
        queue = null;
        stopped.stop();
    }

    /**
     * Runs a SocialRequest (codes 0 unlock achievement, 1 has achievement, 2 achievement feature
     * enabled, 8 get cloud value, 9 put cloud value) through the worker queue.
     *
     * @param sync true runs it on the calling thread and returns its result; false queues it for
     *             the worker and returns null
     * @return the request's result (0 on a failure), or null when queued
     */
    public static Number request(int requestCode, Object[] args, boolean sync) {
        // A queued request reports to nobody: its caller has moved on.
        Result result = sync ? new Result() : null;
        queue.submit(new SocialRequest(requestCode, args, result), sync);
        // In sync mode the request has run inside submit, so its callback has already stored the
        // value; the value stays null if the callback was never called.
        return sync ? result.value : null;
    }

    /**
     * Keeps the value a request reports.
     */
    private static final class Result implements ResultCallback {
        Number value = null;

        public final void onResult(Number result, int status) {
            // The status is not kept; a failed request reports 0 as its value.
            value = result;
        }
    }
}
