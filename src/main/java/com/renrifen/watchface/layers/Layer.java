package com.renrifen.watchface.layers;

import com.renrifen.watchface.nodes.CocosNode;

/**
 * A node that only groups others: its children are placed about its position.
 */
public class Layer extends CocosNode {
}
