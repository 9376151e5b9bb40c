/*
 * Pull-parses an app update XML response into AppItem entries, each of which may carry a patch
 * described by a ResultInfo. A <data> tag creates the list, <item> creates an entry through the
 * overridable newItem, child tags fill it, and </item> appends it. A <patch> block builds a
 * ResultInfo that is attached to the current entry at </patch>. Parsing returns at </data>, and
 * initFactory hands back the list, which is null if no <data> was seen.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.IdNameItem;
import com.dorvevo.marketmob.model.ResultInfo;
import com.dorvevo.marketmob.service.http.ResponseParser;
import com.dorvevo.marketmob.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用更新解析类
 * 
 */
public class AppUpdateParser extends ResponseParser {
    // ------------------------------全局变量区域------------------------------
    private List updateList;
    /**
     * Entry being filled; field tags are expected only between <item> and </item>.
     */
    private AppItem item;
    /**
     * Patch being filled, created at <patch> and set on an item only at </patch>, so an item
     * without a patch block gets no ResultInfo from this parser.
     */
    private ResultInfo patch;

    // ------------------------------解析方式区域------------------------------
    /**
     * 返回应用更新列表
     */
    public List initFactory() {
        return updateList;
    }

    /**
     * 新建一个条目
     */
    protected AppItem newItem() {
        // Subclasses can override this so that parseData fills a subtype of AppItem instead.
        return new AppItem();
    }

    /**
     * 解析数据
     */
    @Override
    protected void parseData(XmlPullParser xpp) throws IOException,
            XmlPullParserException {
        // Each pass handles the current event and then calls next(); unlisted tags are skipped,
        // and the end tags of field elements are consumed by nextText.
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {// 如果事件类型不是文档末尾
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                // 如果是数据标签
                if (xpp.getName().equals("data")) {
                    // A second <data> would replace the list and drop the entries gathered so far.
                    updateList = new ArrayList();
                }
                // 如果是条目标签
                else if (xpp.getName().equals("item")) {
                    item = newItem();
                }
                // 如果是补丁
                else if (xpp.getName().equals("patch")) {
                    // Each <patch> gets a fresh ResultInfo, so a patch from an earlier item is not
                    // reused.
                    patch = new ResultInfo();
                }
                // 如果是id标签
                else if (xpp.getName().equals("id")) {
                    // Numeric tags use parseLong, parseInt or parseFloat, so non-numeric or empty
                    // text throws NumberFormatException out of this method.
                    item.setId(Long.parseLong(xpp.nextText()));
                }
                // 如果是版本标签
                else if (xpp.getName().equals("version")) {
                    item.setVersionName(xpp.nextText());
                }
                // 如果是版本号标签
                else if (xpp.getName().equals("vcode")) {
                    // vcode is the numeric version code, so "12" becomes 12; version above is the
                    // display string.
                    item.setVersionCode(Integer.parseInt(xpp.nextText()));
                }
                // 如果是lang标签
                else if (xpp.getName().equals("lang")) {
                    // The lang value is kept in the item's mode field.
                    item.setMode(Integer.parseInt(xpp.nextText()));
                }
                // 如果是作者标签
                else if (xpp.getName().equals("author")) {
                    // 获取文字内容
                    String str = xpp.nextText();
                    // 设置条目的标题
                    item.setTitle(str == null ? "" : str);
                }
                // 如果是cname
                else if (xpp.getName().equals("cname")) {
                    // 获取文本内容
                    String str = xpp.nextText();
                    // 如果字符内容不为空
                    if ((str != null) && (!str.equals("")))
                        // 设置应用的描述
                        item.setDescription(str);
                }
                // 如果是name标签
                else if (xpp.getName().equals("name")) {
                    // 设置条目的app名称
                    item.setName(xpp.nextText());
                }
                // 如果是应用包名
                else if (xpp.getName().equals("pkn")) {
                    // 设置应用包名
                    item.setPackageName(xpp.nextText());
                }
                // 如果是app大小标签
                else if (xpp.getName().equals("size")) {
                    // 设置应用大小
                    item.setSize(Integer.parseInt(xpp.nextText()));
                }
                // 如果是app评分标签
                else if (xpp.getName().equals("rating")) {
                    // 设置app评分
                    item.setRating(AppUtils.ceilDoubled(Float.parseFloat(xpp
                            .nextText())));
                }
                // 如果是应用图标标签
                else if (xpp.getName().equals("icon")) {
                    // 在imgwarper中添加icon
                    item.getImgWraper()
                            .addInfo("app_icon", "48_48",
                                    "image_handler_remote",
                                    xpp.nextText());
                }
                // 如果是72*72的icon标签
                else if (xpp.getName().equals("icon_72_72")) {
                    // 在imgwarper中添加icon_72_72
                    item.getImgWraper()
                            .addInfo("app_icon", "72_72",
                                    "image_handler_remote",
                                    xpp.nextText());
                }
                // 如果是96*96的icon标签
                else if (xpp.getName().equals("icon_96_96")) {
                    // 在imgwarper中添加icon_96_96
                    item.getImgWraper()
                            .addInfo("app_icon", "96_96",
                                    "image_handler_remote",
                                    xpp.nextText());
                }
                // 如果是144*144的icon标签
                else if (xpp.getName().equals("icon_144_144")) {
                    // 在imgwarper中添加icon_144_144
                    item.getImgWraper()
                            .addInfo("app_icon", "144_144",
                                    "image_handler_remote",
                                    xpp.nextText());
                }
                // 如果是下载网址
                else if (xpp.getName().equals("downurl")) {
                    // 设置应用的下载地址
                    item.setUrl(xpp.nextText());
                }
                // 如果是adiconcdn
                else if (xpp.getName().equals("adiconcdn")) {
                    // 获取文字内容
                    String s = xpp.nextText();
                    // 以s的hashcode作为id，s作为名称
                    item.setIdName(new IdNameItem(s.hashCode(), s));
                }
                // 如果是addes
                else if (xpp.getName().equals("addes")) {
                    // The addes text goes into packageId and adfilte below goes into revision;
                    // together with the adiconcdn id-name pair, these are the three fields
                    // AppInfoCache copies for advertise requests.
                    item.setPackageId(xpp.nextText());
                }
                // 如果是adfilte
                else if (xpp.getName().equals("adfilte")) {
                    item.setRevision(Integer.parseInt(xpp.nextText()));
                }
                // 如果是ifpub（1为true）
                else if (xpp.getName().equals("ifpub")) {
                    // ifpub and ifofficial are read as integers, and only exactly 1 counts as
                    // true; "2" and "0" both give false.
                    item.setSelected(Integer.parseInt(xpp.nextText()) == 1);
                }
                // 如果是版权信息
                else if (xpp.getName().equals("imprint")) {
                    // 获取版权信息
                    String imprint = xpp.nextText();
                    // The trimmed imprint text is stored as the download URL, with null turned
                    // into an empty string, so "  abc " becomes "abc"; AppInfoCache copies this
                    // field onto cached apps for software update requests.
                    item.setDownloadUrl(imprint == null ? "" : imprint.trim());
                }
                // 如果是cmark
                else if (xpp.getName().equals("cmark")) {
                    // cmark is stored as the item's sort order.
                    item.setSortOrder(Integer.parseInt(xpp.nextText()));
                }
                // 如果是hasad，设置物品的广告标识
                else if (xpp.getName().equals("hasad")) {
                    // The hasad number is kept in the count field as given, not reduced to a flag.
                    item.setCount(Integer.parseInt(xpp.nextText()));
                }
                // 如果是md5验证码
                else if (xpp.getName().equals("md5")) {
                    // 获取md5验证码并保存
                    item.setMd5(xpp.nextText());
                }
                // 如果是sha1验证码
                else if (xpp.getName().equals("sha1")) {
                    // 保存sha1验证码
                    item.setSha1(xpp.nextText());
                }
                // 如果是签名标识
                else if (xpp.getName().equals("signature")) {
                    // 获取签名并保存
                    item.setSignature(xpp.nextText());
                }
                // 如果是ifofficial标签（1为true）
                else if (xpp.getName().equals("ifofficial")) {
                    item.setFree(Integer.parseInt(xpp.nextText()) == 1);
                }
                // 如果是signaturechk标签
                else if (xpp.getName().equals("signaturechk")) {
                    // 获取签名校验标识
                    int pageindex = Integer.parseInt(xpp.nextText());
                    // signaturechk is stored as the page index.
                    item.setPageIndex(pageindex);
                }
                // 如果是reason标签
                else if (xpp.getName().equals("reason")) {
                    // 获取文字内容
                    String reason = xpp.nextText();
                    // The reason text becomes the item's category, which AppInfoCache takes from
                    // new items only for browse requests whose resource URI starts with "qt=2100".
                    item.setCategory(reason);
                }
                // 如果是更新说明标签
                else if (xpp.getName().equals("updatenote")) {
                    item.setUpdateNote(xpp.nextText());
                }
                // 如果是patchsize标签
                else if (xpp.getName().equals("patchsize")) {
                    // 设置补丁大小
                    int patchsize = Integer.parseInt(xpp.nextText());
                    // The patch size is stored in the ResultInfo code, the patch MD5 in its
                    // message and the old APK MD5 in its detail; these tags assume an open <patch>
                    // block.
                    patch.setCode(patchsize);
                }
                // 如果是patchmd5标签
                else if (xpp.getName().equals("patchmd5")) {
                    // 设置补丁的md5
                    String md5Str = xpp.nextText();
                    patch.setMessage(md5Str);
                }
                // 如果是lowapkmd5标签
                else if (xpp.getName().equals("lowapkmd5")) {
                    // 设置旧版apk的md5
                    patch.setDetail(xpp.nextText());
                }
                break;
            // At </patch> the ResultInfo is attached to the current item, which software update
            // merges in AppInfoCache then copy onto the cached app. The object added at </item> is
            // the one created at the last <item>, so the list holds one distinct object per item
            // block.
            case XmlPullParser.END_TAG:
                // 如果是条目结束标签
                if (xpp.getName().equals("item")) {
                    // 设置应用更新项目列表
                    updateList.add(item);
                }
                // 如果是补丁结束标签
                else if (xpp.getName().equals("patch")) {
                    // 设置应用的补丁
                    item.setResultInfo(patch);
                }
                // 如果是数据结束标签
                else if (xpp.getName().equals("data")) {
                    // 结束循环
                    return;
                }
                break;
            }
            // 移动到下一标签
            eventType = xpp.next();
        }
    }
}
