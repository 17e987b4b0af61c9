package com.valrivio.fotostop;

import java.util.ArrayList;

/**
 * 
 * A simple class for storing selection state
 * 
 */
final class SelectionState {
	
	/**
	 * Both fields start null until they are set.
	 */
	public Integer position = null;
	@SuppressWarnings("rawtypes")
	public ArrayList selectedPositions = null;
}
