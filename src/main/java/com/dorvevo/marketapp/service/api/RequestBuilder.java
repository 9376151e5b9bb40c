/*
 * Builds the RequestConfig for each market API call as a query string. A qt code picks the
 * operation, and pi and ps carry page index and size where paging applies. Free text such as keys,
 * comment text and package names goes through AppUtils.urlEncode, while numbers are appended as
 * they are. The software update check also carries a UTF-8 XML body. Several builders treat an id
 * of -49 as no id and leave that parameter out.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.service.AppRequestService;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.service.http.RequestConfig;
import com.dorvevo.marketmob.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class RequestBuilder
  implements AppRequestService
{
  @Override
  public RequestConfig buildCategoryList()
  {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1000");
    return config;
  }

  @Override
  public RequestConfig buildDiscussList(int pageIndex, int pageSize) {
    RequestConfig config = new RequestConfig();
    // For example, pageIndex 2 and pageSize 20 give qt=1300&pi=2&ps=20.
    config.setQuery("qt=1300&pi=" + pageIndex + "&ps=" + pageSize);
    return config;
  }

  @Override
  public RequestConfig buildSearchByKey(int sourceIndex, String key, int pageIndex, int pageSize) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1500&source=" + sourceIndex + "&key=" + AppUtils.urlEncode(key) + "&pi=" + pageIndex + "&ps=" + pageSize);
    return config;
  }

  @Override
  public RequestConfig buildPermissionList(long pid) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1203&id=" + pid);
    return config;
  }

  @Override
  public RequestConfig buildCommitComment(long id, double score, String content, String sdkname) {
    RequestConfig config = new RequestConfig();
    // score is concatenated as a double, so a rating of 4 is sent as score=4.0.
    config.setQuery("qt=1403&id=" + id + "&score=" + score + "&text=" + AppUtils.urlEncode(content) + "&sdkname=" + AppUtils.urlEncode(sdkname));
    return config;
  }

  @Override
  public RequestConfig buildBannerList(long aid, int type)
  {
    RequestConfig config = new RequestConfig();
    StringBuilder url = new StringBuilder("qt=1700&poptype=" + type);
    // -49 leaves the pid parameter out
    if (aid != -49L) {
      url.append("&pid=" + aid);
    }
    config.setQuery(url.toString());
    return config;
  }

  @Override
  public RequestConfig buildCommentList(long id, int pageIndex, int pageSize) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1202&id=" + id + "&pi=" + pageIndex + "&ps=" + pageSize);
    return config;
  }

  @Override
  public RequestConfig buildRelatedApps(long id, int sortType, int pageIndex, int pageSize) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1102&rid=" + id + "&sort=" + sortType + "&pi=" + pageIndex + "&ps=" + pageSize);
    return config;
  }

  @Override
  public RequestConfig buildAppList(long id, int sortType, int feeType, int pageIndex, int pageSize) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1101&pid=" + id + "&sort=" + sortType + "&feeType=" + feeType + "&pi=" + pageIndex + "&ps=" + pageSize);
    return config;
  }

  @Override
  public RequestConfig buildCommitBadness(long id, int type, String content) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1405&id=" + id + "&type=" + type + "&text=" + AppUtils.urlEncode(content));
    return config;
  }

  @Override
  public RequestConfig buildDeveloperAppList(long id, String name, int pageIndex, int pageSize) {
    RequestConfig config = new RequestConfig();
    // The name is encoded with the one-argument URLEncoder.encode, which uses the platform default
    // charset, not AppUtils.urlEncode as the other builders do.
    config.setQuery("qt=1103&aid=" + id + "&name=" + URLEncoder.encode(name) + "&pi=" + pageIndex + "&ps=" + pageSize);
    return config;
  }

  @Override
  public RequestConfig buildAppSummaryByPackage(String packageName, int versionCode) {
    RequestConfig config = new RequestConfig();
    // A negative versionCode leaves vcode out, so -1 sends only qt=1205 and the encoded
    // packagename.
    if (versionCode < 0)
      config.setQuery("qt=1205&packagename=" + AppUtils.urlEncode(packageName));
    else {
      config.setQuery("qt=1205&packagename=" + AppUtils.urlEncode(packageName) + "&vcode=" + versionCode);
    }

    return config;
  }

  @Override
  public RequestConfig buildRawQuery(String baseQuery, int pageIndex, int pageSize) {
    RequestConfig config = new RequestConfig();
    // baseQuery is used as given, so it must already hold qt and any encoding; for example,
    // qt=1101&pid=5 with 2 and 20 becomes qt=1101&pid=5&pi=2&ps=20.
    config.setQuery(baseQuery + "&pi=" + pageIndex + "&ps=" + pageSize);
    return config;
  }

  @Override
  public RequestConfig buildMarketUpdateCheck(String runtype, int vcode, String md5)
  {
    RequestConfig config = new RequestConfig();
    // runtype and md5 are appended without URL encoding.
    config.setQuery("qt=1602&runtype=" + runtype + "&vcode=" + vcode + "&md5=" + md5);
    return config;
  }

  @Override
  public RequestConfig buildSoftwareUpdateCheck(List items) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1600");

    // In the body, reason wraps data, and data holds one item per app with its encoded package
    // name, version code and md5. An empty list gives an empty data element.
    StringBuilder xmlParams = new StringBuilder();
    xmlParams.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
    xmlParams.append("<reason><data>");
    Iterator iterator = items.iterator();
    while (iterator.hasNext()) {
      // Every element must be an ImageAppItem, or this cast throws ClassCastException.
      ImageAppItem item = (ImageAppItem)iterator.next();
      xmlParams.append("<item>");
      xmlParams.append("<pname>" + AppUtils.urlEncode(item.getPackageName()) + "</pname><vcode>" + item.getVersionCode() + "</vcode><md5>" + item.getMd5() + "</md5>");
      xmlParams.append("</item>");
    }

    xmlParams.append("</data></reason>");
    try
    {
      // Every Java platform supports UTF-8, so the catch should not run; if it did, the config
      // would carry the query but no body.
      config.setBody(xmlParams.toString().getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return config;
  }

  @Override
  public RequestConfig buildRecommendCategories() {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1001");
    return config;
  }

  @Override
  public RequestConfig buildDiscussSearch(int sourceIndex, String key, int pageIndex, int pageSize) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1503&source=" + sourceIndex + "&key=" + AppUtils.urlEncode(key) + "&pi=" + pageIndex + "&ps=" + pageSize);
    return config;
  }

  @Override
  public RequestConfig buildHistoryAppList(long id) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1201&id=" + id);
    return config;
  }

  @Override
  public RequestConfig buildAdvertiseApps(long pkgId, int poptype, int pageIndex, int pageSize) {
    RequestConfig config = new RequestConfig();
    // pkgId -49 drops pid here too: poptype 2, page 1 and size 20 give
    // qt=1701&poptype=2&pi=1&ps=20. Any other id puts pid before poptype.
    if (pkgId == -49L)
      config.setQuery("qt=1701&poptype=" + poptype + "&pi=" + pageIndex + "&ps=" + pageSize);
    else {
      config.setQuery("qt=1701&pid=" + pkgId + "&poptype=" + poptype + "&pi=" + pageIndex + "&ps=" + pageSize);
    }
    return config;
  }

  @Override
  public RequestConfig buildSuggest(String key, int num) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1502&q=" + AppUtils.urlEncode(key) + "&num=" + num);
    return config;
  }

  @Override
  public RequestConfig buildAppSummaryById(long id) {
    RequestConfig config = new RequestConfig();
    config.setQuery("qt=1204&id=" + id);
    return config;
  }

  @Override
  public RequestConfig buildHiGameAdvertiseApps(long aid, int poptype, int pageIndex, int pageSize)
  {
    RequestConfig config = new RequestConfig();
    // Builds the same qt=1701 query with the same -49 rule as buildAdvertiseApps.
    if (aid == -49L)
      config.setQuery("qt=1701&poptype=" + poptype + "&pi=" + pageIndex + "&ps=" + pageSize);
    else {
      config.setQuery("qt=1701&pid=" + aid + "&poptype=" + poptype + "&pi=" + pageIndex + "&ps=" + pageSize);
    }
    return config;
  }

  @Override
  public RequestConfig buildAppDetail(long id) {
    RequestConfig config = new RequestConfig();
    // The query carries only the app id; paging does not apply to a detail request.
    config.setQuery("qt=1200&id=" + id);
    return config;
  }
}
