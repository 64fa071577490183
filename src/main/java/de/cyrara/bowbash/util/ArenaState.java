package de.cyrara.bowbash.util;

/**
 * The ArenaState Enum is used to regulate whether an Arena can be set up
 * properly or not
 *
 */
public enum ArenaState {
/**
 * Declaration order fixes ordinal(): UNFINISHED is 0 and READY is 1.
 */
UNFINISHED, 
READY;
}
