/*
 * Reads an XML service response with a pull parser. The main loop sends resultstate, data and
 * pinfo tags to handlers. Each handler reads up to its closing tag and leaves the shared parser
 * there for the loop's next call. Subclasses supply parseData, and paging info stays available
 * through getPageInfo after parse returns. A non-zero result code or any parse failure comes out
 * as an unchecked ServiceException, and a non-null stream is closed afterwards.
 */
package com.dorvevo.marketmob.service.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.service.ServiceException;

public abstract class ResponseParser {
	private static XmlPullParserFactory factory;

	private PagingInfo pageInfo;

	public ResponseParser() {
		initFactory();
	}

	/**
	 * If newInstance throws, the factory stays null and the next construction tries again.
	 */
	private synchronized void initFactory() {
		if (factory == null) {
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract void parseData(XmlPullParser parser) throws IOException, XmlPullParserException;

	public void parse(InputStream in, String encoding) {
		try {
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, encoding);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (parser.getName().equals("resultstate")) {
						parseResultState(parser);
					} else if (parser.getName().equals("data")) {
						parseData(parser);
					} else if (parser.getName().equals("pinfo")) {
						parsePageInfo(parser);
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ServiceException) {
				throw rethrow(e);
			}
			throw rethrow(new ServiceException(5, "数据解析异常"));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Always passes UTF-8 as the input encoding.
	 */
	public void parseBytes(byte[] data) {
		parse(new ByteArrayInputStream(data), "utf-8");
	}

	public PagingInfo getPageInfo() {
		return pageInfo;
	}

	protected void parseResultState(XmlPullParser parser) {
		ServiceException ex = null;
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (parser.getName().equals("resultstate")) {
						// From parse, the current event is already the opening resultstate tag, so
						// ex exists before code or description is read.
						ex = new ServiceException();
					} else if (parser.getName().equals("code")) {
						ex.setExCode(Integer.parseInt(parser.nextText()));
					} else if (parser.getName().equals("description")) {
						ex.setExMessage(parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG) {
					if (parser.getName().equals("resultstate")) {
						break;
					}
				}
				event = parser.next();
			}
			// a non-zero result code reports a server-side error
			if (ex.getExCode() != 0) {
				throw ex;
			}
		} catch (Throwable th) {
			// Rethrows the ServiceException above, or any other throwable, unchanged and
			// unchecked.
			throw rethrow(th);
		}
	}

	/**
	 * Each field is read with Integer.parseInt, so text like "abc" in rn throws
	 * NumberFormatException, which parse turns into code 5.
	 */
	protected void parsePageInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				if (parser.getName().equals("pinfo")) {
					pageInfo = new PagingInfo();
				} else if (parser.getName().equals("rn")) {
					pageInfo.setPage(Integer.parseInt(parser.nextText()));
				} else if (parser.getName().equals("ps")) {
					pageInfo.setPageSize(Integer.parseInt(parser.nextText()));
				} else if (parser.getName().equals("pi")) {
					pageInfo.setPageIndex(Integer.parseInt(parser.nextText()));
				} else if (parser.getName().equals("pn")) {
					pageInfo.setMaxPage(Integer.parseInt(parser.nextText()));
				}
			} else if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals("pinfo")) {
					break;
				}
			}
			event = parser.next();
		}
	}

	// Throws the given throwable without having to declare checked exceptions.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the erased type is not checked, so the original throwable is thrown as is.
		// The RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
