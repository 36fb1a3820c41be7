package platforms.Android;

import app.input.GameScreen;
import app.input.Palette;
import app.input.ServiceHub;
import app.world.Bootstrap;
import app.world.Duration;
import app.world.GameStore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import platforms.resources.ResourceManager;

/**
 * The central activity class for Generic Solon Game. Some tasks include setting up
 * the screen for the game and providing pieces of functionality for the game to make use of. 
 *
 */
public class SolonGame extends Activity {

    /**
     * This is the singleton instance of
     * the game activity.
     */
    public static SolonGame instance = null;

    /**
     * Whether or not a game has been started yet.
     */
    boolean started = false;

    /**
     * Remember the assets manager.
     */
    private static AssetManager assets;

    /**
     * Used for tracking page views. This provides the tracking
     * for different parts of the usage flow.
     */
    private com.google.android.apps.analytics.d analyticsTracker;
    
    /**
     * The connected social service, or null.
     */
    norrolio.gameconsole.services.SocialService gameService = null;
    
    GameView gameView;
    
    static int launchCount;
    
    /**
     * This method loads a game asset and returns a byte[] containing the data.
     *
     * @param path the path of the asset to load
     * @return a byte[] containing the asset data
     * @throws IOException
     */
    public static final byte[] readAsset(String path) throws IOException {
        // The buffer is sized from available() and grows when the stream holds more than that.
        InputStream in = openAsset(path);

        byte[] buf = new byte[in.available()];

        int pos = 0;
        int read;
        // read() may return fewer bytes than requested, so this loops until the stream ends.
        do {
            read = in.read(buf, pos, buf.length - pos);
            if (read > 0)
                pos += read;
            if (pos == buf.length && (read = in.read()) != -1) {
                buf = java.util.Arrays.copyOf(buf, buf.length * 2 + 4096);
                buf[pos++] = (byte) read;
            }
        } while (read != -1);
        in.close();

        return pos == buf.length ? buf : java.util.Arrays.copyOf(buf, pos);
    }

    /**
     * This method opens a game asset and creates an InputStream from
     * it.
     *
     * @param path  the path of the asset to open
     * @return an InputStream streaming data from the asset
     * @throws IOException
     */
    public static final InputStream openAsset(String path) throws IOException {
        // Asset paths are relative to the assets root, so one leading slash is dropped;
        // "/levels/a.dat" opens "levels/a.dat".
        return assets.open((path.startsWith("/") ? path.substring(1) : path));
    }


    /**
     * This method initializes the analytics tracking for the game
     * and increments the number of times that the game has been opened.
     */
    private void initAnalytics() {
        SharedPreferences prefs = getSharedPreferences("installation", MODE_PRIVATE);
        long nowTime = System.currentTimeMillis();
        // With no stored value the default is the current time, which makes nowTime <=
        // firstRunTime true and marks this launch as the first run.
        long firstRunTime = prefs.getLong("installation.first_run", System.currentTimeMillis());
        boolean isFirstRun = (nowTime <= firstRunTime);
        if (isFirstRun) {
            firstRunTime = nowTime;
            prefs.edit().putLong("installation.first_run", firstRunTime).commit();
        }

        // Whole days since the first run, truncated; 36 hours (129600000 ms) gives 1.
        int daysSinceFirstLaunch = (int) ((nowTime - firstRunTime) / (1000 * 60 * 60 * 24));

        // The stored count is read before being incremented, so the first launch reports 1 and
        // stores 2.
        launchCount = prefs.getInt("installation.launches", 1);
        prefs.edit().putInt("installation.launches", (launchCount + 1)).commit();

        // The generated UUID is only used when none is stored; writing it back keeps the same id
        // on every later launch.
        String installationUuid = prefs.getString("installation.uuid", UUID.randomUUID().toString());
        prefs.edit().putString("installation.uuid", installationUuid).commit();

        analyticsTracker = com.google.android.apps.analytics.d.a();
        analyticsTracker.a("UA-00000000-0", this);
        analyticsTracker.d();
        analyticsTracker.f();
        analyticsTracker.b("utm_campaign=organic&utm_source=organic&utm_medium=organic&utm_term=organic&utm_content=organic");
        analyticsTracker.a(1, "installationUuid", installationUuid);
        analyticsTracker.a(2, "gameLaunches", Integer.toString(launchCount));
        analyticsTracker.a(3, "daysSinceFirstLaunch", Integer.toString(daysSinceFirstLaunch));
        // The activation page is recorded only on the launch that set the first-run time.
        if (isFirstRun) {
            trackPage("/activation");
        }
    }
    
    /**
     * Start the game.
     */
    final void startGame() {
        // A true result from the bind call means the service callback will finish startup, so the
        // local fallback must not run as well.
        if (Duration.socialEnabled != 0) {
            // Bind to the social service if it is enabled.
            if (norrolio.gameconsole.services.ServiceConnector.bindService(this, new ServiceCallback(this))) {
                return;
            }
        }
        // Use the local settings if social is disabled or binding failed.
        ServiceHub.start();
        ServiceHub.connect(new LocalSettings(this), getIntent());
        showGameView();
    }
    
    /**
     * Called when startup is finished and the user
     * wishes to enter the game.
     */
    final void showGameView() {
        // View creation touches the activity's content view, so it is posted to the UI thread
        // whatever thread calls this.
        runOnUiThread(new ViewSetupRunnable(this));
    }

    /**
     * Progress dialog while service is bootstrapping.
     */
    ProgressDialog progressDialog = null;

    /**
     * Interface to the external cloud App.
     */
    norrolio.gameconsole.services.CloudStore serviceHelper = null;

    /**
     * Connects to the Cloud App if it is installed.
     *
     * @throws norrolio.gameconsole.services.ServiceNotInstalledException
     * @throws norrolio.gameconsole.services.ServiceVersionException
     */
    private void connectService() throws norrolio.gameconsole.services.ServiceNotInstalledException,
            norrolio.gameconsole.services.ServiceVersionException {
        // Both flags are shared between the cancel listener and the poller so either side can stop
        // the bootstrap wait.
        final AtomicBoolean cancelBootstrap = new AtomicBoolean(false);
        final AtomicBoolean waitFinished = new AtomicBoolean(false);

        if (serviceHelper.isBootstrapped()) {
            startGame();
        } else {
            // The dialog is cancelable; cancelling sets cancelBootstrap, which the poller reads as
            // a cancel: its next tick dismisses the dialog and finishes the activity.
            progressDialog = ProgressDialog.show(this, "",
                    "Initializing Playscape...", true, true,
                    new CancelListener(this, cancelBootstrap));
            new ServicePoller(this, waitFinished, cancelBootstrap).start();
        }
    }

   /**
    *  This method is called when the game view exits.
    *  It resets the game service and sends the exit launch event.
    */
    final void exitGame() {
    	// Only a connected social service gets the reset and exit launch event; in local mode this
    	// does nothing.
    	if (gameService != null){
    		try{
    			gameService.reset();
    			startActivity(norrolio.gameconsole.services.ServiceConnector.createLaunchIntent(getPackageName(), "launchEvent_exitGame"));
    		}catch (norrolio.gameconsole.services.SocialServiceException ex){}
    	}
    }

    /**
     * Exits the game and kills the running process.
     * This is a wrapper for exitGame().
     */
    public final void exitApp() {
        // Runs on the UI thread through the singleton instance, which must already be set by
        // onCreate.
        instance.runOnUiThread(new ExitRunnable(this));
    }

    /**
     * Tracks a particular page view to correspond with the states
     * of a user within the game. This should be done whenever the 
     * user goes to a new screen.
     * 
     * Since the tracking is done via the Google Analytics libraries, this particular
     * call is for tracking page views within the app. When a screen is reached, 
     * the tracking should occur.
     * 
     * @param page  the page view to be track
     */
    public final void trackPage(String page) {
        if (page == null) {
            return;
        }

        // Strip off prefixed slashes.
        while (page.indexOf('/') == 0) {
            page = page.substring(1);
        }

        // Don't track blank pages.
        if (page.length() == 0) {
            return;
        }

        // Construct path based on game and page.
        String trackingPath = String.format("/game/%s/%s", this.getPackageName(), page);

        // Record in the Google analytics system.
        analyticsTracker.a(trackingPath);
    }

    /**
     * Submit all scores to the social service.
     * @param scoreMap the map of user scores for levels completed in the world
     * of across all worlds and levels
     */
    public final void submitScores(Hashtable scoreMap) {
        // Convert the integer scores to scaled floating point values.
        Iterator scoreIter = scoreMap.entrySet().iterator();
        Map entries = new HashMap();
        while (scoreIter.hasNext()) {
            Map.Entry entry = (Map.Entry) scoreIter.next();
            String leaderboard = (String) entry.getKey();
            Integer value = (Integer) entry.getValue();
            // Each integer score is divided by 2880 before submission; a score of 5760 is sent as
            // 2.0.
            entries.put(leaderboard, value.intValue() / 2880.0F);
        }

        try {
            serviceHelper.storeCloudValues(entries);
        } catch (norrolio.gameconsole.services.ServiceNotInstalledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Open a link to some other activity.
     */
    public final void openUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Receives the result for the activities and determines whether to display
     * the game view.
     *
     * @param requestCode
     * @param resultCode   the RESULT_OK code that the startup module should return
     * @param data         the intent data created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result from a started activity ends the process instead of entering the game.
        if (resultCode != Activity.RESULT_OK) {
            exitApp();
        } else if (!started) {
            // Skipped once the view exists so a returning result does not build a second game
            // view.
            showGameView();
        }
    }

    /**
     * Called when the activity is first created.
     * Activity creation and destruction can happen whenever the screen is rotated etc.
     *
     * @param icicle
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Density is relative to 160 dpi, so a density of 1.5 gives 240.
        Palette.dpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        AppInitializer.init(this);
        // Set before the remaining startup so exitApp and code outside the activity
        // (GameStore.submitScores, EventSchedule.openUrl) can reach it.
        instance = this;

        // Must be stored before any asset read, since openAsset uses this static field.
        assets = getAssets();
        initAnalytics();
        GameStore.loadLevels();
        // Started again in the same process: the game built by the first start begins anew.
        if (GameScreen.getInstance() != null) {
            GameScreen.getInstance().restart();
        }
        
        try {
        	Bootstrap.start();
        } catch (Exception e) {}
        /*
         * Initialize the resource manager and prepare for display.
         */
        ResourceManager.initialize(this);
        ResourceManager.acquireWakeLock();
    }

    /**
     * Called when the activity is being destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        // Released before exitGame so the wake lock is dropped even if the service reset fails.
        ResourceManager.releaseWakeLock();
        exitGame();
    }

    /**
     * Called when the activity goes to the background
     * and loses its focus in the foreground. This happens
     * whenever the user presses the home button or starts some
     * other activity.
     */
    protected void onPause() {
        super.onPause();
        // The device may sleep while the game is not in front; onResume takes the lock again.
        ResourceManager.releaseWakeLock();
        if (gameView != null) {
            gameView.pause();
        }
        if (GameScreen.getInstance() != null) {
            GameScreen.getInstance().pause();
        }
        // The service is only unbound and stopped when the hub is active, so a pause before
        // startup does not stop it.
        if (ServiceHub.isActive()){
        	norrolio.gameconsole.services.ServiceConnector.unbindService(this);
        	ServiceHub.stop();
        }
    }

    /**
     * Called when the activity regains control of the foreground.
     */
    protected void onResume() {
        /*
         * Create the helper for the cloud service.
         */
        serviceHelper = new norrolio.gameconsole.services.CloudStore(this);
        
        // The helper is recreated on every resume, so these flags reflect the current installed
        // service.
        if (serviceHelper.isServiceInstalled()) {
            Duration.cloudInstalled = 2880;
        }
        
        // Social features are enabled only when the reported service level is 8 or more.
        if ((serviceHelper.getVersion() >= 8)) {
            Duration.socialEnabled = 2880;
        }
        /*
         * Use the music stream since we're a game
         */
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        /*
         * Check if we are connected
         */
        try {
            // A console that cannot tell whether it is bootstrapped is taken as bootstrapped, as
            // ServicePoller does, so the game still starts; the view and screen are resumed below.
            if (Duration.socialEnabled != 0) {
                connectService();
            } else {
                startGame();
            }
        } catch (Exception e) {
            startGame();
        }
        if (gameView != null) {
            gameView.resume();
        }
        if (GameScreen.getInstance() != null) {
            GameScreen.getInstance().resume();
        }
        ResourceManager.acquireWakeLock();
        // The superclass call comes last, after the game objects are resumed.
        super.onResume();
    }
}
