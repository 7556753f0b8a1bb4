/*
 * Robolectric tests of AdResponseParser. parseAdData gets an AdData built around a native video
 * object. When that object carries vastxml, the XML and the object's own fields are copied,
 * sourceType is 1 and nothing is requested. When it carries only vasturl, the VAST is fetched from
 * a LocalServer and Wrapper ads are followed to an InLine ad whose media fields fill the result,
 * with sourceType 2. The last two tests cover the list helpers extractTrackerUrls and
 * filterUrlsByPrice.
 */
package com.obtador.ads.core.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obtador.ads.core.vast.data.NativeScoredItem;
import com.obtador.ads.core.vast.data.TrackerItem;
import com.obtador.ads.model.ad.AdData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import testsupport.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AdResponseParserTest {

    /**
     * One InLine linear creative with one progressive mp4 file. The vasturl test expects these
     * values back: duration 00:01:05.500 as 65 seconds with the fraction dropped, 1280 by 720,
     * bitrate 800, the MIME type as format, and the CDATA URL without its surrounding spaces.
     */
    private static final String INLINE = "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><Creatives><Creative><Linear>"
            + "<Duration>00:01:05.500</Duration><MediaFiles>"
            + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\" bitrate=\"800\""
            + " codec=\"H.264\"><![CDATA[ http://cdn/video.mp4 ]]></MediaFile>"
            + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

    private LocalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * A VAST document whose only ad is a Wrapper pointing at tagUri.
     */
    private static String wrapper(String tagUri) {
        return "<VAST version=\"3.0\"><Ad><Wrapper><VASTAdTagURI><![CDATA[" + tagUri
                + "]]></VASTAdTagURI></Wrapper></Ad></VAST>";
    }

    /**
     * Places the video object at native.video, the path parseAdData reads it from.
     */
    private static AdData adWithVideo(JSONObject video) throws Exception {
        return AdData.fromJson(new JSONObject().put("native", new JSONObject().put("video", video)));
    }

    private static AdData adWithVastUrl(String url) throws Exception {
        return adWithVideo(new JSONObject().put("vasturl", url));
    }

    @Test
    public void parseAdData_inlineXml_copiesEveryMediaField_andIgnoresVastUrl() throws Exception {
        // Both vastxml and vasturl are set; the empty request log at the end shows vasturl is not
        // fetched when XML is given. filesize is above the int range, so fileSize must hold a
        // long.
        JSONObject video = new JSONObject()
                .put("vastxml", INLINE).put("vasturl", server.url() + "/vast")
                .put("w", 640).put("h", 360).put("coverurl", "http://cover").put("videourl", "http://video")
                .put("duration", 30).put("bitrate", 900).put("format", "mp4").put("filesize", 123456789012L)
                .put("codec", "h264").put("posterurl", "http://poster").put("quality", "hd")
                .put("protocol", "vast3").put("endpointurl", "http://end").put("trackurl", "http://track")
                .put("playtime", 12).put("muted", true).put("autoplay", true).put("loop", true);

        ParsedAd ad = AdResponseParser.parseAdData(context, adWithVideo(video));

        assertEquals(INLINE, ad.vastXml);
        assertEquals(640, ad.width);
        assertEquals(360, ad.height);
        assertEquals("http://cover", ad.coverUrl);
        assertEquals("http://video", ad.videoUrl);
        assertEquals(30, ad.duration);
        assertEquals(900, ad.bitrate);
        assertEquals("mp4", ad.format);
        assertEquals(123456789012L, ad.fileSize);
        assertEquals("h264", ad.codec);
        assertEquals("http://poster", ad.posterUrl);
        assertEquals("hd", ad.quality);
        assertEquals("vast3", ad.protocol);
        assertEquals("http://end", ad.endpointUrl);
        assertEquals("http://track", ad.trackUrl);
        assertEquals(12, ad.playTime);
        assertTrue(ad.muted);
        assertTrue(ad.autoPlay);
        assertTrue(ad.loop);
        assertEquals(1, ad.sourceType);
        assertNull(server.takeRequest(0));
    }

    @Test
    public void parseAdData_nullAdOrNoVideoSource_returnsNull() throws Exception {
        assertNull(AdResponseParser.parseAdData(context, null));
        // A native video with neither vastxml nor vasturl, an ad without native, and a native
        // object without video all give null.
        assertNull(AdResponseParser.parseAdData(context, adWithVideo(new JSONObject().put("w", 640))));
        assertNull(AdResponseParser.parseAdData(context, AdData.fromJson(new JSONObject())));
        assertNull(AdResponseParser.parseAdData(context, AdData.fromJson(new JSONObject().put("native", new JSONObject()))));
    }

    @Test
    public void parseAdData_vastUrl_followsWrapperToInLine() throws Exception {
        // Queued in order: the first request gets the wrapper, the second the InLine ad.
        server.enqueue(200, wrapper(server.url() + "/inline")).enqueue(200, INLINE);

        ParsedAd ad = AdResponseParser.parseAdData(context, adWithVastUrl(server.url() + "/wrapper"));

        assertEquals("/wrapper", server.takeRequest(1).uri);
        assertEquals("/inline", server.takeRequest(1).uri);
        assertEquals(INLINE, ad.vastXml);
        assertEquals("http://cdn/video.mp4", ad.videoUrl);
        assertEquals(1280, ad.width);
        assertEquals(720, ad.height);
        assertEquals(65, ad.duration);
        assertEquals(800, ad.bitrate);
        assertEquals("video/mp4", ad.format);
        assertEquals("H.264", ad.codec);
        // 2 marks a result that came through vasturl.
        assertEquals(2, ad.sourceType);
    }

    @Test
    public void parseAdData_vastUrlNotServed_givesAdWithoutMedia() throws Exception {
        // A 404 still yields a ParsedAd with sourceType 2, just with no XML or media.
        server.enqueue(404, "");

        ParsedAd ad = AdResponseParser.parseAdData(context, adWithVastUrl(server.url() + "/missing"));

        assertNull(ad.vastXml);
        assertNull(ad.videoUrl);
        assertEquals(2, ad.sourceType);
    }

    @Test
    public void parseAdData_wrapperLoopOrLongChain_stopsFetching() throws Exception {
        // The wrapper points back at its own URL; the parser requests it once and stops, leaving
        // no video.
        server.enqueue(200, wrapper(server.url() + "/loop"));
        ParsedAd looped = AdResponseParser.parseAdData(context, adWithVastUrl(server.url() + "/loop"));
        assertEquals("/loop", server.takeRequest(1).uri);
        assertNull(server.takeRequest(0));
        assertNull(looped.videoUrl);

        // Ten wrappers chain /w1 to /w11, but only /w1 through /w6 are requested before the parser
        // gives up. The chain is therefore cut at six fetches.
        for (int i = 1; i <= 10; i++) {
            server.enqueue(200, wrapper(server.url() + "/w" + (i + 1)));
        }
        ParsedAd chained = AdResponseParser.parseAdData(context, adWithVastUrl(server.url() + "/w1"));
        for (int i = 1; i <= 6; i++) {
            assertEquals("/w" + i, server.takeRequest(1).uri);
        }
        assertNull(server.takeRequest(0));
        assertNull(chained.videoUrl);
        assertEquals(2, chained.sourceType);
    }

    @Test
    public void extractTrackerUrls_keepsOrderAndNulls() {
        List<TrackerItem> items = Arrays.asList(tracker("http://t1"), tracker(null), tracker("http://t2"));

        // Each tracker's url is copied in order, with a null url kept in its place rather than
        // dropped.
        assertEquals(Arrays.asList("http://t1", null, "http://t2"), AdResponseParser.extractTrackerUrls(items));
    }

    @Test
    public void filterUrlsByPrice_matchesExactPriceOnly() {
        // Prices are compared exactly. 1.50001f is a different float from 1.5f, so b is left out,
        // and NaN equals no price, giving an empty list.
        List<NativeScoredItem> items = Arrays.asList(scored(1.5f, "a"), scored(1.50001f, "b"), scored(1.5f, "c"));

        assertEquals(Arrays.asList("a", "c"), AdResponseParser.filterUrlsByPrice(items, 1.5f));
        assertTrue(AdResponseParser.filterUrlsByPrice(items, Float.NaN).isEmpty());
    }

    private static TrackerItem tracker(String url) {
        TrackerItem item = new TrackerItem();
        item.url = url;
        return item;
    }

    private static NativeScoredItem scored(float price, String url) {
        NativeScoredItem item = new NativeScoredItem();
        item.price = price;
        item.url = url;
        return item;
    }
}
