/*
 * A node of the automaton holding character-consuming transitions, epsilon links followed without
 * input, and an end flag. The machine treats the flag as accepting, while the compiler treats a
 * flagged state as a fragment's open exit to be redirected.
 */
package ch.dorralia.germa.fsa;

import java.util.LinkedList;
import java.util.List;

public class State {

	List<ITransition> transitions;
	List<State> epsilonTransitions;
	boolean endState;
	
	public State() {
		this(false);
	}
	
	public State(boolean endState) {
		super();
		this.endState = endState;
		this.transitions = new LinkedList<ITransition>();
		this.epsilonTransitions = new LinkedList<State>();
	}
	
	public boolean isEndState() {
		return endState;
	}

	public List<ITransition> getTransitions() {
		return transitions;
	}

	
	public void setTransitions(List<ITransition> transitionList) {
		this.transitions = transitionList;
	}
	
	public void setEndState(boolean endState) {
		this.endState = endState;
	}

	public List<State> getEpsilonTransitions() {
		return epsilonTransitions;
	}

	public void setEpsilonTransitions(List<State> epsilonTransitions) {
		this.epsilonTransitions = epsilonTransitions;
	}
	
	
}
