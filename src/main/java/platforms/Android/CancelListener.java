/*
 * Sets the shared cancelBootstrap flag when the progress dialog is cancelled. ServicePoller reads
 * the flag on its next tick and finishes the activity.
 */
package platforms.Android;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

final class CancelListener implements DialogInterface.OnCancelListener {

private SolonGame game;
    
    private AtomicBoolean cancelBootstrap;

    CancelListener(SolonGame game, AtomicBoolean cancelBootstrap) {
        this.game = game;
        this.cancelBootstrap = cancelBootstrap;
    }
    
    public final void onCancel(DialogInterface dialog) {
        cancelBootstrap.set(true);
    }
}
