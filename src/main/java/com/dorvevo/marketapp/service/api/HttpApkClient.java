package com.dorvevo.marketapp.service.api;

import com.dorvevo.marketapp.bean.AppDetail;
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
  private AppRequestService requestBuilder;

  public HttpApkClient(AMApplication app, AppRequestService builder)
  {
    super(app, "HttpApkService");
    this.requestBuilder = builder;
  }

  public PagedResult fetchSearchResults(int sourceIndex, String key, int pageIndex, int pageSize) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildSearchByKey(sourceIndex, key, pageIndex, pageSize));

    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public ExtendedAppItem fetchAppDetail(ContextConfig config, String packages) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildRunReport(config.getRunType(), config.getVersionCode(), packages));
    AppDetailParser2 parser = new AppDetailParser2();
    parser.parseBytes(xmlData);
    return parser.initFactory();
  }

  public PagedResult fetchRawQuery(String baseQuery, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildRawQuery(baseQuery, pageIndex, pageSize));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public void submitFeedback(ItemKey item) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildSubmitComment(item.getId(), item.getType(), item.getKey()));
    XmlConfigHandler parser = new XmlConfigHandler();
    parser.parseBytes(xmlData);
  }

  public PagedResult fetchTopList(int pageIndex, int pageSize) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildTopList(pageIndex, pageSize));
    AppDiscussParser parser = new AppDiscussParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchKeywordResults(int sourceIndex, String key, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildKeywordSearch(sourceIndex, key, pageIndex, pageSize));
    AppDiscussParser parser = new AppDiscussParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchAppInfo(long pid) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildAppInfo(pid));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchPopupList(long pkgId, int poptype, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildPopupList(pkgId, poptype, pageIndex, pageSize));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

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

  public List fetchAppVersions(long id) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildItemDetail(id));
    AppBroadcastParser parser = new AppBroadcastParser();
    parser.parseBytes(xmlData);
    return parser.initFactory();
  }

  public PagedResult fetchPopup(long pkgId, int poptype) throws ServiceException{
    byte[] xmlData = sendRequest(this.requestBuilder.buildPopupRequest(pkgId, poptype));
    AppBannerParser parser = new AppBannerParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchPopupBanner(long aid, int poptype, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildPopupBanner(aid, poptype, pageIndex, pageSize));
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

  public PagedResult fetchAppList(long appid, int seachType, int feeType, int pageIndex, int pageSize) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildAppList(appid, seachType, feeType, pageIndex, pageSize));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public PagedResult fetchAppSearch(long appid, String appName, int pageIndex, int pageSize) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildSearchByName(appid, appName, pageIndex, pageSize));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public AppItem fetchFirstMatch(String name, int version) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildUpdateCheck(name, version));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    if ((parser.initFactory() == null) || (parser.initFactory().size() == 0)) {
      return null;
    }
    return ((AppItem)parser.initFactory().get(0));
  }

  public PagedResult fetchUpdateInfo(String key, int num) throws ServiceException
  {
    byte[] xmlData = sendRequest(this.requestBuilder.buildSuggest(key, num));
    SearchTagParser parser = new SearchTagParser();
    parser.parseBytes(xmlData);
    return new PagedResult(parser.initFactory(), parser.getPageInfo());
  }

  public AppItem fetchAppVersion(long pid) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildAppVersion(pid));
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    if ((parser.initFactory() == null) || (parser.initFactory().size() == 0)) {
      return null;
    }
    return ((AppItem)parser.initFactory().get(0));
  }

  public AppDetail fetchCommentDetail(AppDetail detail) throws ServiceException {
    byte[] xmlData = sendRequest(this.requestBuilder.buildSubmitScore(detail.getFileSize(), detail.getRating(), detail.getTitle(), detail.getScreenshotUrl()));

    CommentParser parser = new CommentParser();
    parser.parseBytes(xmlData);
    return parser.initFactory();
  }

  public AppMeta fetchAppExtra(long id) throws ServiceException {
    // 通过应用ID拼接请求url
    byte[] datas = sendRequest(this.requestBuilder.buildAppSummary(id));
    AppDetailParser parser = new AppDetailParser();
    // 解析得到的xml文件
    parser.parseBytes(datas);
    return parser.initFactory();
  }

  public List submitReports(List reportItems) throws ServiceException {
    RequestConfig config = this.requestBuilder.buildReport(reportItems);
    config.setTimeout(60000);
    byte[] xmlData = sendRequest(config);
    AppUpdateParser parser = new AppUpdateParser();
    parser.parseBytes(xmlData);
    return parser.initFactory();
  }

  @Override
  protected String getApiUrl()
  {
    return "http://gm.market.example/service/api.do";
  }
}
