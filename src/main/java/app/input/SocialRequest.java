/*
 * Runs one request on ServiceHub.socialService chosen by requestCode: 0 registers args[0], 1 and 2
 * ask about an achievement or a feature, 8 reads a value and 9 stores one. The outcome goes to the
 * optional callback as a Number result and an int status, and a SocialServiceException from any
 * case becomes status 2.
 */
package app.input;

final class SocialRequest implements Runnable {
    private int requestCode;
    private Object[] args;
    private ResultCallback callback;

    public SocialRequest(int requestCode, Object[] args, ResultCallback callback) {
        this.requestCode = requestCode;
        // The arguments are copied into a new array, so later changes to the caller's array do not
        // reach the request; a null array throws here.
        this.args = new Object[args.length];
        System.arraycopy(args, 0, this.args, 0, args.length);
        this.callback = callback;
    }

    @Override
    public final void run() {
        // status passed to the callback: 1 on success, 0 on failure, 2 on a service error
        boolean success = false;
        int errorCode = 0;
        Number result = 0;
        try {
            switch (requestCode) {
                case 0:
                    ServiceHub.socialService.register((String) args[0]);
                    success = true;
                    break;
                case 1:
                    success = true;
                    if (ServiceHub.socialService.hasAchievement((String) args[0])) {
                        // The result is 1 when the service reports true and 0 otherwise, with
                        // success set either way.
                        result = 1;
                    } else {
                        result = 0;
                    }
                    break;
                case 2:
                    success = true;
                    if (ServiceHub.socialService.hasFeature((String) args[0])) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                    break;
                // A failure inside getValue leaves success false, so the callback receives status
                // 0 with result 0.
                case 8:
                    try {
                        result = ServiceHub.socialService.getValue((String) args[0]);
                        success = true;
                    } catch (norrolio.gameconsole.services.KeyNotFoundException error) {
                    }
                    break;
                case 9:
                    // The value must be a Float. Any other type throws from the cast, which is not
                    // caught here, so run ends without calling the callback.
                    ServiceHub.socialService.putValue((String) args[0], (Float) args[1]);
                    success = true;
                    result = 1;
                    break;
                default:
                    // An unknown code also escapes run, so the callback is not called.
                    throw new IllegalArgumentException("Unknown mRequest code: " + requestCode + " for social service.");
            }

        } catch (norrolio.gameconsole.services.SocialServiceException error) {
            success = false;
            errorCode = 2;
            result = 0;
        }

        if (callback != null) {
            // Without a callback, the outcome is dropped.
            callback.onResult(result, success ? 1 : errorCode);
        }
    }
}
