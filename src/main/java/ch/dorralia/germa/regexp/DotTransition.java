/*
 * A transition that fires on every character, built by the compiler for '.', and leads to its
 * target state.
 */
package ch.dorralia.germa.regexp;

import ch.dorralia.germa.fsa.ITransition;
import ch.dorralia.germa.fsa.State;

public class DotTransition implements ITransition {

	State toState;
	
	public DotTransition(State toState) {
		super();
		this.toState = toState;
	}

	public State getToState() {
		return toState;
	}

	public boolean matches(char c) {
		return true;
	}

	public void setToState(State toState) {
		this.toState = toState;
	}

}
