/*
 * Module initializer whose init step only forces creation of the GestoreDiversificazione singleton
 * through its getInstance call.
 */
package eltavan.riskEngine.diversificazione;

import eltavan.riskEngine.InizializzatoreModuloI;
import eltavan.riskEngine.diversificazione.supplier.GestoreDiversificazione;

public class InizializzazioneDiversificazione implements InizializzatoreModuloI{

	@Override
	public void init() {
	    GestoreDiversificazione.getInstance();
	}

}
