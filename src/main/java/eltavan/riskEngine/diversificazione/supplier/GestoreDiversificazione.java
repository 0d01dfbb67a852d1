/*
 * Holds the diversification settings as a lazily created singleton, read once from the shared
 * property store, plus a table of target counts per type loaded from a semicolon-separated file.
 * The constructor reads each key and parses it as an int or a double. An absent key keeps the
 * field default, except that the two level settings are set explicitly to 0 and 1. getInstance
 * builds the object on first use. cleanUp and setInstance replace it, so the next getInstance
 * after cleanUp rereads the properties and the file. The setters change the one shared object, so
 * every caller sees the change.
 */
package eltavan.riskEngine.diversificazione.supplier;

import com.Ostermiller.util.BadDelimiterException;
import com.Ostermiller.util.CSVParser;

import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import eltavan.riskEngine.GestoreInizializzazione;
import eltavan.riskEngine.GestoreProperties;

public class GestoreDiversificazione {
	
	/**
	 * volatile is what lets the double-checked locking in getInstance work: another thread cannot
	 * see a non-null reference to an object that is not yet fully built.
	 */
	private static volatile GestoreDiversificazione instance = null;
	
	private static final Logger LOGGER = Logger.getLogger(GestoreDiversificazione.class);
	
	private double percDiversificazione;
	private double percConcentrazione;
	private double percGestionale;
	private double normSoglia1;
	private double normSoglia2;
	private double numerositaTarget;
	
	private int livelloPtfRischio;
	private int livelloDiversificazione;
	/**
	 * These defaults (caps 1, floor 0) hold only when the matching property is absent. The double
	 * fields default to 0.0.
	 */
	private int capConcentrazione = 1;
	private int capDiversificazione = 1;
	private int floorDiversificazione = 0;
	
	private Map<String, Double> mappaNumerosita;
	
	/**
	 * Integer.valueOf and Double.valueOf throw NumberFormatException on a non-numeric value. That
	 * exception is not caught, so it leaves the constructor and getInstance, and instance stays
	 * null.
	 */
	public GestoreDiversificazione(){
		if (GestoreProperties.getInstance().getProperty("capConcentrazione") != null) {
			int val = Integer.valueOf(GestoreProperties.getInstance().getProperty("capConcentrazione"));
			setCapConcentrazione(val);
		}
		if (GestoreProperties.getInstance().getProperty("capDiversificazione") != null) {
			int val = Integer.valueOf(GestoreProperties.getInstance().getProperty("capDiversificazione"));
			setCapDiversificazione(val);
		}
		if (GestoreProperties.getInstance().getProperty("floorDiversificazione") != null) {
			int val = Integer.valueOf(GestoreProperties.getInstance().getProperty("floorDiversificazione"));
			setFloorDiversificazione(val);
		}
		
		if (GestoreProperties.getInstance().getProperty("normSoglia1") != null) {
			double val = Double.valueOf(GestoreProperties.getInstance().getProperty("normSoglia1"));
			setNormSoglia1(val);
		}
		if (GestoreProperties.getInstance().getProperty("normSoglia2") != null) {
			double val = Double.valueOf(GestoreProperties.getInstance().getProperty("normSoglia2"));
			setNormSoglia2(val);
		}
		if (GestoreProperties.getInstance().getProperty("numerositaTarget") != null) {
			double val = Double.valueOf(GestoreProperties.getInstance().getProperty("numerositaTarget"));
			setNumerositaTarget(val);
		}
		if (GestoreProperties.getInstance().getProperty("percDiversificazione") != null) {
			double val = Double.valueOf(GestoreProperties.getInstance().getProperty("percDiversificazione"));
			setPercDiversificazione(val);
		}
		
		if (GestoreProperties.getInstance().getProperty("percConcentrazione") != null) {
			double val = Double.valueOf(GestoreProperties.getInstance().getProperty("percConcentrazione"));
			setPercConcentrazione(val);
		}
		if (GestoreProperties.getInstance().getProperty("percGestionale") != null) {
			double val = Double.valueOf(GestoreProperties.getInstance().getProperty("percGestionale"));
			setPercGestionale(val);
		}
		if (GestoreProperties.getInstance().getProperty("livelloPtfRischio") != null) {
			int val = Integer.valueOf(GestoreProperties.getInstance().getProperty("livelloPtfRischio"));
			setLivelloPtfRischio(val);
		}else{
			// Unlike the other settings, the two levels are set explicitly when absent: 0 here, 1
			// for livelloDiversificazione.
			setLivelloPtfRischio(0);
		}
		if (GestoreProperties.getInstance().getProperty("livelloDiversificazione") != null) {
			int val = Integer.valueOf(GestoreProperties.getInstance().getProperty("livelloDiversificazione"));
			setLivelloDiversificazione(val);
		}else{
			setLivelloDiversificazione(1);
		}

		// pathNumerosita, when present, replaces this whole default path rather than being
		// appended to CONF_PATH.
		String numerositaPath = GestoreInizializzazione.CONF_PATH + "/ini/numerositaDiversificazione.txt" ;
		if(GestoreProperties.getInstance().getProperty("pathNumerosita") != null){
			numerositaPath = GestoreProperties.getInstance().getProperty("pathNumerosita");
		}
		// The map must exist before initNumerosita fills it. If the file cannot be read, the map
		// stays empty and every getNumerosita lookup returns null.
		mappaNumerosita = new HashMap<String, Double>();
		initNumerosita(numerositaPath);

	}
	
	/**
	 * Each row is "tipologia;numerosita". The first field is the key and the second is parsed as a
	 * double. A repeated tipologia overwrites the earlier value. I/O and delimiter errors are only
	 * logged, and rows read before the error stay in the map. The file is closed on every path.
	 */
	private void initNumerosita(String filename) {
		
		String[] riga = null;
		
		try (FileReader fr = new FileReader(filename)) {
			CSVParser parser = new CSVParser(fr, ';');
			while ((riga = parser.getLine()) != null) {
				String tipologia = riga[0];
				// A non-numeric second field or a row with a single field throws an unchecked
				// exception. The two catch blocks do not catch it, so it propagates out of the
				// constructor.
				double numerosita = Double.valueOf(riga[1]);
				mappaNumerosita.put(tipologia, numerosita);
			}
		} catch (IOException e) {
			LOGGER.error("errore durante la lettura del file txt.", e);
		} catch (BadDelimiterException e) {
			LOGGER.error("errore durante la lettura del file txt.", e);
		}
	
	}

	/**
	 * The first null check skips the lock once the instance exists. The second check, inside the
	 * lock, stops two threads that both saw null from each building an instance.
	 */
	public static GestoreDiversificazione getInstance() {
		if (instance == null) {
			synchronized (GestoreDiversificazione.class) {
				if (instance == null) {
					instance = new GestoreDiversificazione();
				}
			}
		}
		return instance;
	}
	
	public static void cleanUp() {
		instance = null;
	}
	

	public double getPercDiversificazione() {
		return percDiversificazione;
	}

	public void setPercDiversificazione(double percDiversificazione) {
		this.percDiversificazione = percDiversificazione;
	}

	public double getPercConcentrazione() {
		return percConcentrazione;
	}

	public void setPercConcentrazione(double percConcentrazione) {
		this.percConcentrazione = percConcentrazione;
	}

	public double getPercGestionale() {
		return percGestionale;
	}

	public void setPercGestionale(double percGestionale) {
		this.percGestionale = percGestionale;
	}

	public double getNormSoglia1() {
		return normSoglia1;
	}

	public void setNormSoglia1(double normSoglia1) {
		this.normSoglia1 = normSoglia1;
	}

	public double getNormSoglia2() {
		return normSoglia2;
	}

	public void setNormSoglia2(double normSoglia2) {
		this.normSoglia2 = normSoglia2;
	}
	
	public double getNumerositaTarget() {
		return numerositaTarget;
	}

	public void setNumerositaTarget(double numerositaTarget) {
		this.numerositaTarget = numerositaTarget;
	}

	/**
	 * Installs a ready-built instance in place of the lazily created one. Passing null acts like
	 * cleanUp.
	 */
	public static void setInstance(GestoreDiversificazione instance) {
		GestoreDiversificazione.instance = instance;
	}

	public int getLivelloPtfRischio() {
		return livelloPtfRischio;
	}

	public void setLivelloPtfRischio(int livelloPtfRischio) {
		this.livelloPtfRischio = livelloPtfRischio;
	}

	public int getLivelloDiversificazione() {
		return livelloDiversificazione;
	}

	public void setLivelloDiversificazione(int livelloDiversificazione) {
		this.livelloDiversificazione = livelloDiversificazione;
	}

	/**
	 * Returns null for a tipologia not in the file, so a caller must check before unboxing to
	 * double.
	 */
	public Double getNumerosita(String tipologia) {
		return this.mappaNumerosita.get(tipologia);
	}

	public int getCapConcentrazione() {
		return capConcentrazione;
	}

	public void setCapConcentrazione(int capConcentrazione) {
		this.capConcentrazione = capConcentrazione;
	}

	public int getCapDiversificazione() {
		return capDiversificazione;
	}

	public void setCapDiversificazione(int capDiversificazione) {
		this.capDiversificazione = capDiversificazione;
	}

	public int getFloorDiversificazione() {
		return floorDiversificazione;
	}

	public void setFloorDiversificazione(int floorDiversificazione) {
		this.floorDiversificazione = floorDiversificazione;
	}
	

	
}
