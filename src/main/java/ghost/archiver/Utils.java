/*
 * Helpers for printing a crypto provider's registered services and for rendering bytes as
 * lowercase hex.
 */
package ghost.archiver;

import java.security.Provider;
import java.util.Set;

/**
 * Some utility methods
 */
public class Utils {
	
	private static String HEX_DIGITS = "0123456789abcdef";

	/** List all capabilities for a specific crypto provider */
	public static void ListProviderCapabilities(Provider p) {
		// Provider's keySet is typed Set<Object>, hence the double cast through the raw Set.
		Set<String> keys = (Set<String>) (Set) p.keySet();
		for (String algo : keys) {
			algo = algo.startsWith("Alg.Alias.") ? algo
					.substring("Alg.Alias.".length()) : algo; // strip alias
																// prefix
			int pos = algo.indexOf('.');
			// Splits at the first dot: "Cipher.AES" prints "Cipher: AES", and
			// "Alg.Alias.Cipher.Foo" prints "Cipher: Foo" once the alias prefix is removed.
			String algoName = algo.substring(0, pos);
			String algoType = algo.substring(pos + 1); // the rest
			System.out.println(algoName + ": " + algoType);
		}
	}
	
	public static String toHex(byte[] data) {
		return toHex(data, data.length);
	}

	public static String toHex(byte[] data, int length) {
		StringBuffer buf = new StringBuffer();

		// Converts the first length bytes, two digits each; e.g. byte -1 becomes v = 255 and
		// prints "ff".
		for (int i = 0; i != length; i++) {
			int v = data[i] & 0xff;

			buf.append(HEX_DIGITS.charAt(v >> 4));
			buf.append(HEX_DIGITS.charAt(v & 0xf));
		}

		return buf.toString();
	}
}
