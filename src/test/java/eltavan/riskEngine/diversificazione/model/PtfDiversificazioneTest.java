/*
 * Exercises a portfolio's diversification indicator directly, without a supplier. Each test sets
 * the saldi used for management diversification and concentration and a preset diversification
 * benefit. It then checks the indices, the per-saldo contributions and the indicator against
 * values worked out by hand.
 */
package eltavan.riskEngine.diversificazione.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import eltavan.riskEngine.var.dataObject.Statistiche;

/**
 * Settings of conf/: weights 0.5 / 0.3 / 0.2, thresholds 0.2 and 0.8, target 40, caps 1.
 */
public class PtfDiversificazioneTest {

	private static final double EPS = 1E-9;

	private static SaldoDiversificazione saldo(String tipo, String assetManager, double ctv) {
		SaldoDiversificazione sd = new SaldoDiversificazione();
		sd.setTipoStrumento(tipo);
		sd.setAssetManager(assetManager);
		sd.setControvalore(ctv);
		return sd;
	}

	/**
	 * beneficioNoScore is given in percent, so 50 enters the indicator as 0.5.
	 */
	private static MisureDiversificazione calcola(double beneficioNoScore, SaldoDiversificazione... saldi) {
		PtfDiversificazione ptf = new PtfDiversificazione();
		List<SaldoDiversificazione> lista = new ArrayList<SaldoDiversificazione>();
		for (SaldoDiversificazione sd : saldi)
			lista.add(sd);
		ptf.setSaldiPerDiversificazioneGestionaleEConcentrazione(lista);
		Statistiche statistiche = new Statistiche();
		statistiche.setBeneficioNoScore(beneficioNoScore);
		ptf.setStatistiche(statistiche);
		ptf.calcolaTutteMisureDiversificazione(null);
		return ptf.getMisureDiversificazione();
	}

	@Test
	public void indiceConcentrazionePerNumerosita() {
		// FOF (20) and SULFOF (40) half each: 0.5 * 20 + 0.5 * 40 = 30 holdings over the target.
		SaldoDiversificazione fof = saldo("FOF", "AM1", 100);
		SaldoDiversificazione sulfof = saldo("SULFOF", "AM2", 100);
		MisureDiversificazione md = calcola(50, fof, sulfof);
		// Each contribution is weight times holdings over the target: 0.5 * 20 / 40 = 0.25 for FOF
		// and 0.5 * 40 / 40 = 0.5 for SULFOF, which add up to the index 0.75.
		assertEquals(0.75, md.getIndiceConcentrazione(), EPS);
		assertEquals(0.25, fof.getMisureDiversificazioneSaldo().getContributoConcentrazione(), EPS);
		assertEquals(0.5, sulfof.getMisureDiversificazioneSaldo().getContributoConcentrazione(), EPS);
		// Two managers only: no management diversification.
		assertEquals(0.0, md.getDiversificazioneGestionale(), 0.0);
		assertEquals(0.5 * 0.5 + 0.3 * 0.75, md.getIndicatoreDiversificazioneNonNorm(), EPS);
		// Normalisation rescales between the thresholds 0.2 and 0.8, so the divisor is 0.8 - 0.2 =
		// 0.6.
		assertEquals((0.475 - 0.2) / 0.6, md.getIndicatoreDiversificazione(), EPS);
	}

	@Test
	public void indiceConcentrazioneOltreIlCap() {
		// Two equal SULFOF: 1 * 40 / (0.5^2 + 0.5^2) = 80 holdings, index 2 capped at 1, and the
		// contributions (1 each) rebased by 2.
		SaldoDiversificazione primo = saldo("SULFOF", "AM1", 100);
		SaldoDiversificazione secondo = saldo("SULFOF", "AM1", 100);
		MisureDiversificazione md = calcola(100, primo, secondo);
		assertEquals(1.0, md.getIndiceConcentrazione(), EPS);
		assertEquals(0.5, primo.getMisureDiversificazioneSaldo().getContributoConcentrazione(), EPS);
		// After rebasing, the contributions again add up to the capped index: 0.5 + 0.5 = 1.
		assertEquals(0.5, secondo.getMisureDiversificazioneSaldo().getContributoConcentrazione(), EPS);
		// 0.5 + 0.3 over 0.6 is above the cap of 1.
		assertEquals(0.8, md.getIndicatoreDiversificazioneNonNorm(), EPS);
		assertEquals(1.0, md.getIndicatoreDiversificazione(), EPS);
	}

	@Test
	public void diversificazioneGestionaleTroncataA5Centesimi() {
		// The saldo without a manager is left out: the three largest weigh 0.37 + 0.23 + 0.21 =
		// 0.81, truncated to 0.80.
		MisureDiversificazione md = calcola(0, saldo("EQY", "AM1", 37), saldo("EQY", "AM2", 23),
				saldo("EQY", "AM3", 21), saldo("EQY", "AM4", 19), saldo("EQY", null, 50));
		// Only the managed value 37 + 23 + 21 + 19 = 100 is the base of the weights; the expected
		// 0.2 is 1 minus the truncated 0.80.
		assertEquals(0.2, md.getDiversificazioneGestionale(), EPS);
	}

}
