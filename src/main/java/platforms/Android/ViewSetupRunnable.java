/*
 * Builds the game view on the UI thread, shows it, marks the game started, tracks the launch
 * count, and resumes the view.
 */
package platforms.Android;

final class ViewSetupRunnable implements Runnable {

	private SolonGame game;
		
	ViewSetupRunnable(SolonGame activity) {
		game = activity;
	}
	
	public final void run() {
		game.gameView = new GameView(game);
		game.setContentView(game.gameView);
		game.started = true;
		game.trackPage(Integer.toString(SolonGame.launchCount));
		game.gameView.resume();	
	}
	
}
