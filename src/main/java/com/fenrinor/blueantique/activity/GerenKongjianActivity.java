/*
 * Shows another user's profile page, with avatar, nickname, signature, a list of their collection
 * items, a follow/unfollow toggle and a button to start a chat. onCreate reads the viewed YonghuLM
 * and the initial follow flag from L.getData. It then runs init to wire the views and navigation
 * bar, bind to fill the profile fields, and huoquCangpins to request the items asynchronously. The
 * shifouGuanzhu flag is state shared by the toggle click, both follow callbacks and the button
 * label. It changes only after a service call succeeds.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilevex.controls.ImageFrame;
import com.prilevex.controls.ListBox;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.cellviewmodel.CangpinJiaoliuquCangpinCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.CangpinLM;
import com.fenrinor.blueantique.logicmodel.HaoyouLM;
import com.fenrinor.blueantique.logicmodel.YonghuLM;
import com.fenrinor.blueantique.servicemodel.CangpinSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.storage.XiaoxiStorage;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

/**
 * 功能：（个人空间）
 */
public class GerenKongjianActivity extends Activity implements View.OnClickListener, PutongDaohangListener {

    private PutongDaohangView daohang;
    private ImageFrame touxiangImageFrame;
    private ListBox cangpinListBox;
    private TextView nichengTextView;
    private TextView qianmingTextView;
    private TextView toggleJiaGuanzhuTextView;
    private TextView faZhanneixinTextView;

    /**
     * The profile being viewed, as opposed to AppStore.yonghu, the signed-in user; its
     * serverAutoID is the target of the follow calls and the chat lookup.
     */
    private YonghuLM yonghu;
    /**
     * Whether the signed-in user follows yonghu; it picks both the toggle's label and which
     * service call a tap makes.
     */
    private boolean shifouGuanzhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_kongjian);

        // Slot 0 must hold a YonghuLM and slot 1 a Boolean; a null in slot 1 throws
        // NullPointerException when unboxed to boolean.
        yonghu = (YonghuLM) L.getData(0);
        shifouGuanzhu = (Boolean) L.getData(1);

        // init must come first, because bind and huoquCangpins write to the view fields it
        // assigns.
        init();
        bind();
        huoquCangpins();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the list on every resume, including the first one right after onCreate, before
        // the item request has answered.
        cangpinListBox.bind();
    }

    private void init() {
        touxiangImageFrame = (ImageFrame) this.findViewById(R.id.gerenzhongxintouxiangImageFrame);
        nichengTextView = (TextView) this.findViewById(R.id.nichengTextView);
        qianmingTextView = (TextView) this.findViewById(R.id.qianmingTextView);
        toggleJiaGuanzhuTextView = (TextView) this.findViewById(R.id.toggleJiaGuanzhuTextView);
        faZhanneixinTextView = (TextView) this.findViewById(R.id.faZhanneixinTextView);
        cangpinListBox = (ListBox) this.findViewById(R.id.cangpinListBox);

        daohang = (PutongDaohangView) this.findViewById(R.id.daohang);
        PutongDaohangVM vm = new PutongDaohangVM();
        vm.zuoceItems = new Object[]{R.drawable.list, R.drawable.list};
        // The title embeds the viewed user's nickname; String.format prints a null nickname as
        // "null".
        vm.zhongjianString = String.format("%s的空间", yonghu.nicheng);
        vm.youceItems = new Object[0];
        daohang.bind(vm);
        daohang.setListener(this);

        // The limit passed is 1024 * 200 = 204800, the same value GerenZhongxinActivity uses for
        // its avatar.
        touxiangImageFrame.getSource().setLimitSize(1024 * 200);
        touxiangImageFrame.getSource().setPlaceholderResourceId(R.drawable.touxiang);
        touxiangImageFrame.setShape(ImageFrame.Shape.Circle);

        // itemData is the tapped row's CangpinJiaoliuquCangpinCellVM, built in huoquCangpins and
        // passed on to L.push with the detail activity.
        cangpinListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
            @Override
            public void onItemClick(ListBox view, Object itemData) {
                L.push(CangpinXiangqingActivity.class, itemData);
            }
        });

        // The label is set from the initial flag before the click listener is attached, so the
        // first tap matches what the user sees.
        updateToggleJiaGuanzhuButtonText();
        toggleJiaGuanzhuTextView.setOnClickListener(this);
        faZhanneixinTextView.setOnClickListener(this);
    }

    private void updateToggleJiaGuanzhuButtonText() {
        // A true flag offers "取消关注" (unfollow); a false flag offers "加关注" (follow).
        toggleJiaGuanzhuTextView.setText(shifouGuanzhu ? "取消关注" : "加关注");
    }

    private void bind() {
        touxiangImageFrame.getSource().setImageUrl(yonghu.touxiangUrl, null);
        // Null or empty values become "", so the label is blank rather than holding a placeholder
        // prompt.
        String nicheng = StringHelper.isNullOrEmpty(yonghu.nicheng) ? "" : yonghu.nicheng;
        nichengTextView.setText(nicheng);
        String qianming = StringHelper.isNullOrEmpty(yonghu.qianming) ? "" : yonghu.qianming;
        qianmingTextView.setText(qianming);
    }

    private void huoquCangpins() {
        // Requests the item list for the viewed user's serverAutoID, passing 90000 as the first
        // argument.
        ServiceShell.huoquWodeCangpinLiebiao(90000, yonghu.serverAutoID, new DataCallback<ArrayList<CangpinSM>>() {
            @Override
            public void run(ServiceContext context, ArrayList<CangpinSM> data) {
                // On failure the list keeps whatever it held before, and no message is shown.
                if (context.isSucceeded()) {
                    ArrayList<CangpinJiaoliuquCangpinCellVM> cangpinList = new ArrayList<>();
                    for (CangpinSM sm : data) {
                        // Each CangpinSM is wrapped in a CangpinLM and then in a cell view model,
                        // in server order; an empty result clears the list.
                        CangpinJiaoliuquCangpinCellVM vm = new CangpinJiaoliuquCangpinCellVM(new CangpinLM(sm));
                        cangpinList.add(vm);
                    }
                    cangpinListBox.setItems(cangpinList);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faZhanneixinTextView:
                faZhanneixin();
                break;
            case R.id.toggleJiaGuanzhuTextView:
                // The branch follows the current flag, and the flag flips only inside the success
                // callbacks.
                if (shifouGuanzhu)
                    quxiaoGuanzhu();
                else
                    jiaGuanzhu();
                break;
            case R.id.xiugaiGerenXinxiLinearLayout:
                L.push(XiugaiGerenXinxiActivity.class);
                break;
        }
    }

    @Override
    public void zuoceDianji(PutongDaohangView interfaceController, int itemIndex) {
        // Any left navigation item, whatever its index, calls L.pop.
        L.pop();
    }

    @Override
    public void zhongjianDianji(PutongDaohangView interfaceController) {
    }

    @Override
    public void youceDianji(PutongDaohangView interfaceController, int itemIndex) {
    }

    /**
     * 加关注
     */
    private void jiaGuanzhu() {
        // The signed-in user follows the viewed user. On success the flag and label flip, and the
        // local woGuanzhude counter goes up by one, so GerenZhongxinActivity's next bind shows the
        // new count without a refetch.
        ServiceShell.cangyouGuanzhu(AppStore.yonghu.serverAutoID, yonghu.serverAutoID, new ActionCallback() {
            @Override
            public void run(ServiceContext serviceContext) {
                if (serviceContext.isSucceeded()) {
                    shifouGuanzhu = true;
                    updateToggleJiaGuanzhuButtonText();
                    AppStore.yonghu.woGuanzhude++;
                    L.dialog.showMessage("已成功关注。");
                }
            }
        });
    }

    /**
     * 取消关注
     */
    private void quxiaoGuanzhu() {
        // Mirrors jiaGuanzhu: on success it clears the flag, restores the "加关注" label and lowers
        // woGuanzhude by one; on failure nothing changes.
        ServiceShell.quxiaoCangyouGuanzhu(AppStore.yonghu.serverAutoID, yonghu.serverAutoID, new ActionCallback() {
            @Override
            public void run(ServiceContext serviceContext) {
                if (serviceContext.isSucceeded()) {
                    shifouGuanzhu = false;
                    updateToggleJiaGuanzhuButtonText();
                    AppStore.yonghu.woGuanzhude--;
                    L.dialog.showMessage("已取消关注。");
                }
            }
        });
    }

    private void faZhanneixin() {
        // Looks up a stored chat contact for the pair (signed-in user, viewed user); if there is
        // none, it builds one from yonghu.
        HaoyouLM haoyou = XiaoxiStorage.getHaoyouByYonghuAutoID(AppStore.yonghu.serverAutoID, yonghu.serverAutoID);
        if (haoyou == null)
            haoyou = yonghu.createHaoyou();
        // Refreshes the contact from the current profile and marks it as having a conversation
        // before saving it.
        haoyou.update(yonghu);
        haoyou.shifouDuihua = true;
        XiaoxiStorage.saveHaoyou(haoyou);
        // Both static values are set before L.push with LiaotianActivity, so they are already in
        // place when that call runs.
        AppStore.chattingHaoyou = haoyou;
        LiaotianActivity.startTimer = true;
        L.push(LiaotianActivity.class);
    }

}
