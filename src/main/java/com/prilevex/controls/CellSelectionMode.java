/*
 * Selection modes: a single cell, multiple cells, or none.
 */
package com.prilevex.controls;

public enum CellSelectionMode {
    Single,
    Multiple,
    None
}
