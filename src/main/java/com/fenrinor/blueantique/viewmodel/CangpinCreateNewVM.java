/*
 * Mutable holder for the fields of a new item form; the image path list starts empty so callers
 * can append to it at once.
 */
package com.fenrinor.blueantique.viewmodel;

import java.util.ArrayList;

public class CangpinCreateNewVM
{
    public int serverAutoID;
    public int fenleiAutoID;
    public String mingcheng;
    public String niandai;
    public String guige;
    public int Jiage;
    public String neirong;
    public String quanxian;
    public ArrayList<String> tupianFilePathList = new ArrayList<String>();
}
