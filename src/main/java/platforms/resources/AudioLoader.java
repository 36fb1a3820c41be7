/*
 * Prepares a MediaPlayer for one sound and runs as a Runnable. It opens the sound's file from
 * app-private storage through ResourceManager.soundKey and attaches completion, seek and error
 * handlers, each built with this loader. Once the player is prepared it is stored in
 * ResourceManager.slotPlayers at playerSlot. If preparation fails, the player is released and the
 * slot is left untouched. The file stream is closed in every case.
 */
package platforms.resources;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

final class AudioLoader implements Runnable {
    private int soundIndex;
    /**
     * Index into ResourceManager.slotPlayers that receives the prepared player; it is
     * package-visible, so code holding this loader can read it.
     */
    final int playerSlot;

    AudioLoader(int soundIndex, int playerSlot) {
        this.soundIndex = soundIndex;
        this.playerSlot = playerSlot;
    }

    @Override
    public final void run() {
        FileInputStream fis = null;
        MediaPlayer player = null;

        try {
            try {
                player = new MediaPlayer();
                fis = ResourceManager.appContext.openFileInput(ResourceManager.soundKey(this.soundIndex));
                // setDataSource(FileDescriptor) leaves closing the descriptor to the caller, which
                // the finally block below does after prepare.
                player.setDataSource(fis.getFD());
                player.setOnCompletionListener(new SoundCompletionHandler(this));
                player.setOnSeekCompleteListener(new SoundSeekHandler(this));
                player.setOnErrorListener(new SoundErrorHandler(this));
                // prepare() is synchronous, so the slot below is only ever given a player that is
                // ready to start.
                player.prepare();
                ResourceManager.slotPlayers[this.playerSlot] = player;
            } catch (Exception e) {
                // the slot is left unset when the player cannot be prepared, and the player is freed
                if (player != null) {
                    player.release();
                }
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (Throwable t) {
            // Only the message is kept; the original exception's type, cause and stack trace are
            // lost.
            throw new RuntimeException(t.getMessage());
        }
    }
}
