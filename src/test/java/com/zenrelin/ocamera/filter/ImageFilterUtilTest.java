/*
 * Checks how ImageFilterUtil and ImageFilterGroupBean turn filter ids into beans and GPUImage
 * filters. The first test pins each built-in id's starting intensity. The next two check which
 * filter type or three-filter group an id yields, and how progressIntensity changes those filters.
 * The last checks the editor's seven-slot group, where type 1 to 7 each holds one bean and the
 * built chain has one filter per slot. The tests share only the application context, and each
 * builds its own beans and filters, so their order does not matter.
 */
package com.zenrelin.ocamera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenrelin.ocamera.ui.bean.ImageFilterBean;
import com.zenrelin.ocamera.ui.bean.ImageFilterGroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/** The filter chain's rules: ids to filters and beans, intensity, and the editor's group. */
@RunWith(RobolectricTestRunner.class)
public class ImageFilterUtilTest {

    /**
     * The Robolectric application, passed to every factory call below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void idsMapToBeansWithTheirStartingIntensity() {
        // Only the ids starting with 0 or 1 are built in; downloaded ids such as "20001" behave
        // differently below.
        String[] ids = {"00000", "00001", "00002", "00003", "00004", "00005", "00006",
                "10000", "10001", "10002", "10003", "10004", "10005", "10006", "10007"};
        // Parallel to ids: starts[i] is the intensity a bean for ids[i] gets when the third
        // argument is null. For example, index 8, "10001", starts at 1.2 and "00006" starts at
        // 5000.
        float[] starts = {1, 0, 0, 0, 1, 0, 5000, 1, 1.2f, 1, 1, 1, 1, 1, 0.8f};
        for (int i = 0; i < ids.length; i++) {
            ImageFilterBean bean = ImageFilterUtil.createBeanById(context, ids[i], null);
            assertEquals(ids[i], bean.id);
            // Passing ids[i] as the message names the failing id; the 1e-6 tolerance covers float
            // rounding.
            assertEquals(ids[i], starts[i], bean.intensity, 1e-6);
        }
        // A non-null intensity overrides the starting value, so "10002", which starts at 1, gets
        // 0.3.
        assertEquals(0.3f, ImageFilterUtil.createBeanById(context, "10002", 0.3f).intensity, 1e-6);
        // createBeanById gives beans only for built-in ids; "20001" yields null.
        assertNull(ImageFilterUtil.createBeanById(context, "20001", null));
    }

    @Test
    public void idsMapToFilters() throws Exception {
        // assertSame on the class rules out subclasses: "00000" is a plain pass-through
        // GPUImageFilter.
        assertSame(GPUImageFilter.class, ImageFilterUtil.createFilterById(context, "00000", 1).getClass());
        // The intensity reaches the lookup filter unchanged, even when it is negative.
        assertEquals(-0.5f, ((GPUImageLookupFilter) ImageFilterUtil.createFilterById(context, "00001", -0.5f)).getIntensity(), 1e-6);
        assertTrue(ImageFilterUtil.createFilterById(context, "00004", 1) instanceof GPUImageSaturationFilter);
        assertTrue(ImageFilterUtil.createFilterById(context, "00005", 0) instanceof GPUImageSharpenFilter);
        assertTrue(ImageFilterUtil.createFilterById(context, "00006", 5000) instanceof GPUImageWhiteBalanceFilter);
        // "10001" builds a group of two MyGPUImageMixBlendFilter blends followed by a lookup
        // filter that takes the passed intensity, 1.2.
        List<GPUImageFilter> laika = ((GPUImageFilterGroup) ImageFilterUtil.createFilterById(context, "10001", 1.2f)).getFilters();
        assertEquals(3, laika.size());
        assertTrue(laika.get(0) instanceof MyGPUImageMixBlendFilter && laika.get(1) instanceof MyGPUImageMixBlendFilter);
        assertEquals(1.2f, ((GPUImageLookupFilter) laika.get(2)).getIntensity(), 1e-6);

        // Other ids are downloaded tables; with the shadow flag two soft-light blends come first
        File table = File.createTempFile("lut", ".ocm");
        // A 64x64 PNG goes into the table file, so the loaded lookup bitmap can be recognised by
        // its width.
        try (FileOutputStream out = new FileOutputStream(table)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The five-argument overload loads the table from the path; with the shadow flag false it
        // returns a bare lookup filter.
        GPUImageLookupFilter plain = (GPUImageLookupFilter) ImageFilterUtil.createFilterById(context, "20001", 0.7f, table.getPath(), false);
        assertEquals(64, plain.getBitmap().getWidth());
        assertEquals(0.7f, plain.getIntensity(), 1e-6);
        // With the flag true it returns a group: two blends, then the lookup filter at index 2.
        List<GPUImageFilter> shadow = ((GPUImageFilterGroup) ImageFilterUtil.createFilterById(context, "20001", 0.7f, table.getPath(), true)).getFilters();
        // The blend's mix is 0.3 times the intensity: 0.3 × 0.7 = 0.21.
        assertEquals(0.3f * 0.7f, ((GPUImageMixBlendFilter) shadow.get(1)).getMix(), 1e-6);
        assertEquals(64, ((GPUImageLookupFilter) shadow.get(2)).getBitmap().getWidth());
    }

    @Test
    public void intensityMovesTheLookupAndScalesTheBlends() {
        // "10004" yields a lone lookup filter, so the cast holds.
        GPUImageFilter lookup = ImageFilterUtil.createFilterById(context, "10004", 1);
        // On a lone lookup filter, progressIntensity sets the intensity directly: 1 becomes 0.25.
        ImageFilterUtil.progressIntensity(lookup, 0.25f);
        assertEquals(0.25f, ((GPUImageLookupFilter) lookup).getIntensity(), 1e-6);

        List<GPUImageFilter> qianteng = ((GPUImageFilterGroup) ImageFilterUtil.createFilterById(context, "10007", 0.8f)).getFilters();
        // The new group wraps the same filter objects, so the changes show through qianteng's
        // entries.
        ImageFilterUtil.progressIntensity(new GPUImageFilterGroup(qianteng), 0.5f);
        assertEquals(0.5f, ((GPUImageLookupFilter) qianteng.get(2)).getIntensity(), 1e-6);
        // Each blend's mix is rescaled to 0.3 × 0.5 = 0.15, and the lookup takes 0.5 itself.
        assertEquals(0.15f, ((GPUImageMixBlendFilter) qianteng.get(0)).getMix(), 1e-6);
        assertEquals(0.15f, ((GPUImageMixBlendFilter) qianteng.get(1)).getMix(), 1e-6);
    }

    @Test
    public void groupBeanKeepsOneFilterPerTypeInItsChain() {
        // A fresh group bean already holds one bean for each type from 1 to 7.
        ImageFilterGroupBean group = new ImageFilterGroupBean(context);
        String[] ids = {"00000", "00001", "00002", "00003", "00004", "00005", "00006"};
        // Type t holds ids[t - 1], so type 1 is "00000" and type 7 is "00006".
        for (int type = 1; type <= 7; type++) {
            assertEquals(ids[type - 1], group.getImageFilterByType(type).id);
        }
        // Types outside 1 to 7 give null.
        assertNull(group.getImageFilterByType(8));
        assertEquals(5000f, group.getImageFilterByType(7).intensity, 1e-6);

        ImageFilterBean brightness = ImageFilterUtil.createBeanById(context, "00001", 0.5f);
        // updateFilter stores the given bean itself; the assertSame below checks it is not copied.
        group.updateFilter(2, brightness);
        // Slot 1 also accepts a non-"00000" id such as the lookup filter "10004".
        group.updateFilter(1, ImageFilterUtil.createBeanById(context, "10004", 0.6f));
        assertSame(brightness, group.getImageFilterByType(2));
        // The chain has seven filters, one per slot, and the lookups below take their intensities
        // from the beans: 0.6 for type 1 and 0.5 for type 2.
        GPUImageFilterGroup chain = group.getImageFilterGroup();
        assertEquals(7, chain.getFilters().size());
        assertEquals(0.6f, ((GPUImageLookupFilter) group.getFilterOnImageFilterGroup(1, chain)).getIntensity(), 1e-6);
        assertEquals(0.5f, ((GPUImageLookupFilter) group.getFilterOnImageFilterGroup(2, chain)).getIntensity(), 1e-6);
        assertTrue(group.getFilterOnImageFilterGroup(5, chain) instanceof GPUImageSaturationFilter);
        assertTrue(group.getFilterOnImageFilterGroup(6, chain) instanceof GPUImageSharpenFilter);
        assertTrue(group.getFilterOnImageFilterGroup(7, chain) instanceof GPUImageWhiteBalanceFilter);

        // Updating with null resets the slot to a bean with intensity 0, which is "00001"'s
        // starting value.
        group.updateFilter(2, null);
        assertEquals(0f, group.getImageFilterByType(2).intensity, 1e-6);
    }
}
