/*
 * Runs on the UI thread to end the game: the activity's exit step, then wake lock release, then
 * killing the whole process.
 */
package platforms.Android;

import android.os.Process;

import platforms.resources.ResourceManager;

final class ExitRunnable implements Runnable {

private SolonGame game;
    
    ExitRunnable(SolonGame activity) {
        game = activity;
    }
    
    public final void run(){
        game.exitGame();
        ResourceManager.releaseWakeLock();
        Process.killProcess(Process.myPid());
    }
}
