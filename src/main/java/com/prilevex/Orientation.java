/*
 * Two-valued axis choice, Horizontal or Vertical.
 */
package com.prilevex;

public enum Orientation 
{
	Horizontal,
	Vertical
}
