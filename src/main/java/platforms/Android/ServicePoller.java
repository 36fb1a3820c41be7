package platforms.Android;

import android.os.CountDownTimer;

import java.util.concurrent.atomic.AtomicBoolean;

final class ServicePoller extends CountDownTimer {

private SolonGame game;
    
    private AtomicBoolean cancelBootstrap;

    private AtomicBoolean checkService;
    
    /**
     * Ticks every 500 ms for up to 120000 ms, about 240 checks. The caller's checkService flag
     * becomes this poller's done flag, and the caller's cancelBootstrap flag, which the dialog's
     * cancel listener sets, is read here as the cancel request.
     */
    ServicePoller(SolonGame activity, AtomicBoolean checkServiceFlag, AtomicBoolean cancelBootstrapFlag) {
        /*
         * Total time, time between ticks. We tick every half second for up to two minutes.
         */
        super(120000, 500);
        game = activity;
        cancelBootstrap = checkServiceFlag;
        checkService = cancelBootstrapFlag;
    }
    
    /**
     * The two-minute timeout closes the activity unless the wait was already cancelled or
     * finished.
     */
    public final void onFinish() {
        if (cancelBootstrap.get()) {
            return;
        }
        if (game.progressDialog != null) {
            game.progressDialog.dismiss();
        }
        game.finish();
    }
    
    public final void onTick(long millisUntilFinished) {
        if (cancelBootstrap.get()) {
            return;
        }
        /*
         * Check if the service has been bootstrapped.
         */
        boolean cancelled = checkService.get();
        // Starts true so an exception while checking is treated as bootstrapped and startup
        // continues.
        boolean bServiceBootstrapped = true;
        try {
            bServiceBootstrapped = game.serviceHelper.isBootstrapped();
        } catch (Exception e) {
        }
        if (!bServiceBootstrapped && !cancelled) {
            /*
             * Keep waiting
             */
            return;
        }
        /*
         * Either the user cancelled the operation or service has
         * been bound to/bootstrapped.
         */
        cancelBootstrap.set(true);
        // Dismiss the progress dialog that we've been showing.
        if (game.progressDialog != null)
            game.progressDialog.dismiss();
        if (cancelled) {
            game.finish();
        } else if (bServiceBootstrapped) {
            game.startGame();
        }
    }
}
