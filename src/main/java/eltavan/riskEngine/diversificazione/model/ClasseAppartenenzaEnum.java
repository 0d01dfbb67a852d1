/*
 * Three membership classes whose ordinals run 0, 1, 2 in declaration order.
 */
package eltavan.riskEngine.diversificazione.model;

public enum ClasseAppartenenzaEnum {

	BASSA,
	MEDIA,
	ALTA

}
