/*
 * Three vertical anchor choices for an icon drawn on the map.
 */
package com.dalretia.pandabus2.enums;

public enum IconAlignOnMap {

	TOP,
	CENTER,
	BOTTOM;
}
