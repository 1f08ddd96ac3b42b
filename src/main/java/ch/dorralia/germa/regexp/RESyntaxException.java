package ch.dorralia.germa.regexp;

/**
 * Thrown by the compiler for an unbalanced ')' or ']', for a quantifier with nothing before it or
 * placed directly after '(' or '[', or for a '\' that ends the pattern.
 */
public class RESyntaxException extends Exception {

	public RESyntaxException(String message) {
		super(message);
	}
}
