/*
 * Input for PutongDaohangView.bind: the center title plus the left and right item arrays.
 */
package com.fenrinor.blueantique.viewmodel;

public class PutongDaohangVM
{
    public String zhongjianString;
    public Object[] zuoceItems;
    public Object[] youceItems;
}
