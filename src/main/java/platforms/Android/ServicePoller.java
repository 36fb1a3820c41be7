package platforms.Android;

import android.os.CountDownTimer;

import java.util.concurrent.atomic.AtomicBoolean;

final class ServicePoller extends CountDownTimer {

private SolonGame game;
    
    private AtomicBoolean waitFinished;

    private AtomicBoolean cancelBootstrap;
    
    /**
     * Ticks every 500 ms for up to 120000 ms, about 240 checks. waitFinished is set here once the
     * wait is over, and cancelBootstrap, which the dialog's cancel listener sets, is read here as
     * the cancel request.
     */
    ServicePoller(SolonGame activity, AtomicBoolean waitFinishedFlag, AtomicBoolean cancelBootstrapFlag) {
        /*
         * Total time, time between ticks. We tick every half second for up to two minutes.
         */
        super(120000, 500);
        game = activity;
        waitFinished = waitFinishedFlag;
        cancelBootstrap = cancelBootstrapFlag;
    }
    
    /**
     * The two-minute timeout closes the activity unless the wait was already cancelled or
     * finished.
     */
    public final void onFinish() {
        if (waitFinished.get()) {
            return;
        }
        if (game.progressDialog != null) {
            game.progressDialog.dismiss();
        }
        game.finish();
    }
    
    public final void onTick(long millisUntilFinished) {
        if (waitFinished.get()) {
            return;
        }
        /*
         * Check if the service has been bootstrapped.
         */
        boolean cancelled = cancelBootstrap.get();
        // Starts true so an exception while checking is treated as bootstrapped and startup
        // continues.
        boolean bootstrapped = true;
        try {
            bootstrapped = game.serviceHelper.isBootstrapped();
        } catch (Exception e) {
        }
        if (!bootstrapped && !cancelled) {
            /*
             * Keep waiting
             */
            return;
        }
        /*
         * Either the user cancelled the operation or service has
         * been bound to/bootstrapped.
         */
        waitFinished.set(true);
        // Dismiss the progress dialog that we've been showing.
        if (game.progressDialog != null)
            game.progressDialog.dismiss();
        if (cancelled) {
            game.finish();
        } else if (bootstrapped) {
            game.startGame();
        }
    }
}
