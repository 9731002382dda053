/*
 * Turns a PaimaipinLM into preformatted strings for PaimaipinXiangqingUI: amounts get a 元 suffix
 * and the start and end times are joined with 到.
 */
package com.fenrinor.blueantique.viewmodel;

import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.logicmodel.PaimaipinLM;
import com.fenrinor.blueantique.ui.PaimaipinXiangqingUI;

import java.util.ArrayList;

public class PaimaipinXiangqingVM implements IViewModel
{
    public PaimaipinLM lm;
    public String nicheng;
    public String biaoti;
    public String touxiangUrl;
    public String fabuShijian;
    public String jianjie;
    public String kaishiJieshuShijian;
    public String qipaijia;
    public String jiajiaJieti;
    public ArrayList<String> tupianUrlList;
    public String muqianZuigaojia;

    public PaimaipinXiangqingVM(PaimaipinLM _lm)
    {
        lm = _lm;
        nicheng = lm.nicheng;
        biaoti = lm.biaoti;

        // With no images touxiangUrl stays null; otherwise it holds the first image URL.
        if(lm.tupianUrlList.size() > 0)
        {
            touxiangUrl = lm.tupianUrlList.get(0);
        }

        // fabuShijian, kaishiShijian and jieshuShijian must be non-null, since toString is called
        // on each.
        fabuShijian = lm.fabuShijian.toString();
        jianjie = lm.jianjie;
        kaishiJieshuShijian = String.format("%s到%s", lm.kaishiShijian.toString(), lm.jieshuShijian.toString());
        qipaijia = String.format("%d元", lm.qipaijia);
        jiajiaJieti = String.format("%d元", lm.jiajiaJieti);
        tupianUrlList = lm.tupianUrlList;
        // A top bid of 500 after 3 bids reads "500元 【 3次出价】".
        muqianZuigaojia = String.format("%d元 【 %d次出价】", lm.muqianZuigaojia, lm.chujiaCishu);
    }

    @Override
    public Class<?> getViewClass()
    {
        return PaimaipinXiangqingUI.class;
    }
}
