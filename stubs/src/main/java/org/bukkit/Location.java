// Stand-in for the Bukkit API: a place in the world; the stand-in server has no world, so it holds nothing.
package org.bukkit;

/**
 * Empty here; Bukkit's Location holds a world and coordinates.
 */
public class Location {
}
