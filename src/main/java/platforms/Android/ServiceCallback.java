/*
 * Handles social service connection events. On connect, it starts ServiceHub with the service and
 * the launch intent, stores the service on the activity, and then shows the game view.
 */
package platforms.Android;

import app.input.ServiceHub;
import app.world.Duration;

final class ServiceCallback implements norrolio.gameconsole.services.SocialServiceListener {

	private SolonGame game;
	
	ServiceCallback(SolonGame activity) {
		game = activity;
	}
	
    public final void onDisconnected() {
        throw new RuntimeException("Social service got disconnected unexpectedly!");
    }
    
    public final void onConnected(norrolio.gameconsole.services.SocialService svc) {
        ServiceHub.start();
        ServiceHub.connect(svc, game.getIntent());
        game.gameService = svc;
        try{
        	svc.remove(game.getPackageName());
        }catch (norrolio.gameconsole.services.SocialServiceException e){}
        Duration.socialConnected = 2880;
        game.showGameView();
    }

}
