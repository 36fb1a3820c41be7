package app.input;

/**
 * Receives the outcome of a SocialRequest, on the worker thread or, for a synchronous request, on
 * the submitting thread.
 */
public interface ResultCallback {

    /**
     * @param result the request's value: Integer 0/1 for the achievement checks, Float for a cloud
     *               value, 0 on a failure
     * @param status 1 on success, 0 on a plain failure, 2 on a service error
     */
    void onResult(Number result, int status);
}
