package eltavan.riskEngine.isr.model;

import eltavan.riskEngine.var.IParametriCalcolo;
import eltavan.riskEngine.var.dataObject.Aggregazione;

/**
 * Aggregation that also gets an ISR class from its VaR%.
 */
public class AggregazioneIsr extends Aggregazione {

	private MisureIsrAggregazione misureIsrAggregazione;

	/**
	 * The class is 1 plus the number of ISR thresholds that varp exceeds. Nothing is computed
	 * without risk measures.
	 */
	public void calcolaMisureIsr(IParametriCalcolo parametriCalcolo, String tipologiaRaggruppamento) {
		if (getMisure() == null)
			return;
		int classe = 1;
		for (double soglia : parametriCalcolo.getSoglieIsr())
			if (getMisure().getVarp() > soglia)
				classe++;
		this.misureIsrAggregazione = new MisureIsrAggregazione(tipologiaRaggruppamento, classe);
	}

	public MisureIsrAggregazione getMisureIsrAggregazione() {
		return misureIsrAggregazione;
	}

}
