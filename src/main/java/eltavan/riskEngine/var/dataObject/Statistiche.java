package eltavan.riskEngine.var.dataObject;

/**
 * Portfolio statistics; beneficioNoScore is the diversification benefit in percent.
 */
public class Statistiche {

	private double beneficioNoScore;

	@Override
	public String toString() {
		return "beneficioNoScore: " + this.beneficioNoScore + "\n";
	}

	public double getBeneficioNoScore() {
		return beneficioNoScore;
	}

	public void setBeneficioNoScore(double beneficioNoScore) {
		this.beneficioNoScore = beneficioNoScore;
	}

}
