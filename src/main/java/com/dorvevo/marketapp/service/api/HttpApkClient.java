/*
 * Client for the market's XML service. Each public method asks the injected AppRequestService for
 * a RequestConfig and sends it with the inherited sendRequest to get the reply bytes. It then
 * feeds those bytes to a parser suited to the reply's shape. List replies come back either bare or
 * wrapped with the parser's page info in a PagedResult, and single-object replies return the
 * parser's one result. A fresh parser is made per call, so no parse state is shared between calls.
 */
package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.AppComment;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.AppMeta;
import com.dorvevo.marketapp.bean.ExtendedAppItem;
import com.dorvevo.marketapp.bean.ItemKey;
import com.dorvevo.marketapp.service.AppRequestService;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.PagedResult;
import com.dorvevo.marketmob.config.ContextConfig;
import com.dorvevo.marketmob.service.HttpApiService;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.service.http.RequestConfig;
import com.dorvevo.marketmob.service.http.XmlConfigHandler;

import java.util.List;

public class HttpApkClient extends HttpApiService
{
  /**
   * Supplies every query string and body; replacing it changes what is sent without touching
   * parsing.
   */
  private AppRequestService requestBuilder;

  public HttpApkClient(AMApplication app, AppRequestService builder)
  {
    // Registers with the base class under the service name HttpApkService.
    super(app, "HttpApkService");
    this.requestBuilder = builder;
  }

  /**
   * Search results parse as app items, so this shares AppUpdateParser with the list, history and
   * update calls.
   */
  public PagedResult fetchSearchResults(int sourceIndex, String key, int pageIndex, int pageSize) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildSearchByKey(sourceIndex, key, pageIndex, pageSize));

    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    // Pairs the parsed items with the page info the parser read, for callers that page through
    // results.
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public ExtendedAppItem fetchMarketUpdate(ContextConfig config, String md5) throws ServiceException
  {
    // Run type and version code come from config, and md5 is passed through exactly as given.
    byte[] xmlData = sendRequest(this.requestBuilder.buildMarketUpdateCheck(config.getRunType(), config.getVersionCode(), md5));
    MarketUpdateParser parser = new MarketUpdateParser();
    parser.parseBytes(xmlData);
    return parser.initFactory();
  }

  /**
   * Only adds paging to a query the caller built; see RequestBuilder.buildRawQuery for what that
   * query must already contain.
   */
  public PagedResult fetchRawQuery(String baseQuery, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildRawQuery(baseQuery, pageIndex, pageSize));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public void submitBadnessContent(ItemKey item) throws ServiceException
  {
    // The report is built from the item's id, type and key. The reply is parsed by a plain
    // XmlConfigHandler, and nothing from it is returned to the caller.
    byte[] xmlData = sendRequest(this.requestBuilder.buildCommitBadness(item.getId(), item.getType(), item.getKey()));
    XmlConfigHandler parser = new XmlConfigHandler();
    parser.parseBytes(xmlData);
  }

  public PagedResult fetchDiscussList(int pageIndex, int pageSize) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildDiscussList(pageIndex, pageSize));
    AppDiscussParser parser = new AppDiscussParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchDiscussSearch(int sourceIndex, String key, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildDiscussSearch(sourceIndex, key, pageIndex, pageSize));
    AppDiscussParser parser = new AppDiscussParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  /**
   * Returns a PagedResult even though no page index or size is sent.
   */
  public PagedResult fetchHistoryAppList(long pid) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildHistoryAppList(pid));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  /**
   * A pkgId of -49 makes the builder leave the pid filter out. This method and
   * fetchHiGameAdvertiseApps build the same qt=1701 query.
   */
  public PagedResult fetchAdvertiseApps(long pkgId, int poptype, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildAdvertiseApps(pkgId, poptype, pageIndex, pageSize));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  /**
   * Recommended and full category lists share CategoryParser and return its bare list, with no
   * page info.
   */
  public List fetchRecommendCategories() throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildRecommendCategories());
    CategoryParser parser = new CategoryParser();
    parser.parseBytes(xmlData);
    return parser.initFactory();
  }

  public List fetchCategoryList() throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildCategoryList());
    CategoryParser parser = new CategoryParser();
    parser.parseBytes(xmlData);
    return parser.initFactory();
  }

  public List fetchPermissionList(long id) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildPermissionList(id));
    AppBroadcastParser parser = new AppBroadcastParser();
    parser.parseBytes(xmlData);
    return parser.initFactory();
  }

  /**
   * As with advertise apps, a pkgId of -49 omits the pid filter.
   */
  public PagedResult fetchBannerList(long pkgId, int poptype) throws ServiceException{
    byte[] xmlData = sendRequest(this.requestBuilder.buildBannerList(pkgId, poptype));
    AppBannerParser parser = new AppBannerParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchHiGameAdvertiseApps(long aid, int poptype, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildHiGameAdvertiseApps(aid, poptype, pageIndex, pageSize));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchComments(long id, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildCommentList(id, pageIndex, pageSize));
    CommentListParser parser = new CommentListParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchRelatedApps(long id, int sortType, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildRelatedApps(id, sortType, pageIndex, pageSize));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchAppList(long categoryId, int sortType, int feeType, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildAppList(categoryId, sortType, feeType, pageIndex, pageSize));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchDeveloperAppList(long devId, String devName, int pageIndex, int pageSize) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildDeveloperAppList(devId, devName, pageIndex, pageSize));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public AppItem fetchAppSummaryByPackage(String packageName, int versionCode) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildAppSummaryByPackage(packageName, versionCode));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    // Returns null both when the parser produced no list and when the list is empty. Otherwise
    // only the first item is used, so of two matches the first is returned. A negative versionCode
    // drops the version from the query.
    if ((parser.initFactory() == null) || (parser.initFactory().size() == 0)) {
      return null;
    }
    return ((AppItem)parser.initFactory().get(0));
  }

  public PagedResult fetchSuggest(String key, int num) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildSuggest(key, num));
    SearchTagParser parser = new SearchTagParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public AppItem fetchAppSummaryById(long pid) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildAppSummaryById(pid));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    // Same null-or-first rule as fetchAppSummaryByPackage.
    if ((parser.initFactory() == null) || (parser.initFactory().size() == 0)) {
      return null;
    }
    return ((AppItem)parser.initFactory().get(0));
  }

  public AppComment submitComment(AppComment detail) throws ServiceException {
    // Only app id, rating, content and SDK name are sent. The returned comment is a new object
    // holding just the id and time from the reply, not the one passed in.
    byte[] xmlData = sendRequest(this.requestBuilder.buildCommitComment(detail.getAppId(), detail.getRating(), detail.getContent(), detail.getSdkName()));

    CommentParser parser = new CommentParser();
    parser.parseBytes(xmlData);
    return parser.initFactory();
  }

  public AppMeta fetchAppDetail(long id) throws ServiceException {
    // 通过应用ID拼接请求url
    byte[] datas = sendRequest(this.requestBuilder.buildAppDetail(id));
    AppDetailParser parser = new AppDetailParser();
    // 解析得到的xml文件
    parser.parseBytes(datas);
    // The detail reply yields a single AppMeta rather than a list.
    return parser.initFactory();
  }

  public List fetchSoftwareUpdates(List installedApps) throws ServiceException {
    RequestConfig config = this.requestBuilder.buildSoftwareUpdateCheck(installedApps);
    // Sets a timeout of 60000 on this request only; its body carries one XML entry per installed
    // app.
    config.setTimeout(60000);
    byte[] xmlData = sendRequest(config);
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    // Returns the bare update list without page info.
    return parser.initFactory();
  }

  /**
   * Fixed endpoint this client hands to the base service.
   */
  @Override
  protected String getApiUrl()
  {
    return "http://gm.market.example/service/api.do";
  }
}
