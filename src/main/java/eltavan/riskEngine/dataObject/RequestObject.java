package eltavan.riskEngine.dataObject;

/**
 * Base of every engine request; the code tells the suppliers which request it is.
 */
public abstract class RequestObject {

	public abstract String getCod();

}
