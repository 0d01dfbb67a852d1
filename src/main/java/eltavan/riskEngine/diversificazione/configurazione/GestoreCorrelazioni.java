/*
 * Keeps a single process-wide table of correlations between pairs of (rating, area, sector)
 * triples, filled from a parsed CSV and queried with six strings. Callers load the table with
 * loadCorrelazioniMap and then query it with getCorrelazione. A lookup tries the key as given,
 * then with the two triples swapped, and returns 1 if neither is present. cleanUp drops the
 * instance, so the next getInstance starts with an empty table.
 */
package eltavan.riskEngine.diversificazione.configurazione;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class GestoreCorrelazioni {
	private static volatile GestoreCorrelazioni instance = null;
	private static final Logger LOGGER = Logger.getLogger(GestoreCorrelazioni.class);

	private Map<CorrelazioneKey, Double> correlazioniMap;

	public static GestoreCorrelazioni getInstance(){
	    // Double-checked locking: the volatile field lets the unlocked first check see a fully
	    // built instance, and the second check inside the lock stops two threads from each
	    // creating one.
	    if (instance == null) {
	        synchronized (GestoreCorrelazioni.class) {
	            if (instance == null) {
	            	instance = new GestoreCorrelazioni();
	            }
	        }
	    }
	    return instance;
	}	
	
	private GestoreCorrelazioni(){
		correlazioniMap = new HashMap<CorrelazioneKey, Double>();
	}

	public void loadCorrelazioniMap(String[][] parsedCSV){

		try{
			CorrelazioneKey ck;

			for (int i = 0; i < parsedCSV.length; i++) {
				String[] riga = parsedCSV[i];
				// La prima riga è l'intestazione
				if(i == 0){
					continue;
				}


				String r1 = riga[0];
				String a1 = riga[1];
				String s1 = riga[2];

				String r2 = riga[3];
				String a2 = riga[4];
				String s2 = riga[5];

				// A non-numeric value throws NumberFormatException, which ends the whole loop:
				// rows before it stay loaded and later rows are skipped. A key that repeats
				// overwrites the earlier value.
				double correlazione = Double.valueOf(riga[6]);
				ck = new CorrelazioneKey(r1, a1, s1, r2, a2, s2);
				this.correlazioniMap.put(ck, correlazione);


			}

			LOGGER.info("Fine caricamento correlazioni.");


		}catch (NumberFormatException e) {
			LOGGER.error("Eccezione", e);
		}
	}

	public double getCorrelazione(String r1, String a1, String s1, String r2, String a2, String s2){

		CorrelazioneKey ck = new CorrelazioneKey(r1, a1, s1, r2, a2, s2);

		return getCorrelazione(ck);
	}

	private double getCorrelazione(CorrelazioneKey key) {
		double ret=1D;

		if(key==null){
			ret=1;
		}else if(this.correlazioniMap != null){

			Double correlazione = this.correlazioniMap.get(key);

			// For example, a loaded row A,X,S,B,Y,T,0.4 answers a query for (B,Y,T,A,X,S) with 0.4
			// through the swapped key.
			if (correlazione == null) { // Cerca la correlazione con la chiave invertita
				CorrelazioneKey switchedKey = switchKey(key);

				Double correlazioneSwitch = this.correlazioniMap.get(switchedKey);

				if(correlazioneSwitch!= null){
					ret= correlazioneSwitch.doubleValue();
				}
			}else{
				ret= correlazione.doubleValue();
			}
		}
		return ret;
	}
	public static void cleanUp() {
		instance = null;

	}

	private CorrelazioneKey switchKey(CorrelazioneKey k) {


		return new CorrelazioneKey(
				k.getRating2(), k.getArea2(), k.getSettore2(),
				k.getRating1(),
				k.getArea1(),
				k.getSettore1()
				);
	}
}
