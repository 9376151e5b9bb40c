package com.dorvevo.facade.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.dorvevo.facade.FacadeWraper;
import com.dorvevo.facade.style.StyleGroup;
import com.dorvevo.facade.style.StyleItem;

class ConfigParser {
    private static XmlPullParserFactory factory;

    ConfigParser() {
        this.initFactory();
    }

    private Map getOrCreateMap(String key, Map xidMap) {
        Map map = (Map)xidMap.get(key);
        if(map == null) {
            map = new HashMap();
            xidMap.put(key, map);
        }

        return map;
    }

    private synchronized void initFactory() {
        if(factory == null) {
            try {
                factory = XmlPullParserFactory.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void readIds(String end, Map map, XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();

        while(eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {
                if(parser.getName().equals("id")) {
                    String name = parser.getAttributeValue(null, "name");
                    int value = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    map.put(name, Integer.valueOf(value));
                }
            } else if(eventType == XmlPullParser.END_TAG) {
                if(parser.getName().equals(end)) {
                    break;
                }
            }

            eventType = parser.next();
        }

    }

    public FConfig parseFacade(InputStream in) {
        FConfig fconfig = null;

        try {
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();

            while(eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG && parser.getName().equals("facade")) {
                    fconfig = new FConfig();
                    fconfig.setName(parser.getAttributeValue(null, "name"));
                    fconfig.setRawname(parser.getAttributeValue(null, "rawname"));
                    fconfig.setTime(parser.getAttributeValue(null, "time"));
                    fconfig.setDes(parser.getAttributeValue(null, "des"));
                    fconfig.setMpname(parser.getAttributeValue(null, "mpname"));
                    fconfig.setFversion(Double.parseDouble(parser.getAttributeValue(null, "fversion")));
                    break;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fconfig = null;
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }

        }

        return fconfig;
    }

    public FacadeWraper parseFacadeWraper(InputStream in, FConfig fconfig) {
        FacadeWraper fw = null;

        try {
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();

            while(eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG && parser.getName().equals("facade")) {
                    fw = new FacadeWraper();
                    if(fconfig == null) {
                        fconfig = new FConfig();
                        fconfig.setName(parser.getAttributeValue(null, "name"));
                        fconfig.setRawname(parser.getAttributeValue(null, "rawname"));
                        fconfig.setTime(parser.getAttributeValue(null, "time"));
                        fconfig.setDes(parser.getAttributeValue(null, "des"));
                        fconfig.setMpname(parser.getAttributeValue(null, "mpname"));
                        fconfig.setFversion(Double.parseDouble(parser.getAttributeValue(null, "fversion")));
                    }

                    fw.setConfig(fconfig);
                } else if(eventType == XmlPullParser.START_TAG && parser.getName().equals("mstyle")) {
                    this.parseMStyle(fw, parser);
                } else if(eventType == XmlPullParser.START_TAG && parser.getName().equals("sstyle")) {
                    this.parseSStyle(fw, parser);
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fw = null;
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }

        }

        return fw;
    }

    protected void parseMStyle(FacadeWraper fw, XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        StyleGroup sg = null;

        while(eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {
                if(parser.getName().equals("mstyle")) {
                    sg = new StyleGroup();
                    String id = parser.getAttributeValue(null, "id");
                    if(id.contains(".*")) {
                        id = id.substring(0, id.length() - 2);
                        sg.setWildcard(true);
                    }

                    sg.setId(id);
                } else if(parser.getName().equals("item")) {
                    StyleItem si = new StyleItem();
                    si.setId(parser.getAttributeValue(null, "id"));
                    si.setMethodName(parser.getAttributeValue(null, "method"));
                    String source = parser.getAttributeValue(null, "source");
                    si.setSource(source);
                    if(source.contains(",")) {
                        si.setMultiple(true);
                    }

                    si.setRtype(parser.getAttributeValue(null, "rtype"));
                    si.setRawtype(parser.getAttributeValue(null, "rawtype"));
                    si.setDimenType(parser.getAttributeValue(null, "dimenType"));
                    sg.getItems().add(si);
                }
            } else if(eventType == XmlPullParser.END_TAG && parser.getName().equals("mstyle")) {
                fw.getFacadeMap().put(sg.getId(), sg);
                break;
            }

            eventType = parser.next();
        }

    }

    public Map parseResourceIds(InputStream in) {
        HashMap xidMap = new HashMap();

        try {
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "utf-8");

            for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if(eventType == XmlPullParser.START_TAG) {
                    if(parser.getName().equals("dimen")) {
                        this.readIds("dimen", this.getOrCreateMap("dimen", xidMap), parser);
                    } else if(parser.getName().equals("drawable")) {
                        this.readIds("drawable", this.getOrCreateMap("drawable", xidMap), parser);
                    } else if(parser.getName().equals("color")) {
                        this.readIds("color", this.getOrCreateMap("color", xidMap), parser);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }

        }

        return xidMap;
    }

    protected void parseSStyle(FacadeWraper fw, XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        StyleItem si = null;

        while(eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {
                if(parser.getName().equals("sstyle")) {
                    si = new StyleItem();
                    String id = parser.getAttributeValue(null, "id");
                    if(id.contains(".*")) {
                        id = id.substring(0, id.length() - 2);
                        si.setWildcard(true);
                    }

                    si.setId(id);
                    si.setMethodName(parser.getAttributeValue(null, "method"));
                    String source = parser.getAttributeValue(null, "source");
                    si.setSource(source);
                    if(source.contains(",")) {
                        si.setMultiple(true);
                    }

                    si.setRtype(parser.getAttributeValue(null, "rtype"));
                    si.setRawtype(parser.getAttributeValue(null, "rawtype"));
                    si.setDimenType(parser.getAttributeValue(null, "dimenType"));
                }
            } else if(eventType == XmlPullParser.END_TAG && parser.getName().equals("sstyle")) {
                fw.getFacadeMap().put(si.getId(), si);
                break;
            }

            eventType = parser.next();
        }

    }
}
