/*
 * Shows the character font picker, a list of fonts from the presenter. Tapping an entry applies
 * the bundled default font or an already downloaded font file, or starts a download, asking first
 * when not on Wi-Fi. An applied font is posted on EventBus as a CharacterSetTypefaceMessageEvent.
 * Title bar and selection state events are posted in initData and reversed in onDestroy. MyHandler
 * polls FontTypefaceDownloadUtil's shared queue every 500 ms and updates each visible row, found
 * by its font id tag, while checkTypefaceDownloadProgress keeps at most one poll message pending.
 */
package com.zenrelin.ocamera.ui.fragment.operation.character;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseMVPFragment;
import com.zenrelin.ocamera.business.bean.FontTypefaceBean;
import com.zenrelin.ocamera.eventbus.CharacterSetTypefaceMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationCharacterSelectMessageEvent;
import com.zenrelin.ocamera.eventbus.OperationTitleBarMessageEvent;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.framework.OcameraHost;
import com.zenrelin.ocamera.listener.OnRecyclerViewItemTouchListener;
import com.zenrelin.ocamera.presenter.CharacterFontTypefacePresenter;
import com.zenrelin.ocamera.presenter.contract.CharacterFontTypefaceContract;
import com.zenrelin.ocamera.ui.adapter.FontTypefaceRecyclerAdapter;
import com.zenrelin.ocamera.ui.adapter.component.LinearSpaceItemDecoration;
import com.zenrelin.ocamera.ui.bean.TypefaceDownloadState;
import com.zenrelin.ocamera.util.EventHelper;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.FontTypefaceDownloadUtil;
import com.zenrelin.ocamera.util.MD5;
import com.zenrelin.ocamera.util.NetworkUtil;
import com.zenrelin.ocamera.util.StorageManager;
import com.timqi.sectorprogressview.SectorProgressView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 文字的字体选择面板
 */
public class CharacterFontTypefaceFragment extends
        BaseMVPFragment<CharacterFontTypefacePresenter>
        implements CharacterFontTypefaceContract.View {
    /**
     * The what code of the only message MyHandler acts on.
     */
    private static final int MESSAGE_CHECK_TYPEFACE_DOWNLOAD_PROGRESS = 0x0340;
    /**
     * The handler holds the fragment only through a weak reference, so a pending poll message does
     * not hold the fragment strongly.
     */
    private MyHandler myHandler = new MyHandler(this);

    private RecyclerView recyclerView;
    private FontTypefaceRecyclerAdapter recyclerAdapter;
    private List<FontTypefaceBean> dataSet;

    public static CharacterFontTypefaceFragment getInstance(){
        return new CharacterFontTypefaceFragment();
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().post(new OperationTitleBarMessageEvent(false, false, false, getString(R.string.operation_character_font)));
        EventBus.getDefault().post(new OperationCharacterSelectMessageEvent(true));
        FontTypefaceDownloadUtil.refreshDownloadQueue();
        // Polling starts on entry, so rows of downloads that are already queued show their
        // progress.
        checkTypefaceDownloadProgress();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_character_font_typeface;
    }

    @Override
    public void initView(View view) {
        // Only the confirm button is offered, and it leaves through the activity's back handling,
        // since each font is applied at tap time.
        view.findViewById(R.id.ib_panel_confirm_bottom_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.ib_panel_confirm_bottom_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new LinearSpaceItemDecoration((int) getResources().getDimension(R.dimen.fab_margin)));
        // The same list instance backs the adapter and the click handler, so a tapped position
        // maps to the bean shown in that row.
        dataSet = presenter.progressFontTypefaces(App.getInstance());
        recyclerAdapter = new FontTypefaceRecyclerAdapter(App.getInstance(), dataSet);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(new OcameraHost(this), recyclerView, new OnRecyclerViewItemTouchListener.OnClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                FontTypefaceBean fontTypefaceBean = dataSet.get(position);
                if(fontTypefaceBean == null)
                    return;
                EventHelper.onEvent(getContext(), "font_btn", fontTypefaceBean.font_show_name);
                // A font counts as default either by the shared default id or by is_default being
                // "1". Both cases use the bundled asset font and need no download.
                if(TextUtils.equals(fontTypefaceBean.font_id, FontTypefaceBean.DEFAULT_FONT_TYPEFACE_ID) || TextUtils.equals(fontTypefaceBean.is_default, "1")){
                    //默认字体
                    EventBus.getDefault().post(new CharacterSetTypefaceMessageEvent(Typeface.createFromAsset(App.getInstance().getAssets(), "fonts/font1.ttf")));
                    recyclerAdapter.setSelectedTypefaceId(fontTypefaceBean.font_id);
                    return;
                }
                // Downloaded fonts are read from the font path under the MD5 hex digest of
                // font_name plus ".ocm". Using one also clears its new-font flag, keyed by show
                // name, and hides the row's new icon.
                if(FontTypefaceDownloadUtil.typefaceFileExist(fontTypefaceBean)){
                    //使用字体
                    EventBus.getDefault().post(new CharacterSetTypefaceMessageEvent(Typeface.createFromFile(new File(FileUtil.getFontTypefacePath(), MD5.hexdigest(fontTypefaceBean.font_name) + ".ocm"))));
                    StorageManager.clear(App.getInstance(), "guideNewFontTypeface" + fontTypefaceBean.font_show_name);
                    itemView.findViewById(R.id.iv_font_typeface_item_new_icon).setVisibility(View.INVISIBLE);
                    recyclerAdapter.setSelectedTypefaceId(fontTypefaceBean.font_id);
                }else if(NetworkUtil.isWifiNetAvailable(App.getInstance())){
                    //下载字体
                    downloadFontTypeface(fontTypefaceBean);
                    // The download icon is hidden at once, and the poller then fills in the row's
                    // progress sector.
                    itemView.findViewById(R.id.iv_font_typeface_item_undownload_download_icon).setVisibility(View.GONE);
                }else {
                    //下载字体前，先提示用户
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Off Wi-Fi the download starts only after the user confirms, and either
                    // choice is logged as an analytics event.
                    builder.setTitle(R.string.common_tips);
                    builder.setMessage(R.string.operation_character_font_typeface_mobile_net_download_tips);
                    builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            EventHelper.onEvent(getContext(), "font_download", "取消");
                        }
                    });
                    builder.setPositiveButton(R.string.common_okay, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            EventHelper.onEvent(getContext(), "font_download", "下载");
                            downloadFontTypeface(fontTypefaceBean);
                            itemView.findViewById(R.id.iv_font_typeface_item_undownload_download_icon).setVisibility(View.GONE);
                        }
                    });
                    builder.show();
                }
            }
        }));
    }

    /**
     * Queues the download and makes sure polling runs, since the poller stops on its own once no
     * visible row is still downloading.
     */
    private void downloadFontTypeface(FontTypefaceBean fontTypefaceBean){
        FontTypefaceDownloadUtil.downloadFontTypeface(App.getInstance(), fontTypefaceBean);
        checkTypefaceDownloadProgress();
    }

    private void checkTypefaceDownloadProgress(){
        // The hasMessages check stops repeated calls, such as several taps, from starting parallel
        // polling loops.
        if(!myHandler.hasMessages(MESSAGE_CHECK_TYPEFACE_DOWNLOAD_PROGRESS))
            myHandler.sendEmptyMessage(MESSAGE_CHECK_TYPEFACE_DOWNLOAD_PROGRESS);
    }

    static class MyHandler extends Handler {
        private WeakReference<CharacterFontTypefaceFragment> weakReference;

        MyHandler(CharacterFontTypefaceFragment fragment){
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CharacterFontTypefaceFragment fragment = weakReference.get();
            // If the fragment has already been collected, the poll simply stops.
            if(fragment == null)
                return;
            switch (msg.what){
                case MESSAGE_CHECK_TYPEFACE_DOWNLOAD_PROGRESS:
                    Map<String, TypefaceDownloadState> downloadQueue = FontTypefaceDownloadUtil.getDownloadQueue();
                    // An empty queue ends polling without scheduling another pass.
                    if(downloadQueue.isEmpty())
                        break;
                    // Stays true unless a visible row is still downloading. Queue entries with no
                    // row on screen are skipped and do not keep polling alive.
                    Boolean isFinishTypefaceDownload = true;
                    for(Map.Entry<String, TypefaceDownloadState> entry : downloadQueue.entrySet()){
                        TypefaceDownloadState typefaceDownloadState = entry.getValue();
                        // Rows are found by the font id set as their tag, so only rows currently
                        // attached to the list are updated.
                        View itemView = fragment.recyclerView.findViewWithTag(typefaceDownloadState.fontId);
                        if(itemView == null)
                            continue;
                        if(typefaceDownloadState.isDownloadDone){
                            itemView.findViewById(R.id.fl_font_typeface_item_undownload_container).setVisibility(View.GONE);
                            // The new icon appears only when the flag stored under
                            // "guideNewFontTypeface" plus the font name reads "1".
                            if(TextUtils.equals(StorageManager.getString(App.getInstance(), "guideNewFontTypeface" + typefaceDownloadState.fontName, ""), "1"))
                                itemView.findViewById(R.id.iv_font_typeface_item_new_icon).setVisibility(View.VISIBLE);
                        }else{
                            isFinishTypefaceDownload = false;
                            SectorProgressView sectorProgressView = itemView.findViewById(R.id.spv_font_typeface_item_download_progress);
                            // Percent is soFarBytes / totalBytes × 100, so 512 of 2048 bytes gives
                            // 25. Before the total is known (0) it shows 0.
                            sectorProgressView.setPercent(typefaceDownloadState.totalBytes > 0 ? (float)typefaceDownloadState.soFarBytes / (float)typefaceDownloadState.totalBytes * 100 : 0);
                        }
                    }
                    // Reschedules itself every 500 ms until a pass finds no visible unfinished
                    // download.
                    if(!isFinishTypefaceDownload)
                        this.sendEmptyMessageDelayed(MESSAGE_CHECK_TYPEFACE_DOWNLOAD_PROGRESS, 500);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Restores the title bar and character selection state that initData changed.
        EventBus.getDefault().post(new OperationTitleBarMessageEvent(true, true, true, null));
        EventBus.getDefault().post(new OperationCharacterSelectMessageEvent(false));
        super.onDestroy();
    }
}
