package com.zenrelin.ocamera.ui.fragment.operation.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.TestSupport;
import com.zenrelin.ocamera.framework.App;
import com.zenrelin.ocamera.presenter.LaunchPresenter;
import com.zenrelin.ocamera.stub.server.ApiServer;
import com.zenrelin.ocamera.ui.OperationActivity;
import com.zenrelin.ocamera.ui.bean.TypefaceDownloadState;
import com.zenrelin.ocamera.util.FileUtil;
import com.zenrelin.ocamera.util.FontTypefaceDownloadUtil;
import com.zenrelin.ocamera.util.MD5;
import com.zenrelin.ocamera.util.StorageManager;
import com.zenrelin.ocamera.widget.CharacterWordView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/** The editor's text tab: text, fonts and seal. */
@RunWith(RobolectricTestRunner.class)
public class OperationCharacterTest {

    /**
     * The recommend texts the stub server returns; the text on the image must be one of them.
     */
    private static final List<String> SERVER_TEXTS = Arrays.asList("日日是好日", "光与影", "晚风", "街角", "慢门");

    @Rule
    public final TestSupport.Device device = new TestSupport.Device();
    private final App app = (App) RuntimeEnvironment.getApplication();
    private OperationActivity activity;

    /** The launch's fetches of recommend texts and fonts, on mobile data (no font downloads). */
    private void launchFetches() {
        // Wi-Fi is off only for the launch fetches; the tests that need it turn it on afterwards.
        TestSupport.setWifi(false);
        LaunchPresenter launch = new LaunchPresenter();
        launch.getRecommendText(app);
        launch.getFontTypeface(app);
        TestSupport.idleUntil(() -> !StorageManager.getString(app, "recommendText").isEmpty()
                && !StorageManager.getString(app, "fontTypefaceInfo").isEmpty());
    }

    /** Opens the editor as the gallery does and selects the text tab. */
    private CharacterWordView openTextTab() throws Exception {
        File file = TestSupport.writePhoto("DCIM/a.jpg", 400, 300, Color.BLUE, null);
        activity = TestSupport.openEditor(file.getPath(), OperationActivity.ACTION_GALLERY).get();
        // The first-time guides are tapped away
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each guide overlay is the last child of the content view, and a click removes it, until
        // only the layout is left.
        while (content.getChildCount() > 1) {
            content.getChildAt(content.getChildCount() - 1).performClick();
        }
        click(R.id.tv_operation_tab_character);
        return activity.findViewById(R.id.word_frame);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A condition that is already true only runs the work that is pending now.
        TestSupport.idleUntil(() -> true);
    }

    /** A finger tap at the middle of the view, dispatched from the window. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Dispatching from the decor view lets every parent see the touch, as a real tap would.
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        TestSupport.idleUntil(() -> true);
    }

    /** A touch event with one pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // One pointer per x, y pair, with ids 0 to n - 1; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state are 0, precision is 1 on both axes, and the source is the
        // touchscreen.
        return MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(int button) {
        latestDialog().getButton(button).performClick();
        TestSupport.idleUntil(() -> true);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types into the seal dialog and confirms. */
    private void engraveSeal(String sealText) {
        ((EditText) latestDialog().findViewById(R.id.et_character_seal_edit_text_content)).setText(sealText);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private View fontItem(String fontId) {
        View panel = activity.getSupportFragmentManager().findFragmentByTag("CharacterFontTypefaceFragment").getView();
        // Font rows are tagged with their font id.
        return panel.findViewById(R.id.recycler_view).findViewWithTag(fontId);
    }

    @Test
    public void textFontAndSealOnTheImage() throws Exception {
        launchFetches();
        // Wi-Fi is back on, so a missing font downloads without a prompt.
        TestSupport.setWifi(true);
        CharacterWordView word = openTextTab();
        TextView tvWord = word.findViewById(R.id.tv_character_word_text);
        // A recommend text from the server, in black on the white cover; the refresh icon changes it
        String first = word.getText();
        assertTrue(first, SERVER_TEXTS.contains(first));
        assertTrue(word.isSelected());
        assertEquals(Color.BLACK, tvWord.getCurrentTextColor());
        // Five texts can repeat, so the refresh is tried up to 20 times until the text changes.
        for (int i = 0; i < 20 && word.getText().equals(first); i++) {
            word.findViewById(R.id.iv_character_word_refresh).performClick();
        }
        assertNotEquals(first, word.getText());
        assertTrue(SERVER_TEXTS.contains(word.getText()));
        click(R.id.tv_operation_character_color);
        assertEquals(Color.WHITE, tvWord.getCurrentTextColor());
        assertEquals(app.getString(R.string.operation_character_color_white), text(activity.getWindow().getDecorView(), R.id.tv_operation_character_color));
        // Vertical orientation is why the typed text comes back with one character per line.
        click(R.id.tv_operation_character_orientation);

        // A tap on the selected text edits it with the keyboard; the own text is laid out vertically
        View frame = word.findViewById(R.id.fl_character_word_root_container);
        tap(frame);
        EditText editText = latestDialog().findViewById(R.id.et_operation_character_edit_text);
        // The dialog shows the text without the line breaks added by the vertical layout.
        assertEquals(word.getText().replace("\n", ""), editText.getText().toString());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        TestSupport.idleUntil(() -> shadowOf(imm).isSoftInputVisible());
        editText.setText("我的字");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("我\n的\n字", word.getText());

        // One finger drags, two fingers scale; the frame stays inside the image
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // The finger moves from 5, 5 to 35, 25, so the translation is 30, 20.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 35, 25));
        assertEquals(30f, frame.getTranslationX(), 0.5f);
        assertEquals(20f, frame.getTranslationY(), 0.5f);
        // A move far to the right is clamped, so the frame's right edge meets the image's width.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5035, 25));
        assertEquals(word.getWidth(), frame.getLeft() + frame.getTranslationX() + frame.getWidth(), 0.5f);
        // A second pointer at index 1 goes down 10 px from the first. Moving it to 20 px doubles
        // the distance, which gives scale 2.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5, 5, 15, 5));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 5, 25, 5));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(2f, frame.getScaleX(), 0.01f);
        // When the frame scales by s about its pivot, the right edge sits at left + tx + pivotX *
        // (1 - s) + width * s. With s = 2, that edge must stay within the image.
        assertTrue(frame.getLeft() + frame.getTranslationX() + frame.getPivotX() * (1 - 2f) + frame.getWidth() * 2f <= word.getWidth() + 0.5f);

        // Fonts: the default and the server's; a missing font downloads on Wi-Fi without asking, then applies
        click(R.id.tv_operation_character_font);
        // The default font (3221) and the one the server lists (3301).
        assertEquals(2, ((RecyclerView) fontItem("3221").getParent()).getAdapter().getItemCount());
        Dialog before = ShadowDialog.getLatestDialog();
        tap(fontItem("3301"));
        // The latest dialog is unchanged, so the download started without a prompt.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // The clock moves: FileDownloader and the progress poll post with delays
        TestSupport.idleUntil(() -> fontItem("3301").findViewById(R.id.fl_font_typeface_item_undownload_container).getVisibility() == View.GONE, 100);
        Typeface typeface = tvWord.getTypeface();
        tap(fontItem("3301"));
        // A tap on the downloaded font applies it.
        assertNotSame(typeface, tvWord.getTypeface());
        click(R.id.ib_panel_confirm_bottom_ok);

        // Seal: text, style and colour, remembered for the next seal
        click(R.id.tv_operation_character_seal);
        engraveSeal("印章");
        View seal = activity.findViewById(R.id.seal_frame);
        View wrapper = seal.findViewById(R.id.fl_seal_style_count_2_wrapper);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals("印", text(wrapper, R.id.tv_seal_style_text_1));
        assertEquals("章", text(wrapper, R.id.tv_seal_style_text_2));
        click(R.id.tv_character_seal_style);
        assertEquals(app.getString(R.string.operation_character_seal_fang_name), text(activity.getWindow().getDecorView(), R.id.tv_character_seal_style));
        click(R.id.tv_character_seal_color);
        wrapper = seal.findViewById(R.id.fl_seal_style_count_2_wrapper);
        assertEquals(Color.BLACK, ((TextView) wrapper.findViewById(R.id.tv_seal_style_text_1)).getCurrentTextColor());
        click(R.id.ib_panel_confirm_bottom_ok);
        // After one click each, the stored style index is 1 and sealFonColor2 is 2.
        assertEquals("印章", StorageManager.getString(app, "sealText"));
        assertEquals(1, StorageManager.getInt(app, "sealStyleIndex", 0));
        assertEquals(2, StorageManager.getInt(app, "sealFonColor2", 1));

        // Switching tab clears the selection frames; removing the text takes it off the image
        tap(seal.findViewById(R.id.v_character_seal_root_container_touch_tem));
        assertEquals(View.VISIBLE, seal.findViewById(R.id.iv_character_seal_delete).getVisibility());
        click(R.id.tv_operation_tab_image_filter);
        assertFalse(word.isSelected());
        assertEquals(View.GONE, seal.findViewById(R.id.iv_character_seal_delete).getVisibility());
        click(R.id.tv_operation_tab_character);
        word.findViewById(R.id.iv_character_word_delete).performClick();
        TestSupport.idleUntil(() -> true);
        assertNull(activity.findViewById(R.id.word_frame));
    }

    @Test
    public void recommendTextFallsBackToTheBuiltInList() throws Exception {
        CharacterWordView word = openTextTab();
        // Without the launch fetches, no recommend text is stored, so the built-in array is used.
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.recommend_text_array)).contains(word.getText()));
    }

    @Test
    public void fontDownloadOnMobileDataAsksFirstAndShowsItsStates() throws Exception {
        launchFetches();
        openTextTab();
        click(R.id.tv_operation_character_font);
        View item = fontItem("3301");
        // The default font needs no download.
        assertEquals(View.GONE, fontItem("3221").findViewById(R.id.fl_font_typeface_item_undownload_container).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.fl_font_typeface_item_undownload_container).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.iv_font_typeface_item_undownload_download_icon).getVisibility());
        tap(item);
        // Declining queues nothing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(FontTypefaceDownloadUtil.getDownloadQueue().isEmpty());
        // The network drops during a download; once it is back, the font can be asked for again
        int port = URI.create(device.server.baseUrl()).getPort();
        device.server.stop();
        tap(item);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The failed download leaves the queue, so the font can be asked for again.
        TestSupport.idleUntil(() -> FontTypefaceDownloadUtil.getDownloadQueue().isEmpty(), 100);
        device.server = ApiServer.start(port);
        tap(item);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The download icon hides as soon as the download starts.
        assertEquals(View.GONE, item.findViewById(R.id.iv_font_typeface_item_undownload_download_icon).getVisibility());
        TypefaceDownloadState state = FontTypefaceDownloadUtil.getDownloadQueue().get("3301");
        TestSupport.idleUntil(() -> state.isDownloadDone, 100);
        assertTrue(state.isDownloading && state.soFarBytes > 0);
        // The size reported matches the file saved as the MD5 hex of the font's name plus ".ocm"
        // in the font folder.
        assertEquals(new File(FileUtil.getFontTypefacePath(), MD5.hexdigest("DejaVuSerif") + ".ocm").length(), state.totalBytes);
        TestSupport.idleUntil(() -> item.findViewById(R.id.fl_font_typeface_item_undownload_container).getVisibility() == View.GONE, 100);
        // A newly downloaded font shows the new icon until it is first tapped. That tap clears the
        // icon and empties the font's guide key.
        assertEquals(View.VISIBLE, item.findViewById(R.id.iv_font_typeface_item_new_icon).getVisibility());
        tap(item);
        assertEquals(View.INVISIBLE, item.findViewById(R.id.iv_font_typeface_item_new_icon).getVisibility());
        assertEquals("", StorageManager.getString(app, "guideNewFontTypeface衬线", ""));
    }

    @Test
    public void sealLaysOutItsTextByLengthAndStartsFromTheLastOne() throws Exception {
        openTextTab();
        click(R.id.tv_operation_character_seal);
        // Lengths 1, 3 and 4; each length uses its own wrapper.
        String[] texts = {"山", "山水间", "山高水长"};
        for (int i = 0; i < texts.length; i++) {
            // After the first seal, the custom text action reopens the seal dialog.
            if (i > 0) {
                click(R.id.tv_character_seal_custom_text);
            }
            engraveSeal(texts[i]);
            int length = texts[i].length();
            View seal = activity.findViewById(R.id.seal_frame);
            int[] wrappers = {R.id.fl_seal_style_count_1_wrapper, R.id.fl_seal_style_count_2_wrapper, R.id.fl_seal_style_count_3_wrapper, R.id.fl_seal_style_count_4_wrapper};
            for (int w = 0; w < 4; w++) {
                assertEquals(w == length - 1 ? View.VISIBLE : View.GONE, seal.findViewById(wrappers[w]).getVisibility());
            }
            View wrapper = seal.findViewById(wrappers[length - 1]);
            int[] textIds = {R.id.tv_seal_style_text_1, R.id.tv_seal_style_text_2, R.id.tv_seal_style_text_3, R.id.tv_seal_style_text_4};
            for (int c = 0; c < length; c++) {
                assertEquals(texts[i].substring(c, c + 1), text(wrapper, textIds[c]));
            }
        }
        // Dragging moves the seal within the image; the delete icon removes it
        View seal = activity.findViewById(R.id.seal_frame);
        View container = seal.findViewById(R.id.fl_character_seal_root_container);
        View touch = seal.findViewById(R.id.v_character_seal_root_container_touch_tem);
        float x = container.getX();
        touch.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // A drag far to the left is clamped at x = 0.
        touch.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -30, 10));
        touch.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -5000, 10));
        touch.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -5000, 10));
        assertEquals(0f, container.getX(), 0.5f);
        assertNotEquals(x, container.getX());
        click(R.id.ib_panel_confirm_bottom_ok);
        seal.findViewById(R.id.iv_character_seal_delete).performClick();
        TestSupport.idleUntil(() -> true);
        assertNull(activity.findViewById(R.id.seal_frame));
        // The next seal starts at once with the last text
        click(R.id.tv_operation_character_seal);
        seal = activity.findViewById(R.id.seal_frame);
        assertNotNull(seal);
        // The last text was the four-character one, so the new seal opens in the four-wrapper.
        assertEquals("山", text(seal.findViewById(R.id.fl_seal_style_count_4_wrapper), R.id.tv_seal_style_text_1));
    }
}
