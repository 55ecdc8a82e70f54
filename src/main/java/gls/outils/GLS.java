/*
 * Null-safe helpers shared by the localisation library and the application.
 */
package gls.outils;

public final class GLS {

	private GLS() {
	}

	/**
	 * Two nulls are equal, a single null is not; otherwise equals decides.
	 */
	public static boolean egal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * True for null, the empty string and blanks only.
	 */
	public static boolean estVide(String s) {
		return s == null || s.trim().isEmpty();
	}
}
