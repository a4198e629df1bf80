/*
 * Holds the endpoint URLs of the mobile API and the image bases, and performs blocking form POSTs
 * with HTTP credentials. It also loads bitmaps by trying a memory cache, then a file cache, then a
 * download, writing successful results back to the caches. The file cache is a static shared by
 * all instances and is created on first use.
 */
package com.meldebex.android2.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.meldebex.android2.downImg.ImageFileCache;
import com.meldebex.android2.downImg.ImageGetFromHttp;
import com.meldebex.android2.downImg.ImageMemoryCache;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class httpData {

    // HTTP auth credentials
    public static String MELDEBEX_USERNAME = "";
    public static String MELDEBEX_PASSWORD = "";

    /**
     * Read once at class initialization from the meldebex.api system property; every endpoint
     * below is concatenated at that moment, so assigning URL later leaves them unchanged.
     */
    public static String URL = System.getProperty("meldebex.api", "http://api.carportal.example/services/mobile/api.php?api=mobile.wscs_v3.data");

    public static String FOR_BRAND = URL + "&act=sign";// 说明：获取品牌列表

    public static String SERIES_LIST = URL + "&act=catesubclass_by_signid";// 说明：获取车系列表

    public static String SERIES_MESSAGE = URL + "&act=prdlist_by_cid";// 说明：获取车型列表

    public static String SELECT_RESULT = URL + "&act=select";// 说明：获取 品牌,车系,车型

    public static String PRD_MESSAGE = URL + "&act=prd_info";// 说明：获取车款参数

    /**
     * Both image bases read the meldebex.img property separately at class initialization and
     * append a different path segment.
     */
    public static String SERIES_IMG_URL = System.getProperty("meldebex.img", "http://img.carimages.example") + "/product/bcatesub/120/";// 车系列表小头图片

    public static String SERIES_IMG_URL_320 = System.getProperty("meldebex.img", "http://img.carimages.example") + "/product/bcatesub/320/";// 车系列表大头图片

    public static String IMAGE_TYPE_FOR_SERIES = URL + "&act=pic_cate";// 说明：获取车系图片类别

    public static String IMAGE_TYPE_FOR_PRD = URL + "&act=pic_prd";// 说明：获取车型图片类别

    public static String PIC_BIG_FOR_SERIES = URL + "&act=pic_catelist";// 说明：获取车系高清大图

    public static String PIC_BIG_FOR_PRD = URL + "&act=pic_prdlist";// 说明：获取车型高清大图

    public static String SELLER_PRD = URL + "&act=seller_prds";// 说明：获取经销商车型列表

    public static String SELLER_NEWS = URL + "&act=seller_news";// 说明：获取促销信息列表

    public static String CANPEI = URL + "&act=prd_param";// 说明：获取车型的详细配置

    public static String SAVE_PRD = URL + "&act=collect_prd";// 说明：获取车款收藏的说明

    public static String SAVE_SELLER = URL + "&act=collect_seller";// 说明：获取经销商收藏的说明

    public static String RECOMMEND_PRD = URL + "&act=recommend_prd";// 说明：获取车系配车款数量

    public static String RECOMMEND_SELLER = URL + "&act=recommend_seller";// 说明：获取经销商配车款数量

    public static String FEEDBACK = URL + "&act=suggestion";// 说明：获取用户反馈意见

    public static String UPDATA = URL + "&act=version";// 说明：获取版本更新信息

    public static String ASK_PRICE = URL + "&act=order";// 说明：获取预购信息

    public static String COMPARE_MESSAGE = URL + "&act=prd_param_compare";// 说明：获取车款对比信息

    public static String NEWS_LIST = URL + "&act=newslist";// 说明：获取最新新闻

    public static String JIANGJIA_MESSAGE = URL + "&act=jiangjia";// 说明：获取降价最多的车款

    public static String MAIN_MENU_PRD_SELLER = URL + "&act=collect_prd_seller";

    /**
     * Shared by every httpData instance; it is created lazily by either getBitmap on a
     * memory-cache miss.
     */
    public static ImageFileCache fileCache;

    /**
     * Builds a new client for each call, blocks until the whole response body is read and returns
     * it as a string; network and HTTP exceptions propagate to the caller.
     */
    public String commHTTPPostBlock(
            String url,
            String uname,
            String pwd,
            Hashtable<String, String> params) throws Exception {

        Credentials loginCredentials = new UsernamePasswordCredentials(uname, pwd);
        CredentialsProvider credsProvider = new BasicCredentialsProvider();
        // The credentials are offered for any host and port the request reaches.
        AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT);
        credsProvider.setCredentials(authScope, loginCredentials);
        AbstractHttpClient httpClient = new DefaultHttpClient();
        // Turns off the Expect: 100-continue handshake so the form body goes out with the request
        // instead of waiting for an interim reply.
        httpClient.getParams().setParameter("http.protocol.expect-continue", false);
        httpClient.setCredentialsProvider(credsProvider);
        HttpPost postMethod = new HttpPost(url);
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();

        // With null params the POST is sent without a body.
        if (params != null) {
            for (Enumeration<String> keys = params.keys(); keys.hasMoreElements(); ) {
                String k = keys.nextElement();
                String v = params.get(k);
                formparams.add(new BasicNameValuePair(k, v));
            }

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
            postMethod.setEntity(entity);
        }
        HttpResponse response = httpClient.execute(postMethod);
        // EntityUtils.toString decodes with the charset from the response Content-Type, falling
        // back to ISO-8859-1 when none is given.
        return EntityUtils.toString(response.getEntity());

    }

    /**
     * Returns the memory hit, else the file hit (copied into memory), else a download stored in
     * both caches; null means every source failed, and nothing is cached then, so the next call
     * retries.
     */
    public Bitmap getBitmap(String url, Context context) {
        ImageMemoryCache memoryCache = new ImageMemoryCache(context);
        Bitmap bitmap = memoryCache.getBitmapFromCache(url);

        if (bitmap == null) {
            if (fileCache == null) {
                fileCache = new ImageFileCache();
            }
            bitmap = fileCache.getImage(url);
            if (bitmap == null) {
                bitmap = ImageGetFromHttp.downloadBitmap(url, context);
                if (bitmap != null) {
                    fileCache.saveBitmap(bitmap, url);
                    memoryCache.addBitmapToCache(url, bitmap);
                }
            } else {
                memoryCache.addBitmapToCache(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Caches under a qualified key but downloads the plain url through downloadBigBitmap. The url
     * must have at least 4 characters or substring throws.
     */
    public Bitmap getBitmap(String url, Context context, String qualifier) {
        ImageMemoryCache memoryCache = new ImageMemoryCache(context);
        // For example, ".../a.jpg" with qualifier "_big" becomes ".../a_big.jpg"; this assumes a
        // dot plus a three-letter extension.
        int position = url.length();
        // Cache key: the qualifier inserted before the 4-character file extension
        String markURLString = url.substring(0, position - 4) + qualifier
                + url.substring(position - 4);
        Bitmap bitmap = memoryCache.getBitmapFromCache(markURLString);

        if (bitmap == null) {
            if (fileCache == null) {
                fileCache = new ImageFileCache();
            }
            bitmap = fileCache.getImage(markURLString);
            if (bitmap == null) {
                bitmap = ImageGetFromHttp.downloadBigBitmap(url, context);
                if (bitmap != null) {
                    fileCache.saveBitmap(bitmap, markURLString);
                    memoryCache.addBitmapToCache(markURLString, bitmap);
                }
            } else {
                memoryCache.addBitmapToCache(markURLString, bitmap);
            }
        }
        return bitmap;
    }

}
