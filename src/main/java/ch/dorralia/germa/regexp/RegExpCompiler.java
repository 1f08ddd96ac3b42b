/*
 * Compiles a pattern into a nondeterministic automaton built from fragments. A fragment is a start
 * state whose unfinished exits are edges into states flagged as end states, and appendState
 * redirects those edges to whatever follows. The scan pushes fragments, openers and bar markers
 * onto postfixStack, and closing brackets collapse their contents. After the scan, bars are
 * resolved and the fragments are chained in order.
 */
package ch.dorralia.germa.regexp;

import ch.dorralia.germa.fsa.CaseInsensitiveCharTransition;
import ch.dorralia.germa.fsa.CharTransition;
import ch.dorralia.germa.fsa.ITransition;
import ch.dorralia.germa.fsa.State;
import ch.dorralia.germa.fsa.StateMachine;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Stack;

public class RegExpCompiler {
	char[] chars;
	/**
	 * Fragment starts in pattern order, mixed with bar markers and with the starts of unclosed '('
	 * and '['.
	 */
	Stack<State> postfixStack;
	/**
	 * Starts of unclosed '(' and '['; a quantifier whose operand is still here has nothing to
	 * repeat.
	 */
	Stack<State> parenteseStack;
	State orPlaceHolder = new State();
	boolean caseSensitive = false;

	protected RegExpCompiler(char[] chars) {
		super();
		this.chars = chars;
		postfixStack = new Stack<State>();
		parenteseStack = new Stack<State>();
	}

	/**
	 * Compiles a regular expression into a state machine
	 * @param start Start index of the regular expression to compile.
	 * @param end End index (inclusive) of the regular expression to compile.
	 * @return StateMachine with an empty start status.
	 * @throws RESyntaxException 
	 */
	public StateMachine compile(int start, int end) throws RESyntaxException {
		boolean escape = false;
		// Gives the placeholder an open exit. An empty side of '|' gets its own emptyFragment.
		orPlaceHolder.getEpsilonTransitions().add(new State(true));

		for (int i = start; i <= end; i++) {
			if (escape) {
				// Escaped characters are added as terminals
				addTerminal(chars[i]);
				escape = false;
			} else {
				switch (chars[i]) {
				case '?':
					addQuestion();
					break;
				case '+':
					addPlus();
					break;
				case '.':
					addDot();
					break;
				case '*':
					addCleeneStar();
					break;
				case '(':
					openParentese();
					break;
				case ')':
					closeParentese();
					break;
				case '[':
					openClass();
					break;
				case ']':
					closeClass();
					break;
				case '\\':
					escape = true;
					break;
				case '|':
					// The bar is only marked here; the alternation is built once both sides exist,
					// at ')' or after the scan.
					postfixStack.push(orPlaceHolder);
					break;
				default:
					// Standard terminal
					addTerminal(chars[i]);
					break;
				}
			}
		}
		if (escape) {
			throw new RESyntaxException("Missplaced \\");
		}

		// Replace all or places in the regular expression
		for (int i = 0; i < postfixStack.size(); i++) {
			if (postfixStack.get(i) == orPlaceHolder) {
				// A bar at index 0 has an empty left side. After i -= 2, the loop's i++ lands on
				// the new alternation, so in "a|b|c" the second bar takes it as its left side.
				i = fillEmptySides(i, i == 0);
				State orState = orConnect(postfixStack.get(i - 1), postfixStack.get(i + 1));
				postfixStack.set(i, orState);
				postfixStack.remove(i + 1);
				postfixStack.remove(i - 1);
				i -= 2;
			}
		}
		
		// connect all terminals to one big expression
		while (postfixStack.size() > 1) {
			// Each popped fragment is hung on the exit of the one below it; for example, [a, b, c]
			// links b to c, then a to b.
			State stateOnStack = postfixStack.pop();
			appendState(postfixStack.peek(), stateOnStack);
		}

		// the resulting state machine
		StateMachine fsa = new StateMachine();
		if (postfixStack.isEmpty()) {
			// An empty pattern yields a start that is itself an end state, so only the empty
			// string matches.
			fsa.setStartState(new State(true));
		} else {
			fsa.setStartState(postfixStack.pop());
		}
		return fsa;
	}

	/**
	 * Stands for an empty side of '|', so that "a|" matches "a" or the empty string.
	 */
	private State emptyFragment() {
		State startState = new State(false);
		startState.getEpsilonTransitions().add(new State(true));
		return startState;
	}

	/**
	 * Puts an emptyFragment on each empty side of the '|' at i and returns the bar's new index.
	 */
	private int fillEmptySides(int i, boolean leftEmpty) {
		if (leftEmpty) {
			// Inserting before the bar shifts it right by one, hence i++, so that i still points
			// at the bar.
			postfixStack.add(i++, emptyFragment());
		}
		// The right side is empty when the bar is last or another bar follows, as in "a|" or
		// "a||b".
		if (i + 1 == postfixStack.size() || postfixStack.get(i + 1) == orPlaceHolder) {
			postfixStack.add(i + 1, emptyFragment());
		}
		return i;
	}

	private State orConnect(State left, State right) {
		State startSplit = new State(false);
		State mergeState = new State(true);

		startSplit.getEpsilonTransitions().add(left);
		startSplit.getEpsilonTransitions().add(right);
		
		// Both alternatives exit into mergeState, an end state, which becomes the alternation's
		// single open exit.
		appendState(left, mergeState);
		appendState(right, mergeState);

		return startSplit;
	}

	private void closeClass() throws RESyntaxException {
		if (parenteseStack.isEmpty()) {
			throw new RESyntaxException("Unbalanced parentese!");
		}
		// Once it is off parenteseStack, the opener is an ordinary fragment on postfixStack, so a
		// quantifier after ']' applies to the whole class.
		State startState = parenteseStack.pop();
		State mergeState = new State(true);
		if (postfixStack.contains(startState)) {
			// Each member above the opener becomes an alternative reached by an epsilon link from
			// the opener; for example, [ab] links the opener to both a and b, and both exit into
			// mergeState.
			while (postfixStack.peek() != startState) {
				State classMemberState = postfixStack.pop();
				startState.getEpsilonTransitions().add(classMemberState);
				appendState(classMemberState, mergeState);
			}
		} else {
			throw new RESyntaxException("Unbalanced parentese!");
		}
	}

	private void openClass() {
		State startState = new State(false);
		parenteseStack.push(startState);
		postfixStack.push(startState);
	}

	private void openParentese() {
		State startState = new State(false);
		parenteseStack.push(startState);
		postfixStack.push(startState);
	}

	private void closeParentese() throws RESyntaxException {
		if (parenteseStack.isEmpty()) {
			throw new RESyntaxException("Unbalanced parentese!");
		}
		State startState = parenteseStack.pop();
		State finalState = new State(true);
		// Gives an empty group "()" an open exit, and is the end-state edge that the first
		// appendState below redirects onto the group's first element.
		startState.getEpsilonTransitions().add(finalState);
		if (postfixStack.contains(startState)) {
			int i=postfixStack.indexOf(startState);
			while (i<postfixStack.size()) {
				if (postfixStack.get(i) == orPlaceHolder) {
					i = fillEmptySides(i, postfixStack.get(i - 1) == startState);
					State orState = orConnect(postfixStack.get(i - 1), postfixStack.get(i + 1));
					postfixStack.set(i, orState);
					postfixStack.remove(i + 1);
					postfixStack.remove(i - 1);
					i -= 2;
				}
				i++;
			}
			
			// The postfix stack behind here is already connected...
			while (postfixStack.peek() != startState) {
				State sub = postfixStack.pop();
				// Chains the group's elements right to left; the last pass appends the first
				// element to the opener itself.
				appendState(postfixStack.peek(), sub);
			}
			
			// Redirects every open exit inside the group to finalState, leaving one exit for later
			// appends.
			appendState(startState, finalState);
		} else {
			throw new RESyntaxException("Unbalanced parentese!");
		}
	}

	private void addQuestion() throws RESyntaxException {
		// Add a question to the postfix stack
		if (postfixStack.isEmpty()) {
			throw new RESyntaxException("Missplaced ?");
		}
		State makeOptional = postfixStack.pop();
		if (parenteseStack.contains(makeOptional)) {
			throw new RESyntaxException("Missplaced ?");
		} else {
			State finalState = new State(true);
			State startState = new State(false);
			// For "a?", startState has epsilon links to a's fragment and to finalState, and a's
			// exit also leads to finalState, so finalState is the one open exit.
			appendState(makeOptional, finalState);
			startState.getEpsilonTransitions().add(finalState);
			startState.getEpsilonTransitions().add(makeOptional);
			postfixStack.push(startState);
		}
	}

	private void addPlus() throws RESyntaxException {
		if (postfixStack.isEmpty()) {
			throw new RESyntaxException("Missplaced +");
		}
		State makeCleene = postfixStack.peek();
		if (parenteseStack.contains(makeCleene)) {
			throw new RESyntaxException("Missplaced +");
		} else {
			State finalState = new State(false);
			State continueState = new State(true);
			// The operand was peeked, not popped, so it stays the fragment start. For "a+", a's
			// exit goes to finalState, which links on to continueState (the new exit) or back to
			// a.
			appendState(makeCleene, finalState);
			finalState.getEpsilonTransitions().add(continueState);
			finalState.getEpsilonTransitions().add(makeCleene);
		}
	}

	private void addCleeneStar() throws RESyntaxException {
		// Add a cleene star to the postfix stack
		if (postfixStack.isEmpty()) {
			throw new RESyntaxException("Missplaced *");
		}
		State makeCleene = postfixStack.pop();
		if (parenteseStack.contains(makeCleene)) {
			throw new RESyntaxException("Missplaced *");
		} else {
			State finalState = new State(true);
			State startState = new State(false);
			// The operand's exits loop back to startState while startState has no links yet. Then
			// startState offers finalState (the open exit) or another pass, so zero repetitions
			// also match.
			appendState(makeCleene, startState);
			startState.getEpsilonTransitions().add(finalState);
			startState.getEpsilonTransitions().add(makeCleene);
			postfixStack.push(startState);
		}
	}
	
	/**
	 * Redirects every transition or epsilon link reachable from start that ends in an end state so
	 * that it points to append. End states are not entered, so the walk stops at open exits, and
	 * handledStates keeps loops built by '*' and '+' from recursing forever.
	 */
	private void appendState(State start, State append, HashSet<State> handledStates) {
		handledStates.add(start);
		for (ITransition transition: start.getTransitions()) {
			State toState = transition.getToState();
			if (toState.isEndState()) {
				transition.setToState(append);
			} else {
				if (!handledStates.contains(toState)) {
					appendState(toState, append, handledStates);
				}
			}
		}

		// Walks a copy because the loop body removes from and adds to the list.
		for (State epsilonState: new LinkedList<State>(start.getEpsilonTransitions())) {
			if (epsilonState.isEndState()) {
				start.getEpsilonTransitions().remove(epsilonState);
				start.getEpsilonTransitions().add(append);
			} else {
				if (!handledStates.contains(epsilonState)) {
					appendState(epsilonState, append, handledStates);
				}
			}
		}
	}
	
	private void appendState(State start, State append) {
		appendState(start, append, new HashSet<State>());
	}


	private void addDot() {
		State startState = new State();
		postfixStack.push(startState);
		startState.getTransitions().add(new DotTransition(new State(true)));
	}


	private void addTerminal(char c) {
		State startState = new State();
		postfixStack.push(startState);
		if (isCaseSensitive()) {
			startState.getTransitions().add(new CharTransition(c, new State(true)));
		} else {
			startState.getTransitions().add(new CaseInsensitiveCharTransition(c, new State(true)));
		}
	}


	public boolean isCaseSensitive() {
		return caseSensitive;
	}


	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public static RegExp compile(String regExp) throws RESyntaxException {
		RegExpCompiler compiler = new RegExpCompiler(regExp.toCharArray());
		compiler.setCaseSensitive(true);
		
		// An empty pattern gives an end index of -1, so the scan never runs.
		return new RegExp(compiler.compile(0, regExp.length()-1));
	}
	
	public static RegExp compileCaseInsensitive(String regExp) throws RESyntaxException {
		RegExpCompiler compiler = new RegExpCompiler(regExp.toCharArray());
		compiler.setCaseSensitive(false);
		
		return new RegExp(compiler.compile(0, regExp.length()-1));
	}
	
}
