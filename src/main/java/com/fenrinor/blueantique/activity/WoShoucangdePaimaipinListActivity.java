/*
 * Shows the signed-in user's favorited auction items and keeps their time displays updating.
 * onCreate wires the list and navigation bar, loads the favorites through ServiceShell, wraps each
 * record as a PaimaipinLM inside a PaimaiCellVM, and starts a timer whose ticks refresh every
 * cell's time and rebind the list. A tap hands the item's logic model to
 * PaimaipinXiangqingActivity through its static lm field before pushing that screen. On return,
 * onResume either reloads everything when PaimaipinCreateNewActivity.isCreated is set, or finds
 * the cell holding that same lm and refreshes only that cell. A long press offers unfavoriting,
 * which asks for confirmation and drops the cell only if the service call succeeds.
 */
package com.fenrinor.blueantique.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilevex.DateTime;
import com.prilevex.controls.ListBox;
import com.prilevex.dialog.ItemsDialogListener;
import com.prilevex.lib.L;
import com.prilevex.service.ActionCallback;
import com.prilevex.service.DataCallback;
import com.prilevex.service.ServiceContext;
import com.prilevex.tools.StringHelper;
import com.fenrinor.blueantique.cellviewmodel.PaimaiCellVM;
import com.fenrinor.blueantique.domain.AppStore;
import com.fenrinor.blueantique.logicmodel.PaimaipinLM;
import com.fenrinor.blueantique.servicemodel.PaimaipinShoucangSM;
import com.fenrinor.blueantique.serviceshell.ServiceShell;
import com.fenrinor.blueantique.view.PutongDaohangView;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

import java.util.ArrayList;

/**
 * 我收藏的拍品列表界面
 */
public class WoShoucangdePaimaipinListActivity extends Activity implements PutongDaohangListener {

    private ListBox paimaiListBox;
    /**
     * Backing list for the cells, read by onTick and updateViewingCell. It starts empty rather
     * than null, so ticks and resumes before the first response simply do nothing. Each successful
     * load replaces it with a new list.
     */
    private ArrayList<PaimaiCellVM> paimaiVMList = new ArrayList<PaimaiCellVM>();
    private PutongDaohangView daohangView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_paimai_list);
        init();

        loadPaimaipinData();
        // Registers a UI timer named "paimaiList" that runs onTick at an interval of 1.0. onPause
        // stops it, onResume starts it again and onDestroy removes it by the same name, so all
        // four names must match.
        L.timer.ui("paimaiList", 1.0, new Runnable() {
            @Override
            public void run() {
                onTick();
            }
        });
    }

    //更新时间
    private void onTick() {
        // Reads the clock once, so every cell in this tick is measured against the same instant.
        // The list is rebound once after all cells are updated, giving one redraw per tick.
        long now = DateTime.getNow().getTime();
        for (PaimaiCellVM vm : paimaiVMList) {
            vm.updateShijian(now);
        }
        paimaiListBox.bind();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses the timer while the screen is hidden; onResume restarts it with the same
        // name.
        L.timer.stop("paimaiList");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.timer.remove("paimaiList");
    }

    private void init() {
        paimaiListBox = (ListBox) findViewById(R.id.paimaiListBox);
        daohangView = (PutongDaohangView) findViewById(R.id.daohangView);
        paimaiListBox.removeLine();
        paimaiListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
            @Override
            public void onItemClick(ListBox listBox, Object item) {
                PaimaiCellVM itemVM = (PaimaiCellVM) item;
                // The model is passed through a static field, not intent extras. updateViewingCell
                // later finds the cell by comparing against this exact reference, so the detail
                // screen must keep working on the object it was given.
                PaimaipinXiangqingActivity.lm = itemVM.getLM();
                L.push(PaimaipinXiangqingActivity.class);
            }
        });
        //长按手势
        paimaiListBox.setOnItemLongClickListener(new ListBox.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(ListBox listBox, Object item) {
                PaimaiCellVM vm = (PaimaiCellVM) item;
                xianshiCaidan(vm);
            }
        });

        //导航栏的设置
        PutongDaohangVM daohangVM = new PutongDaohangVM();
        daohangVM.zuoceItems = new Object[]{R.drawable.back, R.drawable.back};
        daohangVM.zhongjianString = "我收藏的拍品";
        daohangVM.youceItems = new Object[]{};
        daohangView.bind(daohangVM);
        daohangView.setListener(this);
    }

    private void xianshiCaidan(final PaimaiCellVM vm) {
        ArrayList<String> items = new ArrayList<String>();
        items.add("取消收藏");
        L.dialog.popupItems("操作", items, L.dialog.CANCEL, new ItemsDialogListener() {
            @Override
            public void onItemSelected(Object item) {
                // Compares the chosen label with the single label added above; anything else does
                // nothing.
                if (StringHelper.equals((String) item, "取消收藏")) {
                    shanchuPaimaipin(vm);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /*
    取消收藏
     */
    private void shanchuPaimaipin(final PaimaiCellVM vm) {
        L.dialog.showQuestion("取消收藏",
                "是否确认取消收藏？一旦取消则不能恢复。",
                new Runnable() {
                    @Override
                    public void run() {
                        // Sends the user's server ID and the item's autoID. If the service reports
                        // failure, the list stays unchanged.
                        ServiceShell.quxiaoShoucangPaimaipin(AppStore.yonghu.serverAutoID,
                                vm.lm.autoID,
                                new ActionCallback() {
                                    @Override
                                    public void run(ServiceContext context) {
                                        if (context.isSucceeded()){
                                            paimaiListBox.getItems().remove(vm);
                                            // Passing the same list back to setItems makes the
                                            // ListBox pick up the removal.
                                            paimaiListBox.setItems(paimaiListBox.getItems());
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

    //加载拍品的数据
    private void loadPaimaipinData() {

        // On success, a new list is built rather than the old one being cleared, so the timer
        // never walks a half-filled list. On failure, the cells already shown stay in place.
        ServiceShell.huoquWoShoucangdePaimaipinLiebiao(
                90000,
                AppStore.yonghu.serverAutoID,
                new DataCallback<ArrayList<PaimaipinShoucangSM>>() {
                    @Override
                    public void run(ServiceContext context, ArrayList<PaimaipinShoucangSM> data) {
                        if (context.isSucceeded()) {
                            paimaiVMList = new ArrayList<PaimaiCellVM>();
                            for (PaimaipinShoucangSM shoucang : data) {
                                PaimaiCellVM vm = new PaimaiCellVM(new PaimaipinLM(shoucang));
                                paimaiVMList.add(vm);
                            }
                            paimaiListBox.setItems(paimaiVMList);
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.timer.start("paimaiList");

        // The flag is cleared before reloading, so one creation triggers exactly one reload.
        // Otherwise, only the cell last opened in the detail screen is refreshed.
        if (PaimaipinCreateNewActivity.isCreated) {
            PaimaipinCreateNewActivity.isCreated = false;
            loadPaimaipinData();
        } else {
            updateViewingCell();
        }
    }

    //更新View
    private void updateViewingCell() {
        PaimaiCellVM vm = null;
        for (Object item : paimaiVMList) {
            PaimaiCellVM cellVM = (PaimaiCellVM) item;
            // This is reference equality against the PaimaipinLM set in the click handler. If no
            // cell matches, for example on the first resume after onCreate, nothing is rebound.
            if (cellVM.getLM() == PaimaipinXiangqingActivity.lm) {
                vm = cellVM;
                break;
            }
        }
        if (vm != null) {
            // Calls copyLM on the matched cell, then rebinds just that cell instead of the whole
            // list.
            vm.copyLM();
            paimaiListBox.bind(vm);
        }
    }

    //退出
    @Override
    public void zuoceDianji(PutongDaohangView view, int index) {
        // Every left item closes the screen, whatever its index.
        L.pop();
    }

    //标题
    @Override
    public void zhongjianDianji(PutongDaohangView view) {

    }

    //新增拍品
    @Override
    public void youceDianji(PutongDaohangView view, int index) {
        // Opens item creation. When that screen sets PaimaipinCreateNewActivity.isCreated,
        // onResume reloads this list.
        L.push(PaimaipinCreateNewActivity.class);
    }
}
