package eltavan.riskEngine.var.dataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import eltavan.riskEngine.var.IParametriCalcolo;

/**
 * A group of saldi with its risk measures. It also holds the engine's historical-scenario risk
 * computation: the P&L of a group in scenario k is the sum of controvalore * rendimenti[k] over
 * its covered saldi, those that have rendimenti.
 */
public class Aggregazione {

	private String descrizione;
	private List<Saldo> saldi = new ArrayList<Saldo>();
	private Misure misure;

	/**
	 * Computes this aggregation's own measures; null when none of its saldi is covered.
	 */
	public void calcolaMisureRischio(IParametriCalcolo parametriCalcolo) {
		this.misure = calcolaMisure(getSaldiRischio(), parametriCalcolo);
	}

	/**
	 * The saldi whose P&L makes up this aggregation's.
	 */
	protected List<Saldo> getSaldiRischio() {
		return saldi;
	}

	/**
	 * P&L in each scenario of the covered saldi, or null when none is covered.
	 */
	protected static double[] calcolaPnl(List<Saldo> saldi) {
		double[] pnl = null;
		for (Saldo s : saldi) {
			double[] rendimenti = s.getRendimenti();
			if (rendimenti == null)
				continue;
			if (pnl == null)
				pnl = new double[rendimenti.length];
			for (int k = 0; k < pnl.length; k++)
				pnl[k] += s.getControvalore() * rendimenti[k];
		}
		return pnl;
	}

	/**
	 * Indices of the n*(1-c) worst scenarios (rounded, at least one), worst first.
	 */
	protected static int[] calcolaCoda(final double[] pnl, double livelloConfidenza) {
		Integer[] scenari = new Integer[pnl.length];
		for (int k = 0; k < pnl.length; k++)
			scenari[k] = k;
		Arrays.sort(scenari, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(pnl[a], pnl[b]);
			}
		});
		int[] coda = new int[Math.max(1, (int) Math.round(pnl.length * (1 - livelloConfidenza)))];
		for (int i = 0; i < coda.length; i++)
			coda[i] = scenari[i];
		return coda;
	}

	/**
	 * Mean loss (minus the P&L) over the given scenarios.
	 */
	protected static double perditaMedia(double[] pnl, int[] coda) {
		double perdita = 0.0;
		for (int k : coda)
			perdita -= pnl[k];
		return perdita / coda.length;
	}

	/**
	 * VaR, CVaR and daily volatility of the saldi taken together; the p values are over their
	 * covered value. Null when none is covered.
	 */
	protected static Misure calcolaMisure(List<Saldo> saldi, IParametriCalcolo parametriCalcolo) {
		double[] pnl = calcolaPnl(saldi);
		if (pnl == null)
			return null;

		double ctvCoperto = 0.0;
		for (Saldo s : saldi)
			if (s.getRendimenti() != null)
				ctvCoperto += s.getControvalore();

		int[] coda = calcolaCoda(pnl, parametriCalcolo.getLivelloConfidenza());
		Misure misure = new Misure();
		misure.setVar(-pnl[coda[coda.length - 1]]);
		misure.setCVar(perditaMedia(pnl, coda));
		misure.setVarp(misure.getVar() / ctvCoperto);
		misure.setCVarp(misure.getCVar() / ctvCoperto);

		double media = 0.0;
		for (double v : pnl)
			media += v / pnl.length;
		double scarti = 0.0;
		for (double v : pnl)
			scarti += (v - media) * (v - media);
		misure.setVola(Math.sqrt(scarti / (pnl.length - 1)) / ctvCoperto);
		return misure;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public List<Saldo> getSaldi() {
		return saldi;
	}

	public void add(Saldo saldo) {
		saldi.add(saldo);
	}

	public Misure getMisure() {
		return misure;
	}

	public void setMisure(Misure misure) {
		this.misure = misure;
	}

}
