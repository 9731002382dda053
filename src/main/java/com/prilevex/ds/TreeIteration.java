/*
 * Walks an ITree in post-order, returning each node after all of its children, with an explicit
 * stack of levels in place of recursion. For a root A with children B and C, where B has child D,
 * next returns D, B, C, A and then null.
 */
package com.prilevex.ds;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeIteration<T> implements Iterable<T> {
    private ITree<T> tree;
    private ArrayList<StackLevel> stack;

    public TreeIteration(ITree<T> tree) {
        this.tree = tree;
        this.stack = new ArrayList<StackLevel>();
        reset();
    }

    public void reset() {
        stack.clear();
        navigateToBottomLeftMost(tree.getRootNode());
    }

    public T next() {
        T result;

        if (stack.size() == 0) {
            result = null;
        } else {
            StackLevel current = stack.remove(stack.size() - 1);

            result = current.node;

            // Popping a child advances its parent to the next child and descends to that child's
            // leftmost leaf; a parent is returned once it is on top with no children left.
            if (stack.size() > 0) {
                StackLevel parent = stack.get(stack.size() - 1);
                parent.subNodeIndex++;

                if (parent.subNodes != null && parent.subNodeIndex <= parent.subNodes.length - 1) {
                    navigateToBottomLeftMost(parent.subNodes[parent.subNodeIndex]);
                }
            }
        }

        return result;
    }

    private StackLevel createLevel(T node) {
        StackLevel level = new StackLevel();
        level.node = node;
        level.subNodes = tree.getSubNodes(node);
        return level;
    }

    private void navigateToBottomLeftMost(T node) {
        T current = node;

        while (true) {
            StackLevel level = createLevel(current);
            stack.add(level);

            if (level.subNodes == null || level.subNodes.length == 0) {
                break;
            }

            current = level.subNodes[0];
        }
    }

    /**
     * A subNodeIndex of 0 means the first child was already pushed when the walk descended through
     * this level.
     */
    class StackLevel {
        public T node;
        public T[] subNodes;
        public int subNodeIndex;
    }

    @Override
    public Iterator<T> iterator() {
        // Iterators share this object's stack, so they and direct next calls advance one walk, and
        // reset restarts it.
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return stack.size() > 0;
            }

            @Override
            public T next() {
                return TreeIteration.this.next();
            }

            @Override
            public void remove() {
            }
        };
    }
}
