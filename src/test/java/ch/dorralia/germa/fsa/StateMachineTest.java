/*
 * Exercises the finite-state automaton both as the regex compiler produces it and as assembled by
 * hand from states, character transitions and epsilon links. Each machine is reset before its
 * first move. The move method reports whether any state is still active, and the terminal check
 * reports whether an end state is among them. A branch keeps its own active states apart from the
 * machine it came from.
 */
package ch.dorralia.germa.fsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorralia.germa.regexp.DotTransition;
import ch.dorralia.germa.regexp.RESyntaxException;
import ch.dorralia.germa.regexp.RegExpCompiler;

import org.junit.jupiter.api.Test;

public class StateMachineTest {

	@Test
	public void stepsACompiledPatternAndBranchesIndependently() throws RESyntaxException {
		StateMachine machine = RegExpCompiler.compile("ab").getStateMachine();
		machine.reset();
		assertTrue(machine.move('a'));
		assertFalse(machine.isInTerminalState());
		assertFalse(machine.getActiveStates().isEmpty());

		// The branch is reset and replays "ab" only after the original has consumed both letters,
		// so moves on one must leave the other's active states untouched.
		StateMachine branch = machine.branch();
		branch.reset();
		assertTrue(machine.move('b'));
		assertTrue(machine.isInTerminalState());
		// A third character matches no transition, so move returns false and the active set is
		// left empty.
		assertFalse(machine.move('b'));
		assertTrue(machine.getActiveStates().isEmpty());

		assertTrue(branch.move('a'));
		assertTrue(branch.move('b'));
		assertTrue(branch.isInTerminalState());
	}

	@Test
	public void runsAHandBuiltAutomaton() {
		// start -'x' or 'Q' any case-> middle -epsilon-> end, and middle -any-> start
		State start = new State();
		State middle = new State();
		State end = new State(true);
		CaseInsensitiveCharTransition letter = new CaseInsensitiveCharTransition('q', middle);
		start.getTransitions().add(new CharTransition('x', middle));
		start.getTransitions().add(letter);
		middle.getEpsilonTransitions().add(end);
		middle.getTransitions().add(new DotTransition(start));

		StateMachine machine = new StateMachine();
		machine.setStartState(start);
		machine.reset();
		assertFalse(machine.isInTerminalState());
		// Uppercase 'X' fails the case-sensitive 'x' transition and is not 'q' in any case, so no
		// state stays active.
		assertFalse(machine.move('X'));

		machine.reset();
		assertTrue(machine.move('Q'));
		assertTrue(machine.isInTerminalState());
		// After 'Q' the middle state is active and its epsilon link adds the end state, giving
		// two.
		assertEquals(2, machine.getActiveStates().size());
		// The dot transition takes any character, here '!', from middle back to start, and 'x'
		// then reaches middle and end again.
		assertTrue(machine.move('!'));
		assertTrue(machine.move('x'));
		assertTrue(machine.isInTerminalState());

		// Replacing the character keeps case-insensitive matching for the new letter, while the
		// old 'q' no longer matches.
		letter.setCharacter('Y');
		assertTrue(letter.matches('y'));
		assertTrue(letter.matches('Y'));
		assertFalse(letter.matches('q'));
	}

	@Test
	public void epsilonMoveAddsEveryStateInEpsilonReach() {
		// a -> b -> c -> a, an epsilon loop, and only c is an end state
		State a = new State();
		State b = new State();
		State c = new State(true);
		a.getEpsilonTransitions().add(b);
		b.getEpsilonTransitions().add(c);
		c.getEpsilonTransitions().add(a);

		StateMachine machine = new StateMachine();
		machine.setStartState(a);
		// The start state is added directly instead of through reset, so epsilonMove itself must
		// follow the a-b-c-a cycle and still stop at three states.
		machine.getActiveStates().add(a);
		assertTrue(machine.epsilonMove());
		assertEquals(3, machine.getActiveStates().size());
		assertTrue(machine.isInTerminalState());
	}
}
