package eltavan.riskEngine.isr.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eltavan.riskEngine.var.IParametriCalcolo;
import eltavan.riskEngine.var.dataObject.Aggregazione;
import eltavan.riskEngine.var.dataObject.Misure;
import eltavan.riskEngine.var.dataObject.Saldo;
import eltavan.riskEngine.var.dataObject.Statistiche;

/**
 * Portfolio: its own top aggregation, made of saldi and of further aggregations whose saldi add
 * to its P&L.
 */
public class PtfIsr extends AggregazioneIsr {

	private List<Aggregazione> aggregazioni = new ArrayList<Aggregazione>();
	private Statistiche statistiche;

	@Override
	protected List<Saldo> getSaldiRischio() {
		List<Saldo> saldiRischio = new ArrayList<Saldo>(getSaldi());
		for (Aggregazione a : aggregazioni)
			saldiRischio.addAll(a.getSaldi());
		return saldiRischio;
	}

	/**
	 * Standalone measures of each saldo, then those of each aggregation and of the portfolio.
	 */
	public void calcolaTutteMisureRischio(IParametriCalcolo parametriCalcolo) {
		for (Saldo s : getSaldi())
			s.setMisure(calcolaMisure(Collections.singletonList(s), parametriCalcolo));
		for (Aggregazione a : aggregazioni)
			a.calcolaMisureRischio(parametriCalcolo);
		calcolaMisureRischio(parametriCalcolo);
	}

	/**
	 * beneficioNoScore is the percentage by which the portfolio CVaR falls short of the sum of the
	 * standalone CVaR of its saldi and aggregations; 0 without portfolio measures.
	 */
	public void calcolaStatistiche() {
		this.statistiche = new Statistiche();
		if (getMisure() == null)
			return;
		double sommaCVar = 0.0;
		for (Misure m : getMisureComponenti())
			sommaCVar += m.getCVar();
		statistiche.setBeneficioNoScore(100 * (sommaCVar - getMisure().getCVar()) / sommaCVar);
	}

	/**
	 * Gives each covered saldo and aggregation its mean loss over the worst scenarios of ptf and
	 * returns their sum, which is the CVaR of this portfolio when ptf is this portfolio.
	 */
	public double calcolaTuttiMarginal(IParametriCalcolo parametriCalcolo, PtfIsr ptf) {
		double[] pnlPtf = calcolaPnl(ptf.getSaldiRischio());
		if (pnlPtf == null)
			return 0.0;
		int[] coda = calcolaCoda(pnlPtf, parametriCalcolo.getLivelloConfidenza());

		double totale = 0.0;
		for (Saldo s : getSaldi())
			totale += calcolaMarginal(Collections.singletonList(s), s.getMisure(), coda);
		for (Aggregazione a : aggregazioni)
			totale += calcolaMarginal(a.getSaldi(), a.getMisure(), coda);
		return totale;
	}

	private static double calcolaMarginal(List<Saldo> saldi, Misure misure, int[] coda) {
		double[] pnl = calcolaPnl(saldi);
		if (pnl == null || misure == null)
			return 0.0;
		misure.setMCVar(perditaMedia(pnl, coda));
		return misure.getMCVar();
	}

	/**
	 * Each covered saldo and aggregation gets its marginal CVaR over tot.
	 */
	public void calcolaTuttiMarginalPerc(double tot, PtfIsr ptf) {
		for (Misure m : getMisureComponenti())
			m.setMCVarp(m.getMCVar() / tot);
	}

	/**
	 * ISR class of the portfolio and of each of its ISR aggregations that has risk measures.
	 */
	public void calcolaTutteMisureIsr(IParametriCalcolo parametriCalcolo, String tipologiaRaggruppamento) {
		calcolaMisureIsr(parametriCalcolo, tipologiaRaggruppamento);
		for (Aggregazione a : aggregazioni)
			if (a instanceof AggregazioneIsr)
				((AggregazioneIsr) a).calcolaMisureIsr(parametriCalcolo, tipologiaRaggruppamento);
	}

	private List<Misure> getMisureComponenti() {
		List<Misure> misure = new ArrayList<Misure>();
		for (Saldo s : getSaldi())
			if (s.getMisure() != null)
				misure.add(s.getMisure());
		for (Aggregazione a : aggregazioni)
			if (a.getMisure() != null)
				misure.add(a.getMisure());
		return misure;
	}

	public void add(Aggregazione aggregazione) {
		aggregazioni.add(aggregazione);
	}

	public List<Aggregazione> getAggregazioni() {
		return aggregazioni;
	}

	public Statistiche getStatistiche() {
		return statistiche;
	}

	public void setStatistiche(Statistiche statistiche) {
		this.statistiche = statistiche;
	}

}
