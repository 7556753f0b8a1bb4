/*
 * Downloads a VAST document synchronously, parses it into a DOM and returns the InLine ad's media
 * data. When the document has no InLine element but has a VASTAdTagURI, load calls itself on that
 * address with the same visited list, so wrappers are followed one by one until an InLine ad, a
 * repeat, the depth limit or a failure ends the chain. All network and parse work runs on the
 * caller's thread, so Android's main thread must not call it.
 */
package com.obtador.ads.core.vast.data;

import android.content.Context;
import android.text.TextUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * VAST 加载器 - 在调用线程上同步下载 VAST 文档，并沿 Wrapper 找到 InLine 广告
 */
public final class AdLoader {

    /** 最多跟随的 Wrapper 层数 */
    private static final int MAX_WRAPPER_DEPTH = 5;

    /**
     * Used for both the connect and the read timeout, 10 seconds each.
     */
    private static final int TIMEOUT_MS = 10000;

    private final String url;
    private final Context context;

    public AdLoader(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    /**
     * 加载 url 处的 VAST 文档。visitedUrls 记录已请求过的地址：地址重复或 Wrapper 过深时停止。
     *
     * @return InLine 广告数据；下载失败、无 InLine 广告或链路中断时返回 null
     */
    public VastAdData load(String url, List<String> visitedUrls) {
        // Starting with an empty list, calls one to six pass and add their url, and the seventh
        // sees size 6 and stops, so at most six documents are fetched; a url already in the list,
        // e.g. a wrapper pointing to itself, stops at once.
        if (visitedUrls.contains(url) || visitedUrls.size() > MAX_WRAPPER_DEPTH)
            return null;
        // Added before fetching, so a url that then fails still counts toward the limit.
        visitedUrls.add(url);

        // Any exception below, including a NumberFormatException from a bad attribute or an index
        // error from a short duration, makes the whole load return null.
        try {
            String xml = fetch(url);
            if (xml == null)
                return null;

            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            Element root = document.getDocumentElement();

            // getElementsByTagName searches all descendants in document order, so an InLine
            // anywhere in the document wins over a wrapper link in the same document.
            Element inLine = firstElement(root, "InLine");
            if (inLine != null)
                return readInLine(xml, inLine);

            Element adTagUri = firstElement(root, "VASTAdTagURI");
            if (adTagUri != null)
                return load(adTagUri.getTextContent().trim(), visitedUrls);
        } catch (Exception e) {
            // 网络或解析失败
        }
        return null;
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Any status other than 200, including other 2xx codes, yields null without reading
            // the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static VastAdData readInLine(String xml, Element inLine) {
        VastAdData data = new VastAdData();
        data.vastXml = xml;

        Element duration = firstElement(inLine, "Duration");
        // Duration stays 0 when the element is missing.
        if (duration != null)
            data.duration = parseDuration(duration.getTextContent().trim());

        // Only the first MediaFile in document order is used; others are not compared by type,
        // size or bitrate.
        Element mediaFile = firstElement(inLine, "MediaFile");
        if (mediaFile != null) {
            data.videoUrl = mediaFile.getTextContent().trim();
            data.width = intAttribute(mediaFile, "width");
            data.height = intAttribute(mediaFile, "height");
            data.bitrate = intAttribute(mediaFile, "bitrate");
            // DOM getAttribute returns an empty string for a missing attribute, so format and
            // codec are never null here.
            data.format = mediaFile.getAttribute("type");
            data.codec = mediaFile.getAttribute("codec");
        }
        return data;
    }

    private static Element firstElement(Element parent, String tagName) {
        NodeList nodes = parent.getElementsByTagName(tagName);
        // The cast holds because getElementsByTagName returns only elements; null when none match.
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    private static int intAttribute(Element element, String name) {
        String value = element.getAttribute(name);
        // A missing or empty attribute gives 0; a value that is not an integer throws, which load
        // turns into null.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }

    /**
     * HH:MM:SS 或 HH:MM:SS.mmm 转换为秒
     */
    private static int parseDuration(String value) {
        // Example: "00:01:30.500" gives 0 * 3600 + 1 * 60 + 30 = 90, the fraction cut off by the
        // int cast; fewer than three parts throws.
        String[] parts = value.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                + (int) Double.parseDouble(parts[2]);
    }
}
