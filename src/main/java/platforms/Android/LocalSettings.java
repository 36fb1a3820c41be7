package platforms.Android;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import norrolio.gameconsole.services.KeyNotFoundException;

/**
 * Fallback used when no social service is bound: floats live only in memory and are lost when this
 * object goes away.
 */
final class LocalSettings implements norrolio.gameconsole.services.SocialService {

	/**
	 * Create a local store private to this instance.
	 */
	private Map floats;
	private Map flags;
	private SolonGame game;
	
	/**
	 * Constructor.
	 */
	LocalSettings(SolonGame activity) {
		game = activity;
		floats = new HashMap();
		flags = new HashMap();
	}
	
	public final String resolveIntent(Intent intent) {
		return null;
	}

	public final void reset() {
		// Does nothing.
	}

	public final void register(String achievementId) {
		// Does nothing.
	}

	public final void putValue(String key, float value) {
		floats.put(key, Float.valueOf(value));
	}

	/**
	 * Always reports success since there is no remote service to check.
	 */
	public final boolean hasAchievement(String achievementId) {
		return true;
	}

	/**
	 *  We assume that we don't have the given feature.
	 *  There is no access to the Social Service.
	 */
	public final boolean hasFeature(String achievementId) {
		return false;
	}

	public final void remove(String key) {
	}
	
	/**
	 * Get the value indicated by the given key.
	 *
	 * @param key  the record specifying the value to get
	 * @return the indicated value
	 * @throws KeyNotFoundException - if the given key was not found
	 */
	public final float getValue(String key) throws KeyNotFoundException {
		// Only keys written through putValue(String, float) exist; any other key throws.
		if (!floats.containsKey(key)) {
			throw new KeyNotFoundException("The given key was not found: " + key);
        }
		return ((Float)floats.get(key)).floatValue();
	}
}
