/*
 * Sends video report requests to the server and works out the total length of a video.
 * sendVideoParser and uploadVideoPlayError post the caller's map with an "api" key added; only
 * sendVideoParser can report back, through mIRequestStatusListener from BaseDao.
 * sendVideoParserTime adds segment lengths in seconds into the time field. The segments come from
 * an m3u8 playlist fetched from the url (type 1) or from the MultiVideoFileParser result for that
 * url (type 2). The total is reported in milliseconds inside an IntegerBean. durationBean and time
 * are shared fields, reset at the start of each call.
 */
package com.evvenix.report.dao;

import android.text.TextUtils;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.IntegerBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.support.component.m3u8.parse.Element;
import com.evvenix.support.component.m3u8.parse.M3U8Parser;
import com.evvenix.support.component.m3u8.parse.MultiVideo;
import com.evvenix.support.component.m3u8.parse.MultiVideoFileParser;
import com.evvenix.support.component.m3u8.parse.ParseException;
import com.evvenix.support.component.m3u8.parse.SbrM3U8;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频统计
 */
public class VideoWorkerDao extends BaseDao {

    /**
     * Adds the api name to the caller's map, so the caller's map is changed. Results go to the
     * listener only when isHandleResult is true. Otherwise the request's outcome is not reported.
     */
    public void sendVideoParser(Map<String, String> map, final int requestCode, final String url, final boolean isHandleResult) {
        map.put("api", "video.report");
        GameApiClient.postReqWithUrl(map, url, new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String jsonString) {
                if (isHandleResult) {
                    // The JSON body is turned into a VideoParseBean before it goes to the listener
                    // with the caller's request code.
                    VideoParseBean bean = parseJsonObject(jsonString, VideoParseBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isHandleResult) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }

        }, false, URLHelper.VIDEO_WORK_API_URL);
    }

    /**
     * 服务端上报视频播放错误信息
     * @param map
     */
    public void uploadVideoPlayError(Map<String, String> map) {
        // Like sendVideoParser, this writes the api name into the caller's map. Its response and
        // error callbacks are empty, so the outcome is never reported.
        map.put("api", "video.errorReport");
        GameApiClient.postReqWithUrl(map, "", new Response.Listener<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String jsonString) {

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }

    }, false, URLHelper.LUA_VIDEO_PARSER_URL);

}

    /**
     * Hold the running duration between the call and its asynchronous callbacks; each new call
     * replaces the bean and sets time back to zero.
     */
    private IntegerBean durationBean;
    private double time = 0d;

    public void sendVideoParserTime(final int requestCode, final String url, final int type) {
            durationBean = new IntegerBean();
            time = 0d;
       try {//  type:1 m3u8，2 多段视频文件
            if(type == 1) {
                HashMap<String, String> map = new HashMap<>();
                GameApiClient.posWidthFullUrl(new Response.Listener<String>() {
                                                  @Override
                                                  public void onStart() {

                                                  }

                                                  @Override
                                                  public void onResponse(String m3u8) {
                                                      try {
                                                          if (!TextUtils.isEmpty(m3u8)) {
                                                              // The playlist url is passed along with the body,
                                                              // apparently so the parser can resolve entries
                                                              // relative to it.
                                                              SbrM3U8 sbrM3U8 = M3U8Parser.string2SbrM3U8(m3u8, url);
                                                              if (sbrM3U8 != null) {
                                                                  ArrayList<Element> elements = sbrM3U8.elements;
                                                                  if (elements != null && elements.size() > 0) {
                                                                      for (Element e : elements) {
                                                                          // Only entries with a uri count as segments; their
                                                                          // durations, in seconds, are added up.
                                                                          if (e.uri != null) {
                                                                              time = time + e.duration;
                                                                          }
                                                                      }
                                                                  }
                                                              }
                                                          }
                                                          // Converts seconds to whole milliseconds,
                                                          // truncating: segments of 2.5 and 3.0 s give time
                                                          // 5.5 and data 5500.
                                                          durationBean.setData((int)(time*1000));
                                                          mIRequestStatusListener.onSuccess(requestCode, durationBean);
                                                      } catch (ParseException e) {
                                                          // A parse failure still reports success with the
                                                          // same bean, but without setting its data in this
                                                          // callback.
                                                          mIRequestStatusListener.onSuccess(requestCode, durationBean);
                                                      }
                                                  }
                                              }, new Response.ErrorListener() {
                                                  @Override
                                                  public void onErrorResponse(VolleyError error) {
                                                      // Network errors are also reported through
                                                      // onSuccess, never onError, so callers always
                                                      // receive a duration bean.
                                                      mIRequestStatusListener.onSuccess(requestCode, durationBean);
                                                  }
                                              }, map, url);
                } else if(type == 2) {
                // Type 2 is handled synchronously on the calling thread, with no network request
                // from this method.
                MultiVideo  multiVideo = MultiVideoFileParser.parseMultiVideoFile(url);
                if (multiVideo != null && multiVideo.elements.size() > 0) {
                    for (int i = 0; i < multiVideo.elements.size(); i++) {
                        // Summing stops at the first element with an empty url, and later elements
                        // are skipped even if they have a url.
                        if (TextUtils.isEmpty(multiVideo.elements.get(i).url)) {
                            break;
                        }
                        try {
                            // Element times are strings in seconds; "4.2" followed by "1.8" gives
                            // running totals of 4200 and then 6000 ms.
                            time += Double.parseDouble(multiVideo.elements.get(i).time);
                            durationBean.setData((int)(time*1000));
                            // The listener is notified once per summed element with the running
                            // total, so the last notification carries the full length.
                            mIRequestStatusListener.onSuccess(requestCode, durationBean);
                        } catch (Exception e) {
                            mIRequestStatusListener.onSuccess(requestCode, durationBean);
                        }
                    }
                }
            }
        } catch (Exception e) {

       }
    }
}
