package com.zenrelin.ocamera;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.timqi.sectorprogressview.SectorProgressView;
import com.zenrelin.ocamera.widget.LineGridView;
import com.zenrelin.ocamera.widget.TitleBar;
import com.zenrelin.ocamera.widget.hollow.OvalHollowView;
import com.zenrelin.ocamera.widget.hollow.RoundCornerHollowView;
import com.zenrelin.ocamera.widget.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.droidlover.xrecyclerview.XRecyclerView;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every layout the code names inflates with the app's theme and holds the ids the code looks up,
 * as the types it casts them to. A row: the layout, then each id with ":Type" (none: View).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Each Type must be a simple class name found in TYPES. An unknown name makes types.get give
     * null, and the test stops with an exception instead of listing a failure.
     */
    private static final String[] TABLE = {
            "activity_launch iv_launch_image:ImageView tv_launch_skip",
            "activity_home tv_home_tab_gallery:TextView tv_home_tab_video:TextView tv_home_tab_gallery_new_photo_count:TextView fl_home_fragment_container:FrameLayout",
            "fragment_home_gallery tv_gallery_no_data_tips:TextView title_bar:TitleBar ll_home_gallery_image_container:LinearLayout scale_image_view:SubsamplingScaleImageView rv_gallery_images:XRecyclerView",
            "grid_home_gallery_image iv_grid_home_gallery_image:ImageView v_grid_home_gallery_image_checked",
            "dialog_home_gallery_folder recycler_view:RecyclerView",
            "list_home_gallery_folder iv_list_home_gallery_folder_image:ImageView iv_list_home_gallery_folder_checked:ImageView tv_list_home_gallery_folder_name:TextView tv_list_home_gallery_folder_count:TextView",
            "fragment_home_video fl_home_video_surface_container title_bar:TitleBar iv_home_video_cover:ImageView iv_home_video_take:ImageView iv_home_video_take_tips:ImageView iv_home_video_set_focus:ImageView iv_home_video_switch_camera:ImageView iv_home_video_switch_cover:ImageView pb_home_video_duration_progress:ProgressBar tv_home_video_duration:TextView surface_view:GLSurfaceView",
            "activity_operation title_bar:TitleBar lgv_operation_line_grid:LineGridView fl_operation_image_root_container:FrameLayout iv_operation_composition_guide_point:ImageView tv_operation_tab_image_filter:TextView tv_operation_tab_image_composition:TextView tv_operation_tab_character:TextView fl_operation_image_circle_image_container:FrameLayout fl_operation_image_circle_root_container:FrameLayout iv_operation_image_circle:SubsamplingScaleImageView hv_operation_image_circle_cover:OvalHollowView iv_operation_composition_circle_drag:ImageView v_operation_composition_circle_drag_tem fl_operation_image_square_image_container:FrameLayout fl_operation_image_square_root_container:FrameLayout iv_operation_image_square:SubsamplingScaleImageView hv_operation_image_square_cover:RoundCornerHollowView fl_operation_option_fragment_container:FrameLayout fl_operation_panel_fragment_container:FrameLayout",
            "fragment_operation_image_filter recycler_view:RecyclerView",
            "view_image_filter_item tv_image_filter_item_name:TextView tv_image_filter_item_image:CircleImageView fl_image_filter_item_checked_container:FrameLayout fl_image_filter_item_undownload_container:FrameLayout iv_image_filter_item_new_icon:ImageView fl_image_filter_item_image_container:FrameLayout",
            "fragment_progress_bar v_progress_bar_middle_guide tv_progress_bar_progress_text:TextView seek_bar:SeekBar ib_panel_confirm_bottom_cancel ib_panel_confirm_bottom_ok",
            "fragment_operation_composition ll_operation_composition_circle ll_operation_composition_square tv_operation_composition_brightness tv_operation_composition_contrast tv_operation_composition_fade tv_operation_composition_saturation tv_operation_composition_temperature tv_operation_composition_sharpen iv_operation_composition_circle:ImageView iv_operation_composition_square:ImageView",
            "fragment_composition_panel_circle iv_composition_panel_circle_cover_color:ImageView ib_panel_confirm_bottom_cancel ib_panel_confirm_bottom_ok",
            "fragment_composition_panel_square iv_composition_panel_square_cover_color:ImageView iv_composition_panel_square_fill_proportion:ImageView iv_composition_panel_square_1_1_proportion:ImageView iv_composition_panel_square_169_916_proportion:ImageView iv_composition_panel_square_219_921_proportion:ImageView ib_panel_confirm_bottom_cancel ib_panel_confirm_bottom_ok",
            "fragment_operation_character tv_operation_character_font tv_operation_character_color:TextView tv_operation_character_orientation:TextView tv_operation_character_seal",
            "view_operation_character_edit_text et_operation_character_edit_text:EditText iv_operation_character_clear_text",
            "fragment_character_font_typeface ib_panel_confirm_bottom_cancel ib_panel_confirm_bottom_ok recycler_view:RecyclerView",
            "view_font_typeface_item tv_font_typeface_item_name:TextView tv_font_typeface_item_icon:ImageView fl_font_typeface_item_undownload_container:FrameLayout spv_font_typeface_item_download_progress:SectorProgressView iv_font_typeface_item_new_icon:ImageView iv_font_typeface_item_undownload_download_icon:ImageView",
            "fragment_character_seal ib_panel_confirm_bottom_cancel ib_panel_confirm_bottom_ok tv_character_seal_style:TextView tv_character_seal_custom_text tv_character_seal_color:TextView",
            "view_character_seal_edit_text et_character_seal_edit_text_content:EditText tv_character_seal_edit_text_tips:TextView",
            "view_character_seal_container iv_character_seal_delete:ImageView rl_character_seal_text_container:RelativeLayout v_character_seal_root_container_touch_tem fl_character_seal_root_container:FrameLayout",
            "view_character_word_container iv_character_word_delete:ImageView iv_character_word_refresh:ImageView iv_character_word_scale:ImageView tv_character_word_text:TextView fl_character_word_text_container:FrameLayout fl_character_word_root_container:FrameLayout v_character_word_scale_touch_tem",
            "activity_image_share title_bar:TitleBar tv_share_one_more tv_share_wechat tv_share_wechat_moments tv_share_weibo tv_share_qzone tv_share_instagram iv_image_share_photo:ImageView",
            "activity_video_share iv_video_share_play:ImageView title_bar:TitleBar tv_share_one_more tv_share_wechat tv_share_wechat_moments tv_share_weibo tv_share_qzone tv_share_instagram fl_video_share_surface_container surface_view:GLSurfaceView",
            "activity_setting title_bar:TitleBar tv_setting_take_save:TextView tv_setting_camera_first:TextView tv_setting_save_origin:TextView rl_setting_check_version tv_setting_encourage tv_setting_feedback tv_setting_recommend_share tv_setting_current_version:TextView",
            "dialog_recommend_share ll_recommend_share_wechat ll_recommend_share_wechat_moments ll_recommend_share_wechat_weibo ll_recommend_share_wechat_qzone",
            "activity_feedback title_bar:TitleBar et_feedback_content:EditText et_feedback_mobile:EditText",
            "activity_web title_bar:TitleBar wv_web_content:WebView",
            "view_empty_data tv_empty_data_text:TextView",
            "view_loading",
            "view_guide_composition_fast_switch",
            "view_guide_image_filter",
            "view_guide_composition_circle_square",
            "view_guide_composition_square",
            "view_guide_composition_circle",
    };
    /**
     * These are keyed by simple name, so the app's SubsamplingScaleImageView is the one checked. A
     * layout using the library class of the same name fails.
     */
    private static final Class<?>[] TYPES = {View.class, TextView.class, ImageView.class, FrameLayout.class,
            LinearLayout.class, RelativeLayout.class, EditText.class, ProgressBar.class, SeekBar.class, WebView.class,
            GLSurfaceView.class, RecyclerView.class, XRecyclerView.class, CircleImageView.class,
            SectorProgressView.class, SubsamplingScaleImageView.class, TitleBar.class, LineGridView.class,
            OvalHollowView.class, RoundCornerHollowView.class};

    private final Map<String, Class<?>> types = new HashMap<>();
    /**
     * Failures are collected so one run lists every broken layout instead of stopping at the
     * first.
     */
    private final StringBuilder failures = new StringBuilder();
    private LayoutInflater inflater;
    private Resources resources;

    @Test
    public void everyLayoutHoldsTheViewsTheCodeLooksUp() {
        // Inflating through the app theme lets the attributes the layouts take from it resolve as
        // they do in the app.
        inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        resources = inflater.getContext().getResources();
        for (Class<?> type : TYPES) {
            types.put(type.getSimpleName(), type);
        }
        for (String row : TABLE) {
            String[] cells = row.split(" ");
            View root = inflate(cells[0]);
            // A layout that did not inflate is already recorded, so its ids are skipped.
            for (int i = 1; root != null && i < cells.length; i++) {
                String[] idAndType = cells[i].split(":");
                // An id with no :Type passes for any View.
                expect(root, cells[0], idAndType[0], idAndType.length > 1 ? idAndType[1] : "View");
            }
            // A title bar's left button shows a word beside its placeholder icon.
            if (root != null && root.findViewById(R.id.title_bar) instanceof TitleBar) {
                // This expects child 1 of the title bar, and child 1 of that, to be the left
                // button's text. Reordering TitleBar's children makes this line throw.
                TextView leftText = (TextView) ((ViewGroup) ((ViewGroup) root.findViewById(R.id.title_bar)).getChildAt(1)).getChildAt(1);
                // A hidden word and an empty one both count as failures.
                if (leftText.getVisibility() != View.VISIBLE || leftText.getText().length() == 0) {
                    failures.append(cells[0]).append("/title_bar's left button has no word\n");
                }
            }
        }
        // CharacterSealView.drawSeal: wrapper n of each seal style holds the texts 1..n.
        for (String style : new String[]{"view_seal_style_sui", "view_seal_style_fang", "view_seal_style_yuan"}) {
            View root = inflate(style);
            // A missing wrapper is recorded once, and the texts inside it are skipped.
            for (int n = 1; root != null && n <= 4; n++) {
                View wrapper = expect(root, style, "fl_seal_style_count_" + n + "_wrapper", "FrameLayout");
                for (int t = 1; wrapper != null && t <= n; t++) {
                    expect(wrapper, style, "tv_seal_style_text_" + t, "TextView");
                }
            }
        }
        // Comparing with an empty string puts the whole failure list in the assertion message.
        assertEquals("", failures.toString());
    }

    private View inflate(String layout) {
        try {
            // getIdentifier gives 0 for an unknown name, and inflating 0 throws into the catch
            // below. The unattached FrameLayout only gives the root its layout params.
            return inflater.inflate(resources.getIdentifier(layout, "layout", inflater.getContext().getPackageName()),
                    new FrameLayout(inflater.getContext()), false);
        } catch (RuntimeException e) {
            failures.append(layout).append(" does not inflate: ").append(e).append('\n');
            return null;
        }
    }

    /**
     * Returns the view only when it exists with the wanted type; otherwise it records why and
     * returns null.
     */
    private View expect(View root, String layout, String id, String type) {
        // findViewById searches the root and everything under it, so an id nested at any depth
        // passes.
        View view = root.findViewById(resources.getIdentifier(id, "id", inflater.getContext().getPackageName()));
        // isInstance is false for null, so a missing id and a wrong type share this branch. A
        // subclass of the type passes.
        if (!types.get(type).isInstance(view)) {
            failures.append(layout).append('/').append(id).append(" is ")
                    .append(view == null ? "missing" : view.getClass().getName()).append(", not ").append(type)
                    .append('\n');
            return null;
        }
        return view;
    }
}
