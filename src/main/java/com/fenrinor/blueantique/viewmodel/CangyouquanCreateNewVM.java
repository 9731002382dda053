/*
 * Mutable holder for a new post's text and the file paths of its images.
 */
package com.fenrinor.blueantique.viewmodel;

import java.util.ArrayList;

public class CangyouquanCreateNewVM
{
    public int serverAutoID;
    public String neirong;
    public ArrayList<String> tupianFilePathList = new ArrayList<String>();
}
