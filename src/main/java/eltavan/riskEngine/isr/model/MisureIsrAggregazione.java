package eltavan.riskEngine.isr.model;

/**
 * ISR class of an aggregation for one grouping type; class 1 is the least risky.
 */
public class MisureIsrAggregazione {

	private String tipologiaRaggruppamento;
	private int classeIsr;

	public MisureIsrAggregazione(String tipologiaRaggruppamento, int classeIsr) {
		this.tipologiaRaggruppamento = tipologiaRaggruppamento;
		this.classeIsr = classeIsr;
	}

	@Override
	public String toString() {
		return "tipologiaRaggruppamento: " + this.tipologiaRaggruppamento + "\n"
				+ "classeIsr: " + this.classeIsr + "\n";
	}

	public int getClasseIsr() {
		return classeIsr;
	}

}
