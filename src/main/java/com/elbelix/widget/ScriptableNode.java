package com.elbelix.widget;

/**
 * Marks the scene nodes that a layer holds: the containers (ContainerNode).
 */
public interface ScriptableNode {
}
