/*
 * Tests how CUtil maps ad material JSON into a TrackInfo's BaseAdInfo: which source keys feed each
 * field, the fallbacks and defaults, the order in which ids are collected, and where a malformed
 * nested JSON string stops parsing. It also covers three ways of reaching the JSON: a reflective
 * Method on a target, a NativeAd whose private field holds an m whose aK() returns it, and a field
 * search limited to two levels. Fixtures are written with single quotes and converted, and fullAd
 * with assertFullAd gives a shared expectation for each path.
 */
package com.tornerel.ads.mediation.gromore_fetcher.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.NativeAd;
import com.bytedance.sdk.openadsdk.core.e.m;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo.InteractionType;
import com.tornerel.ads.mediation.gromore_fetcher.BaseAdInfo;
import com.tornerel.ads.mediation.gromore_fetcher.TrackInfo;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CUtilTest {
    /**
     * The Robolectric application, passed as the context to every CUtil call.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Parses JSON written with single quotes. */
    private static JSONObject json(String s) throws Exception {
        // Every single quote becomes a double quote, so fixture strings cannot contain an
        // apostrophe.
        return new JSONObject(s.replace('\'', '"'));
    }

    private static void assertIds(String expected, BaseAdInfo info) {
        // Compares the serialized array text, so both element order and key order inside each
        // object must match exactly.
        assertEquals(expected.replace('\'', '"'), info.getIdsArray().toString());
    }

    /**
     * "ext" is put as a JSON string rather than a nested object, so CUtil has to parse it from
     * text.
     */
    private static JSONObject fullAd() throws Exception {
        return json("{'title':'T','description':'B','source':'Adv','button_text':'Get',"
                + "'icon':{'url':'http://i/icon.png'},'target_url':'http://t/click',"
                + "'image':[{'url':'http://i/1.png'},{'url':'http://i/2.png'}],"
                + "'video':{'video_url':'http://v/1.mp4','video_duration':15.7},'interaction_type':4,"
                + "'app':{'app_name':'App','download_url':'http://d/app.apk','package_name':'com.x','score':'4.5'},"
                + "'media_ext':{'creative_id':'c1','tag_id':'t1','request_id':'r1','price':12.9},"
                + "'app_manage':{'developer_name':'Dev Co','package_name':'com.other','app_name':'Other'},"
                + "'gecko_id':'g1','ad_id':'a1'}")
                .put("ext", json("{'ug_creative_id':'u1','convert_id':'v1'}").toString());
    }

    /**
     * The expected values show which source wins. The click URL comes from app.download_url, not
     * target_url. Only the first image is kept. Company comes from app_manage.developer_name,
     * while package and app name come from app. The store value is the app score, and the product
     * name stays empty.
     */
    private static void assertFullAd(BaseAdInfo info) {
        assertEquals("T", info.getTitle());
        assertEquals("B", info.getBody());
        assertEquals("Get", info.getCTA());
        assertEquals("http://i/icon.png", info.getIconUrl());
        assertEquals("http://d/app.apk", info.getClickUrl());
        assertEquals(Collections.singletonList("http://i/1.png"), info.getImageUrls());
        assertEquals("http://v/1.mp4", info.getVideoUrl());
        // The 15.7 duration is cut to 15, with the fraction dropped rather than rounded.
        assertEquals(15, info.getVideoDuration());
        assertEquals("App", info.getAppName());
        assertEquals("Dev Co", info.getCompany());
        // The price 12.9 gives an eCPM of 12.0, so the fraction is dropped here too.
        assertEquals(12.0f, info.getEcpm(), 0f);
        assertEquals("com.x", info.getPackageName());
        assertEquals(InteractionType.DOWNLOAD, info.getInteractionType());
        assertEquals("4.5", info.getStore());
        assertEquals("Adv", info.getAdvertiser());
        assertEquals("c1", info.getCreativeId());
        assertEquals("", info.getProductName());
    }

    private BaseAdInfo gen(JSONObject obj) {
        // Goes through genTrackInfo, the path that takes the JSON directly.
        return CUtil.genTrackInfo(context, obj).getBaseAdInfo();
    }

    @Test
    public void genTrackInfoMapsEveryField() throws Exception {
        BaseAdInfo info = gen(fullAd());

        assertFullAd(info);
        // Ids come in a fixed order: media_ext's creative_id, tag_id and request_id, then
        // top-level gecko_id and ad_id, then ext's ug_creative_id and convert_id.
        assertIds("[{'creative_id':'c1'},{'tag_id':'t1'},{'request_id':'r1'},{'gecko_id':'g1'},"
                + "{'ad_id':'a1'},{'ug_creative_id':'u1'},{'convert_id':'v1'}]", info);
    }

    @Test
    public void iconIsAStringOrAnObjectWithUrl() throws Exception {
        assertEquals("http://i/s.png", gen(json("{'icon':'http://i/s.png'}")).getIconUrl());
        assertEquals("http://i/o.png", gen(json("{'icon':{'url':'http://i/o.png'}}")).getIconUrl());
        // An icon that is neither a string nor an object yields an empty URL.
        assertEquals("", gen(json("{'icon':5}")).getIconUrl());
    }

    @Test
    public void missingMaterialKeepsDefaults() throws Exception {
        BaseAdInfo info = gen(json("{'video':{'video_url':'http://v/2.mp4'}}"));

        // A video object without video_duration gives 0, while no video object at all leaves the
        // default of -1.
        assertEquals(0, info.getVideoDuration());
        // With no images, the list still holds one empty string.
        assertEquals(Collections.singletonList(""), info.getImageUrls());
        assertEquals(InteractionType.UNKNOWN, info.getInteractionType());
        assertEquals(-1, gen(json("{}")).getVideoDuration());
    }

    @Test
    public void dynamicCreativeOverridesAppNameAndClickUrl() throws Exception {
        // dynamic_creative is also a JSON string, and its app_name and target_url replace the
        // app's values.
        JSONObject obj = json("{'app':{'app_name':'App','download_url':'http://d/app.apk'}}")
                .put("dynamic_creative", json("{'app_name':'Dyn','target_url':'http://dyn'}").toString());

        BaseAdInfo info = gen(obj);

        assertEquals("Dyn", info.getAppName());
        assertEquals("http://dyn", info.getClickUrl());
    }

    @Test
    public void malformedDynamicCreativeEndsParsingButKeepsEarlierFields() throws Exception {
        // The unparsable dynamic_creative keeps the title read before it, but leaves the creative
        // id null and the ids empty, so nothing after it is read.
        BaseAdInfo info = gen(json("{'title':'T','dynamic_creative':'{bad','media_ext':{'creative_id':'c1'},"
                + "'ad_id':'a1'}"));

        assertEquals("T", info.getTitle());
        assertNull(info.getCreativeId());
        assertEquals(0, info.getIdsArray().length());
    }

    @Test
    public void withoutMediaExtAdIdBecomesCreativeId() throws Exception {
        BaseAdInfo info = gen(json("{'gecko_id':'g9','ad_id':'a9'}"));

        // Without media_ext, ad_id fills the creative id and the eCPM stays 0.
        assertEquals("a9", info.getCreativeId());
        assertEquals(0f, info.getEcpm(), 0f);
        assertIds("[{'gecko_id':'g9'},{'ad_id':'a9'}]", info);
    }

    @Test
    public void emptyCreativeIdFallsBackToAdIdOnlyInTheField() throws Exception {
        BaseAdInfo info = gen(json("{'media_ext':{'creative_id':''},'ad_id':'a9'}"));

        assertEquals("a9", info.getCreativeId());
        // The fallback applies only to the creative id field, and the ids array keeps the original
        // empty value.
        assertEquals("", info.getIdsArray().getJSONObject(0).getString("creative_id"));
    }

    @Test
    public void badExtKeepsTheIdsBeforeIt() throws Exception {
        BaseAdInfo info = gen(json("{'media_ext':{'creative_id':'c1','tag_id':'t1','request_id':'r1'},"
                + "'gecko_id':'g1','ad_id':'a1','ext':'{bad'}"));

        // A bad ext string drops only ext's own ids, and all ids collected before it remain.
        assertIds("[{'creative_id':'c1'},{'tag_id':'t1'},{'request_id':'r1'},{'gecko_id':'g1'},{'ad_id':'a1'}]",
                info);
    }

    @Test
    public void interactionCodesMapToTypes() throws Exception {
        // Expected mapping by code: 2 is browser, 3 landing page, 4 download, 5 dial, and 1 and 6
        // are unknown.
        InteractionType[] expected = {InteractionType.UNKNOWN, InteractionType.BROWSER,
                InteractionType.LANDING_PAGE, InteractionType.DOWNLOAD, InteractionType.DIAL,
                InteractionType.UNKNOWN};
        for (int code = 1; code <= 6; code++) {
            assertEquals("code " + code, expected[code - 1],
                    gen(new JSONObject().put("interaction_type", code)).getInteractionType());
        }
    }

    /**
     * A plain target whose getJson Method hands the JSON to generateTrackInfo by reflection.
     */
    public static class AdData {
        private final JSONObject json;

        public AdData(JSONObject json) {
            this.json = json;
        }

        public JSONObject getJson() {
            return json;
        }
    }

    @Test
    public void generateTrackInfoReadsTheMethodsJsonWithoutIds() throws Exception {
        TrackInfo trackInfo = CUtil.generateTrackInfo(context, new AdData(fullAd()),
                AdData.class.getMethod("getJson"));

        assertFullAd(trackInfo.getBaseAdInfo());
        // Unlike genTrackInfo, this path leaves the ids array null.
        assertNull(trackInfo.getBaseAdInfo().getIdsArray());
    }

    @Test
    public void generateTrackInfoWithoutMediaExtUsesAdId() throws Exception {
        BaseAdInfo info = CUtil.generateTrackInfo(context, new AdData(json("{'ad_id':'a9'}")),
                AdData.class.getMethod("getJson")).getBaseAdInfo();

        assertEquals("a9", info.getCreativeId());
        assertEquals(0f, info.getEcpm(), 0f);
    }

    @Test
    public void generateTrackInfoKeepsDefaultsWhenNoJsonComesBack() throws Exception {
        AdData target = new AdData(fullAd());
        // toString returns a String rather than a JSONObject, and the method can also be null.
        // Both cases must leave the defaults: empty title, duration -1 and a null creative id.
        for (BaseAdInfo info : new BaseAdInfo[] {
                CUtil.generateTrackInfo(context, target, AdData.class.getMethod("toString")).getBaseAdInfo(),
                CUtil.generateTrackInfo(context, target, null).getBaseAdInfo()}) {
            assertEquals("", info.getTitle());
            assertEquals(-1, info.getVideoDuration());
            assertNull(info.getCreativeId());
        }
    }

    @Test
    public void getTrackInfoFromObjectReadsTheMaterialOfTheSdkVersion() throws Exception {
        // The material is found inside NativeAd's private field, and here the ids are filled (7,
        // as with genTrackInfo).
        TrackInfo trackInfo = CUtil.getTrackInfoFromObject(context, new NativeAd(new m(fullAd())));

        assertFullAd(trackInfo.getBaseAdInfo());
        assertEquals(7, trackInfo.getBaseAdInfo().getIdsArray().length());
    }

    @Test
    public void getTrackInfoFromObjectNeedsMaterialWithAdId() throws Exception {
        // Null in three cases: material without ad_id, a target that is not a NativeAd, and a null
        // object.
        assertNull(CUtil.getTrackInfoFromObject(context, new NativeAd(new m(json("{'title':'T'}")))));
        assertNull(CUtil.getTrackInfoFromObject(context, new AdData(fullAd())));
        assertNull(CUtil.getTrackInfoFromObject(context, null));
    }

    /**
     * Holds any object in a private field, so tests can nest the material deeper to probe the
     * search depth.
     */
    static class Holder {
        private final Object value;

        Holder(Object value) {
            this.value = value;
        }
    }

    @Test
    public void getTrackInfoFromObjectDFSFindsMaterialInFields() throws Exception {
        TrackInfo trackInfo = CUtil.getTrackInfoFromObjectDFS(context, new NativeAd(new m(fullAd())));

        assertFullAd(trackInfo.getBaseAdInfo());
    }

    @Test
    public void dfsLooksTwoLevelsDeepOnly() throws Exception {
        NativeAd ad = new NativeAd(new m(fullAd()));

        // Material one Holder deep is still found, but two Holders deep returns null.
        assertEquals("c1", CUtil.getTrackInfoFromObjectDFS(context, new Holder(ad)).getBaseAdInfo().getCreativeId());
        assertNull(CUtil.getTrackInfoFromObjectDFS(context, new Holder(new Holder(ad))));
        // Even the field search returns null when the material lacks ad_id.
        assertNull(CUtil.getTrackInfoFromObjectDFS(context, new NativeAd(new m(json("{'title':'T'}")))));
    }
}
