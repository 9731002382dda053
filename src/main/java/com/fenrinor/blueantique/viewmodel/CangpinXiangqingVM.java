/*
 * Copies a CangpinLM into display-ready fields for CangpinXiangqingUI, formats the price with a 元
 * suffix, and flags whether the item belongs to the current user.
 */
package com.fenrinor.blueantique.viewmodel;

import com.prilevex.DateTime;
import com.prilevex.model.IViewModel;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinLM;
import com.fenrinor.blueantique.ui.CangpinXiangqingUI;

import java.util.ArrayList;

public class CangpinXiangqingVM implements IViewModel
{
    public CangpinLM lm;
    public int fenleiID;
    public String fenleiMingcheng;
    public String touxiangUrl;
    public String yonghuming;
    public String biaoti;
    public String neirong;
    public String jiage;
    public DateTime shijian;
    public int huifushu;
    public String niandai;
    public String guige;
    public ArrayList<String> tupianUrlList;
    public boolean isMyself;

    public CangpinXiangqingVM(CangpinLM _lm)
    {
        lm = _lm;
        niandai = lm.niandai;
        guige = lm.guige;
        touxiangUrl = lm.touxiangUrl;
        yonghuming = lm.yonghuming;
        biaoti = lm.biaoti;
        neirong = lm.neirong;
        // A jiage of 1200 becomes "1200元".
        jiage = String.format("%d元", lm.jiage);
        shijian = lm.shijian;
        huifushu = lm.huifushu;
        fenleiID = lm.fenleiID;
        fenleiMingcheng = lm.fenleiMingcheng;
        // This is the same list object as the model's, so a change through either one shows in
        // both.
        tupianUrlList = lm.tupianUrlList;

        // Compares against AppStore.yonghu, which must be non-null when this is constructed.
        isMyself = lm.yonghuAutoID == AppStore.yonghu.serverAutoID;
    }

    @Override
    public Class<?> getViewClass()
    {
        return CangpinXiangqingUI.class;
    }
}
