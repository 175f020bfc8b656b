/*
 * Lazily inflates an empty-data placeholder and a loading indicator into a caller-supplied
 * RelativeLayout, then toggles their visibility. Each view is inflated at most once, added after
 * the container's existing children so it draws over them, and later calls only show or hide it.
 * showLoadingView hides the empty view. Tapping the empty view calls the reload listener, so the
 * caller can start loading again. Inflation and tip-string lookup use the host's context, so they
 * must happen before release.
 */
package com.zenrelin.ocamera.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.framework.OcameraHost;

public class LoadingViewProcessor {

    /**
     * Target for both inflated views; once release sets it to null, the show methods can no longer
     * add anything.
     */
    private RelativeLayout rlDataContainer;
    private View vEmtpyData;
    private View vLoading;
    /**
     * Source of the context for inflation and getString; release also clears fields on this object
     * itself.
     */
    private OcameraHost ahaschoolHost;
    private OnReloadDataListener onReloadDataListener;

    public LoadingViewProcessor(OcameraHost ahaschoolHost, RelativeLayout rlDataContainer) {
        this(ahaschoolHost, rlDataContainer, null);
    }

    public LoadingViewProcessor(OcameraHost ahaschoolHost, RelativeLayout rlDataContainer, OnReloadDataListener onReloadDataListener) {
        this.ahaschoolHost = ahaschoolHost;
        this.rlDataContainer = rlDataContainer;
        this.onReloadDataListener = onReloadDataListener;
    }

    /**
     * Drops every reference and also nulls the host's fragment, activity and context, so any other
     * holder of the same OcameraHost object sees them cleared. Views already added stay in the
     * container. Afterwards showLoadingView and the String overload of showEmptyDataView return
     * without effect because the container is null.
     */
    public void release() {
        if (ahaschoolHost != null) {
            ahaschoolHost.fragment = null;
            ahaschoolHost.activity = null;
            ahaschoolHost.context = null;
        }
        ahaschoolHost = null;
        rlDataContainer = null;
        vEmtpyData = null;
        vLoading = null;
        onReloadDataListener = null;
    }

    public void showEmptyDataView() {
        // A tip id of -1 resolves to an empty string, which hides the tip text.
        showEmptyDataView(-1, -1);
    }

    public void showEmptyDataView(int tipTextId) {
        // Only ids above zero are looked up. Zero or negative ids give an empty tip, which hides
        // the text view.
        showEmptyDataView(tipTextId > 0 ? ahaschoolHost.context.getString(tipTextId) : "");
    }

    public void showEmptyDataView(String tip) {
        showEmptyDataView(-1, tip);
    }

    public void showEmptyDataView(int emtpyViewResId, int tipTextId) {
        showEmptyDataView(emtpyViewResId, tipTextId > 0 ? ahaschoolHost.context.getString(tipTextId) : "");
    }

    /**
     * The tip is applied only when the view is first inflated. Later calls, whatever tip they
     * pass, just make the existing view visible again. The loading view's visibility is left as it
     * was.
     */
    public void showEmptyDataView(int emptyViewResId, String tip) {
        if (rlDataContainer != null) {
            if (vEmtpyData == null) {
                // Inflated with attachToRoot false and then added explicitly below. That places it
                // after the existing children, so it draws over them.
                vEmtpyData = LayoutInflater.from(ahaschoolHost.context).inflate(R.layout.view_empty_data, rlDataContainer, false);
                TextView tvEmptyDataTip = vEmtpyData.findViewById(R.id.tv_empty_data_text);
                if (!TextUtils.isEmpty(tip)) {
                    tvEmptyDataTip.setVisibility(View.VISIBLE);
                    tvEmptyDataTip.setText(tip);
                } else {
                    tvEmptyDataTip.setVisibility(View.GONE);
                }
                rlDataContainer.addView(vEmtpyData);
                // Tapping anywhere on the placeholder asks the listener to reload.
                vEmtpyData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onReLoadData();
                    }
                });
            }
            if (vEmtpyData != null) {
                vEmtpyData.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideEmptyDataView() {
        if (vEmtpyData != null) {
            vEmtpyData.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the indicator once, shows it and hides the empty view, so after this call the two
     * never show together.
     */
    public void showLoadingView() {
        if (rlDataContainer != null) {
            if (vLoading == null) {
                vLoading = LayoutInflater.from(ahaschoolHost.context).inflate(R.layout.view_loading, rlDataContainer, false);
                rlDataContainer.addView(vLoading);
            }
            if (vLoading != null) {
                vLoading.setVisibility(View.VISIBLE);
            }
            if (vEmtpyData != null) {
                vEmtpyData.setVisibility(View.GONE);
            }
        }
    }

    public void hideLoadingView() {
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no listener was given or after release.
     */
    public void onReLoadData() {
        if (onReloadDataListener != null) {
            onReloadDataListener.onReloadData();
        }
    }

    public void setOnReloadDataListener(OnReloadDataListener onReloadDataListener) {
        this.onReloadDataListener = onReloadDataListener;
    }

    public interface OnReloadDataListener {
        void onReloadData();
    }
}
