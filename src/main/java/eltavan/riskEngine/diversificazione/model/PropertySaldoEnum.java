/*
 * Plain property-name constants with no fields, values or behavior; only their names and ordinals
 * tell them apart.
 */
package eltavan.riskEngine.diversificazione.model;

public enum PropertySaldoEnum {

	VAR_99,
	DI,
	STRATEGIA_INVESTIMENTO,
	RATING_EMITTENTE,
	AREA_GEOGRAFICA_EMITTENTE,
	SETTORE_EMITTENTE,
	PD,
	LGD,
	VOLA_LGD,
	NUM_TITOLI,
	EMITTENTE,
	IS_COMPONENTE_PICKING,
	DELTA_VAR,
	CHIAVE

}
