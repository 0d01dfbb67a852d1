/*
 * Holds a tolerance comparison for doubles and a deep copy made through serialization.
 */
package eltavan.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Numeric and copy helpers of the engine.
 */
public class RiskEngineUtil {

	private static final double TOLLERANZA = 1E-9;

	private RiskEngineUtil() {}

	public static boolean areEqual(double a, double b) {
		// The comparison is absolute and strict: 0.1 + 0.2 matches 0.3, while values exactly 1E-9
		// apart do not.
		return Math.abs(a - b) < TOLLERANZA;
	}

	/**
	 * Deep copy through Java serialization; the object graph must be Serializable.
	 */
	public static Object cloneObject(Object oggetto) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(oggetto);
			oos.close();
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			return ois.readObject();
		} catch (IOException e) {
			// Both checked exceptions are rethrown unchecked, so callers need not declare them; a
			// non-Serializable object in the graph surfaces here as a wrapped
			// NotSerializableException.
			throw new IllegalStateException(e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

}
