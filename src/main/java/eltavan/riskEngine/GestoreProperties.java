package eltavan.riskEngine;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Singleton holding the engine settings, read once from CONF_PATH/riskEngine.properties.
 */
public class GestoreProperties {

	private static volatile GestoreProperties instance = null;

	private static final Logger LOGGER = Logger.getLogger(GestoreProperties.class);

	private Properties properties = new Properties();

	/**
	 * A missing or unreadable file is logged and leaves every property absent.
	 */
	private GestoreProperties() {
		String percorso = GestoreInizializzazione.CONF_PATH + "/riskEngine.properties";
		try {
			InputStream is = new FileInputStream(percorso);
			try {
				properties.load(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			LOGGER.error("errore durante la lettura di " + percorso, e);
		}
	}

	public static GestoreProperties getInstance() {
		if (instance == null) {
			synchronized (GestoreProperties.class) {
				if (instance == null) {
					instance = new GestoreProperties();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null for an absent key.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

}
