package ch.dorralia.germa.regexp;

/**
 * Thrown by the compiler for an unbalanced ')' or ']', or for a quantifier placed directly after
 * '(' or '['.
 */
public class RESyntaxException extends Exception {

	public RESyntaxException(String message) {
		super(message);
	}
}
