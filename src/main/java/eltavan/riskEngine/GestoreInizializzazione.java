package eltavan.riskEngine;

/**
 * Start-up constants of the engine.
 */
public class GestoreInizializzazione {

	/**
	 * Configuration folder: the system property riskEngine.conf, by default "conf" in the working
	 * folder.
	 */
	public static final String CONF_PATH = System.getProperty("riskEngine.conf", "conf");

}
