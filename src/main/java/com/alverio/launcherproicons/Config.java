package com.alverio.launcherproicons;

/**
 * App Config
 */
public class Config {
	/**
	 * Whether it's the alpha version of the launcher.
	 */
	public static final boolean FORCE_ALPHA = false;
	/**
	 * Whether it's the beta version of the launcher.
	 */
	public static final boolean FORCE_BETA = false;
	/**
	 * Whether logging is enabled.
	 */
	public static final boolean LOGGING = false;

	/**
	 * In-app mode. Automatically
	 * enabled via FORCE_ALPHA and FORCE_BETA.
	 */
	public static boolean FORCE_INAPP() {
		// True when either release flag is set. Both are false, so this returns false.
		if (FORCE_ALPHA || FORCE_BETA) return true;
		return false;
	}	
	
	public static final int DELIVERY_MARKET = 0;
	public static final int DELIVERY_PAYPAL = 1;
	public static final int DELIVERY_AMAZON = 2;
	
	/**
	 * Picks one of the delivery constants above. It is currently DELIVERY_MARKET.
	 */
	public static final int DELIVERY = DELIVERY_MARKET;
}
