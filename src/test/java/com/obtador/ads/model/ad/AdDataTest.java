/*
 * Robolectric tests of AdData. fromJson maps a full ad JSON onto nested banner, native, app, deep
 * link and scheme jump objects and onto top-level fields. It falls back to nulls, empty lists and
 * NaN for missing keys. The parsed ad must survive Java serialization, and create fills only the
 * placement id and bid token.
 */
package com.obtador.ads.model.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDataTest {

    /**
     * A text block holding every key fromJson reads. Several JSON names differ from the fields
     * they fill, for example desc to description, downloadnum to download_count, comments to
     * comment_count and clicktracker to clickTrackers. The top-level video, icontitle, source and
     * sourcelogo keys are present but not asserted.
     */
    private static final String FULL_AD = """
            {"banner": {"imageurl": "http://img/b.png", "html": "<b>x</b>", "w": 320, "h": 50},
             "video": {"videourl": "http://v/top.mp4"},
             "native": {"title": "T", "desc": "D", "images": ["http://img/1.png", "http://img/2.png"],
                        "video": {"vasturl": "http://vast/1", "w": 640, "h": 360, "duration": 15}},
             "crid": "cr1", "price": 2.5,
             "app": {"name": "App", "bundle": "com.app", "ver": "1.2", "downloadnum": 100, "score": 4.5,
                     "comments": 7, "dn_start": ["s"], "dn_succ": ["ok"], "dn_inst_start": ["is"],
                     "dn_inst_succ": ["iok"], "dn_active": ["a1", "a2"]},
             "imptacker": ["imp1", "imp2"], "clicktracker": ["clk"],
             "clickaction": 3, "landing": "http://land", "market_url": "market://details?id=com.app",
             "cta": "Get", "icontitle": "IT", "iconurl": "http://icon", "source": "S", "sourcelogo": "http://logo",
             "deeplink": {"link": "app://open", "dp_start": ["d0"], "dp_succ": ["d1"], "dp_fail": ["d2"]},
             "scheme_jump": ["app://a", "app://b"]}
            """;

    @Test
    public void fromJson_readsWholeAd() throws Exception {
        AdData ad = AdData.fromJson(new JSONObject(FULL_AD));

        assertEquals("http://img/b.png", ad.banner.imageUrl);
        assertEquals("<b>x</b>", ad.banner.html);
        assertEquals(320, ad.banner.width);
        assertEquals(50, ad.banner.height);

        assertEquals("T", ad.nativeAd.title);
        assertEquals("D", ad.nativeAd.description);
        // The images array is read as a list in array order.
        assertEquals(Arrays.asList("http://img/1.png", "http://img/2.png"), ad.nativeAd.images);
        assertEquals("http://vast/1", ad.nativeAd.videoInfo.vastUrl);
        assertEquals(640, ad.nativeAd.videoInfo.width);
        assertEquals(360, ad.nativeAd.videoInfo.height);
        assertEquals(15, ad.nativeAd.videoInfo.duration);

        assertEquals("cr1", ad.crid);
        // Compared with no tolerance, which works because 2.5 is exact in float.
        assertEquals(2.5f, ad.price, 0f);

        // The app object's name, bundle and ver keys fill app_name, bundle_id and version.
        assertEquals("App", ad.app.app_name);
        assertEquals("com.app", ad.app.bundle_id);
        assertEquals("1.2", ad.app.version);
        assertEquals(100, ad.app.download_count);
        assertEquals(4.5f, ad.app.score, 0f);
        assertEquals(7, ad.app.comment_count);
        assertEquals(List.of("s"), ad.app.dn_start);
        assertEquals(List.of("ok"), ad.app.dn_succ);
        assertEquals(List.of("is"), ad.app.dn_inst_start);
        assertEquals(List.of("iok"), ad.app.dn_inst_succ);
        assertEquals(List.of("a1", "a2"), ad.app.dn_active);

        assertEquals(List.of("imp1", "imp2"), ad.impTrackers);
        assertEquals(List.of("clk"), ad.clickTrackers);
        assertEquals(3, ad.clickAction);
        assertEquals("http://land", ad.landingUrl);
        assertEquals("market://details?id=com.app", ad.marketUrl);
        assertEquals("Get", ad.cta);
        assertEquals("http://icon", ad.iconUrl);

        // The deeplink object gives link and the three dp_ tracker lists.
        assertEquals("app://open", ad.deepLink.link);
        assertEquals(List.of("d0"), ad.deepLink.dp_start);
        assertEquals(List.of("d1"), ad.deepLink.dp_succ);
        assertEquals(List.of("d2"), ad.deepLink.dp_fail);
        // The scheme_jump array becomes the schemes list of schemeJump.
        assertEquals(List.of("app://a", "app://b"), ad.schemeJump.schemes);
    }

    @Test
    public void fromJson_missingKeys_giveNullObjectsEmptyListsAndNaNPrice() throws Exception {
        AdData ad = AdData.fromJson(new JSONObject("{\"native\": {}}"));

        // Missing objects become null, missing lists become empty rather than null, and a missing
        // price becomes NaN.
        assertNull(ad.banner);
        assertNull(ad.app);
        assertNull(ad.deepLink);
        assertNull(ad.schemeJump);
        assertNull(ad.nativeAd.videoInfo);
        assertTrue(ad.nativeAd.images.isEmpty());
        assertTrue(ad.impTrackers.isEmpty());
        assertTrue(ad.clickTrackers.isEmpty());
        assertTrue(Float.isNaN(ad.price));
        assertEquals(0, ad.clickAction);
        assertEquals("", ad.crid);
        assertEquals("", ad.landingUrl);

        // With no native key at all, nativeAd itself is null, while an empty native object gives
        // an object with null videoInfo.
        AdData noNative = AdData.fromJson(new JSONObject("{}"));
        assertNull(noNative.nativeAd);
    }

    @Test
    public void fromJson_adSurvivesSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException unless AdData and every nested object it
        // holds are Serializable. Reading back checks one field from each nested object.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(AdData.fromJson(new JSONObject(FULL_AD)));
        }
        AdData copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (AdData) in.readObject();
        }

        assertEquals("http://img/b.png", copy.banner.imageUrl);
        assertEquals("http://vast/1", copy.nativeAd.videoInfo.vastUrl);
        assertEquals(List.of("a1", "a2"), copy.app.dn_active);
        assertEquals("app://open", copy.deepLink.link);
        assertEquals(List.of("app://a", "app://b"), copy.schemeJump.schemes);
    }

    @Test
    public void create_setsPlacementAndTokenOnly() {
        // Unlike fromJson on missing keys, create leaves crid null and price 0 rather than empty
        // and NaN. The tracker lists are still empty, not null.
        AdData ad = AdData.create("p1", "tok");

        assertEquals("p1", ad.placementId);
        assertEquals("tok", ad.bidToken);
        assertTrue(ad.impTrackers.isEmpty());
        assertTrue(ad.clickTrackers.isEmpty());
        assertNull(ad.nativeAd);
        assertNull(ad.crid);
        assertEquals(0f, ad.price, 0f);
    }
}
