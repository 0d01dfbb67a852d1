package eltavan.riskEngine;

/**
 * Start-up hook of an engine module.
 */
public interface InizializzatoreModuloI {

	void init();

}
