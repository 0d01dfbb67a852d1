package eltavan.riskEngine.isr.model;

import eltavan.riskEngine.dataObject.RequestObject;
import eltavan.riskEngine.var.IParametriCalcolo;

/**
 * Base of the ISR requests: the portfolio (null until a supplier builds it), the calculation
 * parameters and the grouping type of the ISR classes.
 */
public abstract class Richiesta21 extends RequestObject {

	private PtfIsr ptf;
	private IParametriCalcolo parametriCalcolo;
	private String tipologiaRaggruppamento;

	public PtfIsr getPtf() {
		return ptf;
	}

	public void setPtf(PtfIsr ptf) {
		this.ptf = ptf;
	}

	/**
	 * The same portfolio as getPtf.
	 */
	public PtfIsr getPtfIsr() {
		return ptf;
	}

	public IParametriCalcolo getParametriCalcolo() {
		return parametriCalcolo;
	}

	public void setParametriCalcolo(IParametriCalcolo parametriCalcolo) {
		this.parametriCalcolo = parametriCalcolo;
	}

	public String getTipologiaRaggruppamento() {
		return tipologiaRaggruppamento;
	}

	public void setTipologiaRaggruppamento(String tipologiaRaggruppamento) {
		this.tipologiaRaggruppamento = tipologiaRaggruppamento;
	}

}
