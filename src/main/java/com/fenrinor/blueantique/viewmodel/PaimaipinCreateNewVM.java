/*
 * Collects form input for a new auction item and turns it into a PaimaipinLM.
 */
package com.fenrinor.blueantique.viewmodel;

import com.prilevex.DateTime;
import com.fenrinor.blueantique.logicmodel.PaimaipinLM;

import java.util.ArrayList;

public class PaimaipinCreateNewVM
{
    public int serverAutoID;
    public String biaoti;
    public String jianjie;
    public ArrayList<String> tupianFilePathList = new ArrayList<String>();
    public DateTime kaishiShijian;
    public DateTime jieshuShijian;
    public int qipaijia;
    public int jiajiaJieti;

    /**
     * Copies six fields; serverAutoID and tupianFilePathList are not carried over to the model.
     */
    public PaimaipinLM createLM()
    {
        PaimaipinLM lm = new PaimaipinLM();
        lm.biaoti = biaoti;
        lm.jianjie = jianjie;
        lm.kaishiShijian = kaishiShijian;
        lm.jieshuShijian = jieshuShijian;
        lm.qipaijia = qipaijia;
        lm.jiajiaJieti = jiajiaJieti;

        return lm;
    }
}
