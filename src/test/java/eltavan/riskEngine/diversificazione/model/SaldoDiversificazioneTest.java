/*
 * Checks two things about SaldoDiversificazione. First, cloneMe returns a distinct object that
 * carries the code, the value, both kinds of properties and each constituent, and each constituent
 * is itself a new object. Second, a parent and a child that point at each other can both be put in
 * a HashSet and found there.
 */
package eltavan.riskEngine.diversificazione.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import eltavan.riskEngine.dataObject.InfoAggiuntivaRE;

public class SaldoDiversificazioneTest {

	@Test
	public void cloneMeCopiaInProfondita() {
		SaldoDiversificazione sd = new SaldoDiversificazione();
		sd.setCodice("S1");
		sd.setControvalore(250.0);
		sd.getProperties().add(new InfoAggiuntivaRE("isSintetico", "true"));
		sd.getPropertiesDiversificazione().put(PropertySaldoEnum.VAR_99, "12");
		SaldoDiversificazione figlio = new SaldoDiversificazione();
		figlio.setCodice("C1");
		sd.getSaldiConstituents().add(figlio);

		SaldoDiversificazione copia = sd.cloneMe();

		assertNotSame(sd, copia);
		assertEquals("S1", copia.getCodice());
		assertEquals(250.0, copia.getControvalore(), 0.0);
		assertEquals("true", copia.getProperty("isSintetico").getValue());
		assertEquals("12", copia.getProperty(PropertySaldoEnum.VAR_99));
		SaldoDiversificazione copiaFiglio = copia.getSaldiConstituents().iterator().next();
		assertNotSame(figlio, copiaFiglio);
		assertEquals("C1", copiaFiglio.getCodice());
	}

	@Test
	public void padreEFiglioInUnInsieme() {
		SaldoDiversificazione padre = new SaldoDiversificazione();
		SaldoDiversificazione figlio = new SaldoDiversificazione();
		// The parent and child now refer to each other both ways, so adding them to the set only
		// completes if hashCode and equals on this pair return.
		figlio.setParent(padre);
		padre.getSaldiConstituents().add(figlio);

		Set<SaldoDiversificazione> saldi = new HashSet<SaldoDiversificazione>();
		saldi.add(padre);
		saldi.add(figlio);
		assertTrue(saldi.contains(figlio));
	}

}
