package eltavan.utility;

/**
 * Error raised by the engine while processing a request.
 */
public class RiskEngineException extends Exception {

	public RiskEngineException(Throwable cause) {
		super(cause);
	}

}
