/*
 * Empty layer used as a scene background, created through node().
 */
package com.renrifen.watchface.component;

import com.renrifen.watchface.layers.Layer;

public class Background extends Layer {
	static public Background node() {
		return new Background();
	}
	
	protected Background() {
	}
}
