/*
 * Holds one looked-up map cell: its tile id and its top-left screen position.
 */
package com.taltavik.game;

public final class TileInfo {
	public int tileId;
	public Vector3 position = new Vector3(0, 0);

	@Override
	public final String toString() {
		return "TileID :" + tileId + ", Position:" + position.x + "," + position.y;
	}

}
