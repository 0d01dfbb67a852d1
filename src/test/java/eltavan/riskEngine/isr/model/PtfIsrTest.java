/*
 * Tests PtfIsr directly on plain Saldo objects and AggregazioneIsr groups. Each test calls
 * calcolaTutteMisureRischio first, then statistics, marginals or ISR classes as it needs. Figures
 * are worked by hand from value times returns. Saldi without returns are left out of every
 * measure, including the value each percentage is divided by.
 */
package eltavan.riskEngine.isr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import eltavan.riskEngine.var.ParametriCalcolo;
import eltavan.riskEngine.var.dataObject.Saldo;

public class PtfIsrTest {

	private static final double EPS = 1E-9;

	private static Saldo saldo(double ctv, double... rendimenti) {
		Saldo saldo = new Saldo();
		saldo.setControvalore(ctv);
		// No returns means null, which the portfolio treats as a saldo with no coverage.
		saldo.setRendimenti(rendimenti.length > 0 ? rendimenti : null);
		return saldo;
	}

	private static ParametriCalcolo parametri(double livelloConfidenza) {
		ParametriCalcolo parametri = new ParametriCalcolo();
		parametri.setLivelloConfidenza(livelloConfidenza);
		parametri.setSoglieIsr(new double[] {0.01, 0.02, 0.05});
		return parametri;
	}

	private static AggregazioneIsr aggregazione(Saldo... saldi) {
		AggregazioneIsr aggregazione = new AggregazioneIsr();
		for (Saldo s : saldi)
			aggregazione.add(s);
		return aggregazione;
	}

	@Test
	public void codaVarECVarSuiSaldiCoperti() {
		// P&L -10 2 -4 6 -2 4 0 -8 2 4 on 200 covered; the saldo of 300 has no returns.
		PtfIsr ptf = new PtfIsr();
		// Returns times 200 give the P&L listed above; their sum is -6, hence the mean of -0.6.
		ptf.add(saldo(200, -0.05, 0.01, -0.02, 0.03, -0.01, 0.02, 0.0, -0.04, 0.01, 0.02));
		Saldo nonCoperto = saldo(300);
		ptf.add(nonCoperto);

		// 10 * (1 - 0.8) = 2 worst scenarios: losses 10 and 8.
		ptf.calcolaTutteMisureRischio(parametri(0.8));
		assertEquals(8.0, ptf.getMisure().getVar(), EPS);
		assertEquals(9.0, ptf.getMisure().getCVar(), EPS);
		// Percentages divide by the 200 covered, not the 500 held: 8 / 200 and 9 / 200.
		assertEquals(0.04, ptf.getMisure().getVarp(), EPS);
		assertEquals(0.045, ptf.getMisure().getCVarp(), EPS);
		// mean -0.6, squared deviations add up to 256.4 over 9 degrees of freedom.
		assertEquals(Math.sqrt(256.4 / 9) / 200, ptf.getMisure().getVola(), EPS);
		assertNull(nonCoperto.getMisure());

		// 10 * 0.01 rounds to 0 scenarios: at least the worst one is kept.
		ptf.calcolaMisureRischio(parametri(0.99));
		// calcolaMisureRischio, without Tutte, is enough to recompute the portfolio measures at
		// the new confidence.
		assertEquals(10.0, ptf.getMisure().getVar(), EPS);
		assertEquals(10.0, ptf.getMisure().getCVar(), EPS);
	}

	@Test
	public void marginaliSommanoAlCVarEBeneficio() {
		// A: -10 5 2 -3; aggregation of B 4 -6 1 -2 and C -2 3 -5 1; portfolio -8 2 -2 -4.
		PtfIsr ptf = new PtfIsr();
		Saldo a = saldo(100, -0.10, 0.05, 0.02, -0.03);
		ptf.add(a);
		AggregazioneIsr bc = aggregazione(saldo(100, 0.04, -0.06, 0.01, -0.02), saldo(100, -0.02, 0.03, -0.05, 0.01));
		ptf.add(bc);
		ParametriCalcolo parametri = parametri(0.5);
		ptf.calcolaTutteMisureRischio(parametri);
		ptf.calcolaStatistiche();
		// The returned total is the sum of the marginals, 6.5 - 0.5 = 6, equal to the CVaR, and it
		// is passed on as the base for the percentages.
		double tot = ptf.calcolaTuttiMarginal(parametri, ptf);
		ptf.calcolaTuttiMarginalPerc(tot, ptf);

		// Tail: scenarios 1 and 4, CVaR (8 + 4) / 2.
		assertEquals(6.0, ptf.getMisure().getCVar(), EPS);
		assertEquals(6.0, tot, EPS);
		assertEquals(6.5, a.getMisure().getMCVar(), EPS);
		// B+C makes 2 -3 -4 -1; in the tail scenarios it gains 2 and loses 1, a marginal of -0.5.
		assertEquals(-0.5, bc.getMisure().getMCVar(), EPS);
		assertEquals(6.5 / 6, a.getMisure().getMCVarp(), EPS);
		// Standalone CVaR: A (10 + 3) / 2, B+C (4 + 3) / 2.
		assertEquals(100 * (10.0 - 6.0) / 10.0, ptf.getStatistiche().getBeneficioNoScore(), EPS);
	}

	@Test
	public void classeIsrDalleSoglie() {
		// VaR% of each aggregation: 0.005, 0.02 (equal to a threshold, not above it), 0.08.
		PtfIsr ptf = new PtfIsr();
		AggregazioneIsr bassa = aggregazione(saldo(100, -0.005, 0.01));
		AggregazioneIsr soglia = aggregazione(saldo(100, -0.02, 0.01));
		AggregazioneIsr alta = aggregazione(saldo(100, -0.08, 0.01));
		AggregazioneIsr scoperta = aggregazione(saldo(100));
		ptf.add(bassa);
		ptf.add(soglia);
		ptf.add(alta);
		ptf.add(scoperta);
		ParametriCalcolo parametri = parametri(0.5);
		// With two scenarios at 0.5, the tail is the single worst scenario, so each VaR% is that
		// loss over 100.
		ptf.calcolaTutteMisureRischio(parametri);
		ptf.calcolaTutteMisureIsr(parametri, "ASSET_CLASS");

		assertEquals(1, bassa.getMisureIsrAggregazione().getClasseIsr());
		assertEquals(2, soglia.getMisureIsrAggregazione().getClasseIsr());
		// A class is one more than the number of thresholds the VaR% exceeds: 0.08 exceeds all
		// three, giving 4.
		assertEquals(4, alta.getMisureIsrAggregazione().getClasseIsr());
		assertNull(scoperta.getMisureIsrAggregazione());
		// Portfolio: loss 10.5 over the 300 covered, 0.035.
		assertEquals(3, ptf.getMisureIsrAggregazione().getClasseIsr());
	}

	@Test
	public void ptfSenzaCoperturaNonHaMisure() {
		PtfIsr ptf = new PtfIsr();
		ptf.add(saldo(100));
		ptf.add(aggregazione(saldo(100)));
		ParametriCalcolo parametri = parametri(0.5);
		ptf.calcolaTutteMisureRischio(parametri);
		ptf.calcolaStatistiche();
		ptf.calcolaTutteMisureIsr(parametri, "ASSET_CLASS");

		assertNull(ptf.getMisure());
		assertEquals(0.0, ptf.getStatistiche().getBeneficioNoScore(), 0.0);
		assertEquals(0.0, ptf.calcolaTuttiMarginal(parametri, ptf), 0.0);
		// With nothing covered, the benefit and the marginal total come back as 0 and the measures
		// stay null.
		assertNull(ptf.getMisureIsrAggregazione());
	}

}
