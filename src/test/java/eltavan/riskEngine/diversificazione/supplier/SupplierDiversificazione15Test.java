/*
 * Runs SupplierDiversificazione15.processRequest on requests built in memory and checks the
 * measures written back on the original portfolio and its saldi. Every request has four scenarios
 * at confidence 0.5, so each tail holds the two worst scenarios, and each expected figure is
 * worked by hand from returns times value. A synthetic saldo reaches the calculation through an
 * AggregazioneIsr of its constituents in the aggregated portfolio, while the original and
 * level-zero portfolios keep the saldo itself. Further tests reuse one supplier across two
 * requests and feed saldi with no returns at all.
 */
package eltavan.riskEngine.diversificazione.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import eltavan.riskEngine.dataObject.InfoAggiuntivaRE;
import eltavan.riskEngine.dataObject.Messaggio;
import eltavan.riskEngine.diversificazione.model.MisureDiversificazione;
import eltavan.riskEngine.diversificazione.model.PropertyPtfEnum;
import eltavan.riskEngine.diversificazione.model.PtfDiversificazione;
import eltavan.riskEngine.diversificazione.model.Richiesta26;
import eltavan.riskEngine.diversificazione.model.SaldoDiversificazione;
import eltavan.riskEngine.isr.model.AggregazioneIsr;
import eltavan.riskEngine.var.ParametriCalcolo;
import eltavan.riskEngine.var.dataObject.Misure;

public class SupplierDiversificazione15Test {

	private static final double EPS = 1E-9;

	/**
	 * With no returns passed, rendimenti is left null rather than an empty array; such saldi, like
	 * D, end up with no measures of their own.
	 */
	static SaldoDiversificazione saldo(String codice, String tipo, String assetManager, double ctv, double... rendimenti) {
		SaldoDiversificazione sd = new SaldoDiversificazione();
		sd.setCodice(codice);
		sd.setCodiceInterno("I" + codice);
		sd.setTipoStrumento(tipo);
		sd.setAssetManager(assetManager);
		sd.setControvalore(ctv);
		sd.setRendimenti(rendimenti.length > 0 ? rendimenti : null);
		return sd;
	}

	/**
	 * Request on 4 scenarios at confidence 0.5 (tails of 2 scenarios), the saldi at level zero.
	 */
	static Richiesta26 richiesta(SaldoDiversificazione... saldi) {
		Richiesta26 richiesta = new Richiesta26();
		ParametriCalcolo parametri = new ParametriCalcolo();
		parametri.setLivelloConfidenza(0.5);
		parametri.setSoglieIsr(new double[] {0.01, 0.02, 0.05});
		richiesta.setParametriCalcolo(parametri);
		richiesta.setTipologiaRaggruppamento("ASSET_CLASS");
		for (SaldoDiversificazione sd : saldi) {
			richiesta.getPtfOriginale().add(sd);
			richiesta.getPtfLivelloZero().add(sd);
		}
		return richiesta;
	}

	/**
	 * Saldi A (EQY, AM1), B (BND, AM2), D (OTH, AM4, no returns) of 100 and the synthetic S (GP,
	 * AM3) of 200 with C1 and C2 of 100; P&L per scenario: A -10 5 2 -3, B 4 -6 1 -2,
	 * C1 -2 3 -5 1, C2 1 -3 2 -1.
	 */
	private Richiesta26 richiestaConSintetico() {
		SaldoDiversificazione a = saldo("A", "EQY", "AM1", 100, -0.10, 0.05, 0.02, -0.03);
		SaldoDiversificazione b = saldo("B", "BND", "AM2", 100, 0.04, -0.06, 0.01, -0.02);
		SaldoDiversificazione d = saldo("D", "OTH", "AM4", 100);
		SaldoDiversificazione s = saldo("S", "GP", "AM3", 200);
		s.getProperties().add(new InfoAggiuntivaRE("isSintetico", "true"));
		SaldoDiversificazione c1 = saldo("C1", "EQY", "AM3", 100, -0.02, 0.03, -0.05, 0.01);
		SaldoDiversificazione c2 = saldo("C2", "BND", "AM3", 100, 0.01, -0.03, 0.02, -0.01);
		s.getSaldiConstituents().add(c1);
		s.getSaldiConstituents().add(c2);

		// Original and level zero hold A, B, D and S, but the aggregated portfolio holds only A, B
		// and the C1+C2 aggregation: D is left out, and S, which has no returns of its own, is
		// priced through its constituents.
		Richiesta26 richiesta = richiesta(a, b, d, s);
		richiesta.getPtfAggregato().add(a);
		richiesta.getPtfAggregato().add(b);
		AggregazioneIsr aggregazioneS = new AggregazioneIsr();
		// The aggregation is described by creaChiave of S, and the measures later read on S (VaR
		// 1, CVaR 2) are exactly those of C1 plus C2.
		aggregazioneS.setDescrizione(SupplierDiversificazione15.creaChiave(s));
		aggregazioneS.add(c1);
		aggregazioneS.add(c2);
		richiesta.getPtfAggregato().add(aggregazioneS);
		return richiesta;
	}

	@Test
	public void processaRichiestaConSintetico() throws Exception {
		Richiesta26 richiesta = richiestaConSintetico();
		new SupplierDiversificazione15().processRequest(new Messaggio(richiesta));

		// Portfolio P&L -7 -1 0 -5 on the 400 covered: tail {-7, -5}, VaR 5, CVaR 6.
		PtfDiversificazione originale = richiesta.getPtfOriginale();
		assertEquals(5.0, originale.getMisure().getVar(), EPS);
		assertEquals(6.0, originale.getMisure().getCVar(), EPS);
		// CVaR 6 over the 400 of covered value, with D's 100 excluded, gives 0.015.
		assertEquals(0.015, originale.getMisure().getCVarp(), EPS);
		// Standalone CVaR A 6.5, B 4, C1 3.5, C2 2: 100 * (16 - 6) / 16.
		assertEquals(62.5, originale.getStatistiche().getBeneficioNoScore(), EPS);

		MisureDiversificazione md = originale.getMisureDiversificazione();
		// Closed synthetics: (6.5 + 4 + CVaR 2 of C1+C2 (-1 0 -3 0)) / 400 = 0.03125 against 0.015.
		assertEquals((0.03125 - 0.015) / 0.03125, md.getBeneficioDiversificazione(), EPS);
		// Weights 0.2 each, S 0.4: groups numerosita 1 (A, B, D) 0.6 / (3 * (1/3)^2) = 1.8 and
		// numerosita 30 (S) 0.4 * 30 = 12, over the target 40.
		assertEquals(13.8 / 40, md.getIndiceConcentrazione(), EPS);
		// Four managers: 1 - (0.4 + 0.2 + 0.2).
		assertEquals(0.2, md.getDiversificazioneGestionale(), EPS);
		// Weighted sum of the three indicators above: 0.5 times the benefit 0.52, plus 0.3 times
		// the concentration 0.345, plus 0.2 times the managerial 0.2, which gives 0.4035.
		assertEquals(0.5 * 0.52 + 0.3 * 0.345 + 0.2 * 0.2, md.getIndicatoreDiversificazioneNonNorm(), EPS);
		// The normalized indicator subtracts 0.2 and divides by 0.6, about 0.339 here.
		assertEquals((0.4035 - 0.2) / 0.6, md.getIndicatoreDiversificazione(), EPS);
		// Sample deviation of -7 -1 0 -5 (mean -3.25) is sqrt(32.75 / 3), over 400, times sqrt(252).
		assertEquals(Math.sqrt(32.75 / 3) / 400 * Math.sqrt(252), md.getVolatilitaAnnualizzata(), EPS);
		assertEquals("true", originale.getProperty(PropertyPtfEnum.ISCOPERTORISCHIO));
		assertEquals("true", originale.getProperty(PropertyPtfEnum.PTFCONSINTETICI));

		// Joint calculation on the tail {scenario 1, scenario 4}: A loses 10 and 3, S 1 and 0.
		Misure a = originale.getSaldi().get(0).getMisure();
		assertEquals(6.5, a.getMCVar(), EPS);
		assertEquals(6.5 / 6, a.getMCVarp(), EPS);
		assertEquals(3.0, a.getVar(), EPS);
		// D has no returns, so it gets no measures at all.
		assertNull(originale.getSaldi().get(2).getMisure());
		// S takes its figures from C1+C2, whose P&L is -1 0 -3 0. Its standalone tail {-3, -1}
		// gives VaR 1, CVaR 2 and 2 / 200 = 0.01. Its losses of 1 and 0 in the portfolio tail give
		// the marginal 0.5.
		Misure s = originale.getSaldi().get(3).getMisure();
		assertEquals(1.0, s.getVar(), EPS);
		assertEquals(2.0, s.getCVar(), EPS);
		assertEquals(0.01, s.getCVarp(), EPS);
		assertEquals(0.5, s.getMCVar(), EPS);
		assertEquals(0.5 / 6, s.getMCVarp(), EPS);
	}

	@Test
	public void senzaSinteticiIlPtfOriginalePrendeLeMisureDelPtf() throws Exception {
		SupplierDiversificazione15 supplier = new SupplierDiversificazione15();
		// This first run leaves the supplier after a request that did have synthetics; the
		// assertions below show the next request is still not marked as having them.
		supplier.processRequest(new Messaggio(richiestaConSintetico()));

		// The same supplier then gets a request without synthetics.
		Richiesta26 richiesta = richiesta(saldo("A", "EQY", "AM1", 100, -0.10, 0.05, 0.02, -0.03),
				saldo("B", "BND", "AM2", 100, 0.04, -0.06, 0.01, -0.02));
		supplier.processRequest(new Messaggio(richiesta));

		PtfDiversificazione originale = richiesta.getPtfOriginale();
		assertNull(originale.getProperty(PropertyPtfEnum.PTFCONSINTETICI));
		assertEquals("true", originale.getProperty(PropertyPtfEnum.ISCOPERTORISCHIO));
		// Without synthetics, the original portfolio is given the very same measures object as the
		// computed portfolio, not a copy.
		assertSame(richiesta.getPtf().getMisure(), originale.getMisure());
		// P&L -6 -1 3 -5: CVaR 5.5 against 6.5 + 4 standalone.
		assertEquals(100 * (10.5 - 5.5) / 10.5, originale.getStatistiche().getBeneficioNoScore(), EPS);
		assertEquals((10.5 - 5.5) / 10.5, originale.getMisureDiversificazione().getBeneficioDiversificazione(), EPS);
		assertEquals(6.5, originale.getSaldi().get(0).getMisure().getCVar(), EPS);
	}

	@Test
	public void ptfSenzaRendimentiNonCoperto() throws Exception {
		// Neither saldo has returns, so nothing is covered.
		Richiesta26 richiesta = richiesta(saldo("A", "EQY", "AM1", 100), saldo("B", "BND", "AM2", 100));
		// PrintUtils needs the portfolio measures, so the debug printout stays off here.
		Logger logger = Logger.getLogger(SupplierDiversificazione15.class);
		logger.setLevel(Level.INFO);
		try {
			new SupplierDiversificazione15().processRequest(new Messaggio(richiesta));
		} finally {
			// Runs in finally so a failed call cannot leave the level at INFO; null makes the
			// logger inherit its level again.
			logger.setLevel(null);
		}

		PtfDiversificazione originale = richiesta.getPtfOriginale();
		assertEquals("false", originale.getProperty(PropertyPtfEnum.ISCOPERTORISCHIO));
		assertNull(originale.getMisure());
		// With no covered value, the diversification measures still exist, with volatility and
		// benefit at 0.
		assertEquals(0.0, originale.getMisureDiversificazione().getVolatilitaAnnualizzata(), 0.0);
		assertEquals(0.0, originale.getMisureDiversificazione().getBeneficioDiversificazione(), 0.0);
	}

}
