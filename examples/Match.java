import ch.dorralia.germa.regexp.RESyntaxException;
import ch.dorralia.germa.regexp.RegExp;
import ch.dorralia.germa.regexp.RegExpCompiler;

/**
 * Compiles the pattern given as the first argument and prints, for each further argument,
 * whether the whole argument matches it.
 */
public class Match {

	public static void main(String[] args) throws RESyntaxException {
		RegExp regExp = RegExpCompiler.compile(args[0]);
		for (int i = 1; i < args.length; i++) {
			System.out.println(args[i] + ": " + regExp.match(args[i]));
		}
	}
}
