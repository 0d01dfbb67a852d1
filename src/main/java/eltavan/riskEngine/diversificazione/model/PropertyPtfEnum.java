package eltavan.riskEngine.diversificazione.model;

/**
 * Property keys at portfolio level, grouped as weights, thresholds and module switches.
 */
public enum PropertyPtfEnum {

	// Pesi tipo rischio
	W_RM_PTF,
	W_RC_PTF,
	W_SI_PTF,
	W_NS_PTF,

	//Soglie tipo rischio
	SOGLIA_RM_PTF,
	SOGLIA_RC_PTF,
	SOGLIA_SI_PTF,
	SOGLIA_NS_PTF,
	VAR99_PTF,

	//Soglie classe appartenenza
	SOGLIA_MEDIOBASSA_PTF,
	SOGLIA_MEDIOALTA_PTF,

	//Moduli attivati
	LIVELLODIVERSIFICAZIONE,
	PTFCONSINTETICI,
	ISCOPERTORISCHIO,
	CALCOLA_CONTRIBUTO_CONCENTRAZIONE;




}
