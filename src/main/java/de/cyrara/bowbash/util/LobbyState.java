/*
 * Game phases a lobby moves through.
 */
package de.cyrara.bowbash.util;

public enum LobbyState {
WAITING, 
INGAME,
AFTERMATCH;
}
