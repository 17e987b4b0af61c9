package com.valrivio.fotostop;

/**
 * Available ways of sorting archives.
 */
public enum SortOrder {
	/**
	 * Order here has no effect on sorting; ArchiveDatabase.getArchives maps each value to an ORDER
	 * BY clause.
	 */
	NAME, SIZE, DATE
}
