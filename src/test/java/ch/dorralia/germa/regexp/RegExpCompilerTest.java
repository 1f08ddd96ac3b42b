/*
 * Checks compiled patterns by whole-string match results and by the exact exception messages for
 * malformed input. The cases fix this compiler's own rules, several unlike common regex engines.
 * Alternation binds one fragment on each side, and a hyphen inside brackets is a literal member.
 * Empty alternatives are allowed.
 */
package ch.dorralia.germa.regexp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class RegExpCompilerTest {

	/**
	 * Asserts that the pattern matches exactly the inputs given as true.
	 */
	private static void assertMatches(RegExp regExp, String[] matching, String[] failing) {
		// Each input doubles as the assertion message, so a failure names the string that
		// misbehaved.
		for (String input : matching) {
			assertTrue(regExp.match(input), input);
		}
		for (String input : failing) {
			assertFalse(regExp.match(input), input);
		}
	}

	@Test
	public void matchesTheWholeString() throws RESyntaxException {
		assertMatches(RegExpCompiler.compile("h(a|e)llo"),
				new String[] { "hello", "hallo" },
				new String[] { "hullo", "hell", "hello!", "Hello" });
	}

	@Test
	public void matchesIgnoringCase() throws RESyntaxException {
		// Case folding applies to the pattern as well, so the escaped L and the class [Xy] accept
		// either case, and the dot accepts '!' or a space.
		assertMatches(RegExpCompiler.compileCaseInsensitive("HeL\\Lo.[Xy]"),
				new String[] { "hello!x", "HELLO Y", "hElLo.X" },
				new String[] { "hallo!x", "hello!z" });
	}

	@Test
	public void refusesMalformedPatterns() throws RESyntaxException {
		// A quantifier right after an opening paren or bracket has nothing to repeat and is
		// rejected.
		assertEquals("Missplaced *",
				assertThrows(RESyntaxException.class, () -> RegExpCompiler.compile("(*a)")).getMessage());
		assertEquals("Missplaced +",
				assertThrows(RESyntaxException.class, () -> RegExpCompiler.compile("[+a]")).getMessage());
		assertEquals("Missplaced ?",
				assertThrows(RESyntaxException.class, () -> RegExpCompiler.compile("(?a)")).getMessage());
		// A closer without an opener, or one closer too many, raises the same message for parens
		// and brackets alike.
		for (String unbalanced : new String[] { "a)", "a]", "(a))" }) {
			assertEquals("Unbalanced parentese!",
					assertThrows(RESyntaxException.class, () -> RegExpCompiler.compile(unbalanced)).getMessage());
		}
		// Balanced groups and classes compile, each taking one character here.
		assertTrue(RegExpCompiler.compile("(a)[b]").match("ab"));
	}

	@Test
	public void alternationJoinsOneFragmentOnEachSide() throws RESyntaxException {
		// "ab|cd" parses as a(b|c)d, so "abd" and "acd" match while "ab" and "abcd" fail; whole
		// words need parentheses to alternate.
		assertMatches(RegExpCompiler.compile("ab|cd"),
				new String[] { "abd", "acd" },
				new String[] { "ab", "cd", "abcd" });
		assertMatches(RegExpCompiler.compile("(ab)|(cd)"),
				new String[] { "ab", "cd" },
				new String[] { "abcd", "ad" });
		assertMatches(RegExpCompiler.compile("a|b|c"),
				new String[] { "a", "b", "c" },
				new String[] { "ab", "" });
		// Empty alternatives at either end or between two bars each add the empty string as a
		// match.
		assertMatches(RegExpCompiler.compile("|a||b|"),
				new String[] { "", "a", "b" },
				new String[] { "ab" });
		// Empty alternatives make the group optional, but it still takes at most one "a".
		assertMatches(RegExpCompiler.compile("x(|a|)y"),
				new String[] { "xy", "xay" },
				new String[] { "xaay", "x" });
	}

	@Test
	public void quantifiersRepeatTheFragmentBeforeThem() throws RESyntaxException {
		assertMatches(RegExpCompiler.compile("ab*c"),
				new String[] { "ac", "abc", "abbbc" },
				new String[] { "abd", "bc" });
		assertMatches(RegExpCompiler.compile("ab+c"),
				new String[] { "abc", "abbbc" },
				new String[] { "ac" });
		assertMatches(RegExpCompiler.compile("ab?c"),
				new String[] { "ac", "abc" },
				new String[] { "abbc" });
		// The quantifier repeats the whole group, so "xaba" fails on the unfinished second copy.
		assertMatches(RegExpCompiler.compile("x(ab)+"),
				new String[] { "xab", "xabab" },
				new String[] { "x", "xaba" });
	}

	@Test
	public void dotClassAndEscapeEachTakeOneCharacter() throws RESyntaxException {
		assertMatches(RegExpCompiler.compile("a.c"),
				new String[] { "abc", "a.c" },
				new String[] { "ac", "abbc" });
		// Brackets list single characters, so "a-c" means a, hyphen or c, and "b" is refused.
		assertMatches(RegExpCompiler.compile("[a-c]"),
				new String[] { "a", "-", "c" },
				new String[] { "b", "ac", "" });
		// A backslash makes each of (, . and * a literal character.
		assertMatches(RegExpCompiler.compile("\\(a\\.\\*"),
				new String[] { "(a.*" },
				new String[] { "(ab*", "a" });
	}

	@Test
	public void emptyPatternMatchesOnlyTheEmptyString() throws RESyntaxException {
		// Only the empty string matches; even a single space fails.
		assertMatches(RegExpCompiler.compile(""),
				new String[] { "" },
				new String[] { "a", " " });
	}
}
