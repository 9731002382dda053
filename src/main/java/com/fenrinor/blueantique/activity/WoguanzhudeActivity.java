/*
 * Shows the collectors the signed-in user follows, and lets the user unfollow them or start a
 * private chat. requestData shows a wait box, fetches the follow records, builds each GuanzhuLM
 * with the Woguanzhude type, wraps it in a GuanzhuCellVM and fills the list. A long press opens a
 * one-item menu, then a confirmation, then a service call. On success, that call removes the cell
 * and lowers the follow count kept in AppStore.yonghu. Saving and restoring instance state are
 * handed to Operation. The chat button callback from GuanzhuCellView.Listener opens a conversation
 * with the followed user.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.controls.ListBox;
import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.cellview.GuanzhuCellView;
import com.fenrinor.blueantique.cellviewmodel.GuanzhuCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.domain.Functions;
import com.fenrinor.blueantique.logicmodel.CangpinFenleiLM;
import com.fenrinor.blueantique.logicmodel.GuanzhuLM;
import com.fenrinor.blueantique.servicemodel.GuanzhuSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

/**
 * 我关注的
 */
public class WoguanzhudeActivity extends Activity implements PutongDaohangListener, GuanzhuCellView.Listener {
    public static CangpinFenleiLM savedToCangpinFenlei;

    private PutongDaohangView daohangView;
    private ListBox listBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woguanzhude);
        init();
        requestData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hands the bundle to Operation when the activity may be recreated. onRestoreInstanceState
        // passes the same bundle back to Operation.restore.
        Operation.save(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Operation.restore(savedInstanceState);
    }


    private void init() {
        listBox = (ListBox) findViewById(R.id.listBox);
        daohangView = (PutongDaohangView) findViewById(R.id.daohangView);

        PutongDaohangVM daohangVM = new PutongDaohangVM();
        daohangVM.zuoceItems = new Object[]{R.drawable.back, R.drawable.back};
        daohangVM.zhongjianString = "我关注的";
        daohangVM.youceItems = new Object[]{};
        daohangView.bind(daohangVM);
        daohangView.setListener(this);

        //长按手势
        listBox.setOnItemLongClickListener(new ListBox.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(ListBox listBox, Object item) {
                GuanzhuCellVM vm = (GuanzhuCellVM) item;
                xianshiCaidan(vm);
            }
        });
    }

    //退出
    @Override
    public void zuoceDianji(PutongDaohangView daohangView, int index) {
        L.pop();
    }

    @Override
    public void zhongjianDianji(PutongDaohangView daohangView) {
    }

    @Override
    public void youceDianji(PutongDaohangView daohangView, int index) {
    }

    /*
    长按-取消关注
     */
    private void xianshiCaidan(final GuanzhuCellVM vm) {
        ArrayList<String> items = new ArrayList<String>();
        items.add("取消关注");
        L.dialog.popupItems("操作", items, L.dialog.CANCEL,
                new ItemsDialogListener() {
                    @Override
                    public void onItemSelected(Object item) {
                        // Only the single label added above leads on to the confirmation; any
                        // other selection is ignored.
                        if (StringHelper.equals((String) item, "取消关注")) {
                            quxiaoGuanzhu(vm);
                        }
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });
    }

    /*
    取消关注
     */
    private void quxiaoGuanzhu(final GuanzhuCellVM vm) {
        L.dialog.showQuestion("取消关注",
                "是否确认取消关注？一旦取消则不能恢复。",
                new Runnable() {
                    @Override
                    public void run() {
                        // Unfollows by the followed user's userAutoID, alongside the current
                        // user's server ID.
                        ServiceShell.quxiaoCangyouGuanzhu(
                                AppStore.yonghu.serverAutoID,
                                vm.lm.userAutoID,
                                new ActionCallback() {
                                    @Override
                                    public void run(ServiceContext context) {
                                        if (context.isSucceeded()) {
                                            listBox.getItems().remove(vm);
                                            listBox.setItems(listBox.getItems());
                                            // Keeps the stored follow count in step with the list.
                                            // It drops by one for each successful unfollow, and a
                                            // failed call changes neither the list nor the count.
                                            AppStore.yonghu.woGuanzhude--;
                                        }
                                    }
                                }
                        );
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                    }
                }
        );
    }


    private void requestData() {
        // The wait box is removed as the callback's first step, before the success check, so it
        // also closes when the request fails.
        L.showWaitBox("");
        ServiceShell.woGuanzhudeCangyou(AppStore.yonghu.serverAutoID,
                new DataCallback<ArrayList<GuanzhuSM>>() {
                    @Override
                    public void run(ServiceContext context, ArrayList<GuanzhuSM> data) {
                        L.removeWaitBox();
                        if (context.isSucceeded()) {
                            ArrayList<GuanzhuCellVM> vmList = new ArrayList<GuanzhuCellVM>();
                            for (GuanzhuSM sm : data) {
                                // Every record is built with the Woguanzhude type before being
                                // wrapped for display.
                                GuanzhuLM lm = new GuanzhuLM(sm, GuanzhuLM.Type.Woguanzhude);
                                GuanzhuCellVM vm = new GuanzhuCellVM(lm);
                                vmList.add(vm);
                            }
                            // On failure this is skipped, and the list keeps whatever it showed
                            // before.
                            listBox.setItems(vmList);
                        }
                    }
                });
    }

    /*
    点击私聊
     */
    @Override
    public void onFazhanneixinButtonClick(GuanzhuCellVM vm) {
        // Called from the cell's own button rather than a list tap; this screen sets only a
        // long-press handler on the list. It uses the followed user's ID, name and avatar URL from
        // the cell's model.
        Functions.pushLiaotianActivity(
                vm.lm.userAutoID,
                vm.lm.name,
                vm.lm.touxiangUrl);
    }
}
