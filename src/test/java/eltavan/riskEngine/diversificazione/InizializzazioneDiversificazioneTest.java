/*
 * Checks that initialising the diversification module fills the GestoreDiversificazione singleton
 * from the conf folder. The scalar settings come from riskEngine.properties, and the holdings per
 * instrument type come from a separate text file.
 */
package eltavan.riskEngine.diversificazione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import eltavan.riskEngine.diversificazione.supplier.GestoreDiversificazione;

public class InizializzazioneDiversificazioneTest {

	@Test
	public void initLeggeImpostazioniENumerositaDaConf() {
		// cleanUp comes before init so that the assertions check the values loaded by this init
		// call.
		GestoreDiversificazione.cleanUp();
		new InizializzazioneDiversificazione().init();
		GestoreDiversificazione gestore = GestoreDiversificazione.getInstance();

		// values of conf/riskEngine.properties
		assertEquals(0.5, gestore.getPercDiversificazione(), 0.0);
		assertEquals(0.3, gestore.getPercConcentrazione(), 0.0);
		assertEquals(0.2, gestore.getPercGestionale(), 0.0);
		assertEquals(0.2, gestore.getNormSoglia1(), 0.0);
		assertEquals(0.8, gestore.getNormSoglia2(), 0.0);
		assertEquals(40.0, gestore.getNumerositaTarget(), 0.0);
		assertEquals(1, gestore.getCapConcentrazione());
		assertEquals(1, gestore.getCapDiversificazione());
		assertEquals(0, gestore.getFloorDiversificazione());
		assertEquals(1, gestore.getLivelloPtfRischio());
		assertEquals(1, gestore.getLivelloDiversificazione());

		// rows of conf/ini/numerositaDiversificazione.txt
		assertEquals(Double.valueOf(1.0), gestore.getNumerosita("EQY"));
		assertEquals(Double.valueOf(20.0), gestore.getNumerosita("FOF"));
		assertEquals(Double.valueOf(30.0), gestore.getNumerosita("GP"));
		// An instrument type missing from the file gives null rather than a default of zero.
		assertNull(gestore.getNumerosita("XYZ"));
	}

}
