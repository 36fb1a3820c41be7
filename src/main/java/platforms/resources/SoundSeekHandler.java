package platforms.resources;

import android.media.MediaPlayer;

/**
 * Starts a sound once the seek that ResourceManager issued for a resumed sound has completed. A
 * plain rewind leaves no seek position, so it starts nothing.
 */
final class SoundSeekHandler implements MediaPlayer.OnSeekCompleteListener {
    private final AudioLoader task;

    SoundSeekHandler(AudioLoader task) {
        this.task = task;
    }

    @Override
    public final void onSeekComplete(MediaPlayer player) {
        synchronized (ResourceManager.lock) {
            int slot = this.task.playerSlot;
            // Zero means a plain rewind. A positive position marks a resume, and it is cleared so
            // that a later seek starts nothing.
            if (ResourceManager.slotSeekPositions[slot] > 0) {
                ResourceManager.slotSeekPositions[slot] = 0;
                // Looping is restored before start so that a resumed looping sound keeps looping.
                player.setLooping(ResourceManager.slotLooping[slot]);
                player.start();
            }
        }
    }
}
