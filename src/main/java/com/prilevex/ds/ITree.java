/*
 * Exposes a tree as a root and each node's children, with null or empty meaning a leaf.
 */
package com.prilevex.ds;

public interface ITree<T> {
    T getRootNode();
    T[] getSubNodes(T node);
}
