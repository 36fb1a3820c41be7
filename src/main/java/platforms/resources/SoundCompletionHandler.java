package platforms.resources;

import android.media.MediaPlayer;

/**
 * Marks a slot as no longer playing when its sound ends. A looping sound never ends, so its slot
 * stays playing.
 */
final class SoundCompletionHandler implements MediaPlayer.OnCompletionListener {
    private final AudioLoader task;

    SoundCompletionHandler(AudioLoader task) {
        this.task = task;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        // The slot arrays are shared and are read and written under ResourceManager.lock, so this
        // callback takes the same lock.
        synchronized (ResourceManager.lock) {
            int slot = this.task.playerSlot;
            // A looping slot is left marked as playing.
            if (!ResourceManager.slotLooping[slot]) {
                ResourceManager.slotPlaying[slot] = false;
            }
        }
    }
}
