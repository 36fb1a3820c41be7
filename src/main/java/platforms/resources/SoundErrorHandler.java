package platforms.resources;

import android.media.MediaPlayer;

/**
 * Marks a slot as no longer playing when its player reports an error, and reports the error as
 * handled so no completion follows.
 */
final class SoundErrorHandler implements MediaPlayer.OnErrorListener {
    private final AudioLoader task;

    SoundErrorHandler(AudioLoader task) {
        this.task = task;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        synchronized (ResourceManager.lock) {
            // A looping slot is cleared too, unlike on completion, because a failed player plays
            // nothing.
            ResourceManager.slotPlaying[this.task.playerSlot] = false;
        }
        return true;
    }
}
