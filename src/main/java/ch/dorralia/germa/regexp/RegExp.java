/*
 * Tests whether a whole string is accepted by a compiled state machine, resetting the machine
 * first.
 */
package ch.dorralia.germa.regexp;

import ch.dorralia.germa.fsa.StateMachine;

public class RegExp {

	StateMachine fsa;

	protected RegExp(StateMachine fsa) {
		super();
		this.fsa = fsa;
	}

	public StateMachine getStateMachine() {
		return fsa;
	}
	
	public boolean match (String searchString)  {
		fsa.reset();
		
		for (int i = 0; i < searchString.length(); ++i) {
			fsa.move(searchString.charAt(i));
			// With no active state, no later character can produce one, so the match fails early.
			if (fsa.getActiveStates().size() <= 0) {
				return false;
			}
		}
		
		return fsa.isInTerminalState();
	}
}
