package eltavan.riskEngine.var.dataObject;

import java.io.Serializable;

/**
 * A position: its value, its return in each historical scenario (null when the engine has no data
 * for it, so the position is not covered) and its risk measures.
 */
public class Saldo implements Serializable {

	private String codice;
	private double controvalore;
	private double[] rendimenti;
	private Misure misure;

	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public double getControvalore() {
		return controvalore;
	}

	public void setControvalore(double controvalore) {
		this.controvalore = controvalore;
	}

	public double[] getRendimenti() {
		return rendimenti;
	}

	public void setRendimenti(double[] rendimenti) {
		this.rendimenti = rendimenti;
	}

	public Misure getMisure() {
		return misure;
	}

	public void setMisure(Misure misure) {
		this.misure = misure;
	}

}
