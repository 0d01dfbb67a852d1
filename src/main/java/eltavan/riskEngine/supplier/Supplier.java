package eltavan.riskEngine.supplier;

import org.apache.log4j.Logger;

import eltavan.riskEngine.dataObject.Messaggio;
import eltavan.utility.RiskEngineException;

/**
 * Base of the engine suppliers; subclasses call processRequest first, then handle their requests.
 */
public abstract class Supplier {

	private static final Logger LOGGER = Logger.getLogger(Supplier.class);

	/**
	 * The part common to every supplier: logs the request code.
	 */
	public void processRequest(Messaggio messaggio) throws RiskEngineException {
		LOGGER.debug("richiesta " + messaggio.getRichiesta().getCod());
	}

}
