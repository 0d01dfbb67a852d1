package eltavan.riskEngine.xmlIO;

/**
 * Writer of a request's XML output.
 */
public interface XMLWriter {

}
