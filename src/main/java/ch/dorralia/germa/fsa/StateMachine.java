package ch.dorralia.germa.fsa;

import java.util.HashSet;
import java.util.Iterator;

public class StateMachine {

	State startState;
	
	/**
	 * States reachable after the input read so far. The set removes duplicates when several paths
	 * meet.
	 */
	HashSet<State> activeStates;
	
	public StateMachine() {
		this(new State(), new HashSet<State>());
	}
	
	
	private StateMachine(State startState, HashSet<State> activeStates) {
		super();
		this.startState = startState;
		this.activeStates = activeStates;
	}


	public boolean move(char c) {
		// Only character transitions are followed here. The epsilon closure is taken afterwards,
		// so states reached without consuming c are added too.
		HashSet<State> newActiveStates = new HashSet<State>();
		for (State activeState: activeStates) {
			Iterator<ITransition> transitions = activeState.getTransitions().iterator();
			while (transitions.hasNext()) {
				ITransition transition = transitions.next();
				if (transition.matches(c)) {
					newActiveStates.add(transition.getToState());
				}
			}
		}
		activeStates = newActiveStates;
		
		epsilonMove();
		
		// False means no path survives, and no further input can lead to a match.
		return !activeStates.isEmpty();
	}

	/**
	 * The methods recursively adds all states in epsilon-reach to the list of active states
	 * @param toAdd
	 * @param newActiveStates
	 */
	private void recursiveAddEpsilon(State toAdd, HashSet<State> newActiveStates) {
		// States already present are skipped. This stops the recursion on epsilon loops built by
		// star and plus.
		if (!newActiveStates.contains(toAdd)) {
			newActiveStates.add(toAdd);
			for (State epsilonNext : toAdd.getEpsilonTransitions()) {
				recursiveAddEpsilon(epsilonNext, newActiveStates);
			}
		}		
	}
	
	/**
	 * Performs all possible n-epsilon moves and changes the active states of the state machine.
	 */
	public boolean epsilonMove() {
		HashSet<State> newActiveStates = new HashSet<State>();
		for(State state: activeStates) {
			recursiveAddEpsilon(state, newActiveStates);
		}
		activeStates = newActiveStates;
		
		return !activeStates.isEmpty();
	}

	/**
	 * The constructor leaves the active set empty, so this must run before the first move. It
	 * activates the start state and everything reachable from it by epsilon.
	 */
	public void reset() {
		activeStates.clear();
		activeStates.add(startState);
		epsilonMove();
	}

	public State getStartState() {
		return startState;
	}


	public void setStartState(State startState) {
		this.startState = startState;
	}


	public HashSet<State> getActiveStates() {
		return activeStates;
	}

	/**
	 * The branch shares the start state but gets its own copy of the active states, so the two
	 * machines move and reset independently.
	 */
	public StateMachine branch() {
		return new StateMachine(startState, new HashSet<State>(activeStates));
	}

	public boolean isInTerminalState() {
		for (State s: getActiveStates()) {
			if (s.isEndState()) {
				return true;
			}
		}
		return false;
	}
}
