/*
 * Draws a route on an AMap map and attaches weather markers to its points. show() splits each
 * "lat,lng" entry of routeCoords into the parallel lists lats and lngs, draws the polyline and
 * builds two query URLs. The single-point request runs first. Its reply, or its failure, posts
 * message 13, which starts the satellite request, and that reply posts message 12. Message 12
 * builds one RouteMarker per single point and attaches satellite profile data where the
 * coordinates match. Each request captures requestId, and remove() raises it, so replies that
 * belong to an earlier show are ignored.
 */
package com.example.testandroid.androidapp.route;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.testandroid.androidapp.data.H8SpacePointData;
import com.example.testandroid.androidapp.data.Himawari8SPData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.network.HttpGetClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.CoordinateParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制航路
 */

public class RouteOverlay {
    private Context context = null;
    private MapView mapView = null;
    private AMap aMap = null;

    /**
     * Allocated by requestRouteData, filled by message 12, and released and cleared by remove.
     */
    public List<RouteMarker> overlays = null;//overlay集合,所有点集
    private RoutePolyline routeLine = null;
    private int lineColor = Color.argb(200, 200, 200, 200);

    /**
     * Each entry is "lat,lng" text; message 12 may replace the list with the satellite reply's
     * coordinates, which a later show then splits.
     */
    List<String> routeCoords = null;

    /**
     * Parallel lists from getLats and getLngs; index i of each is the same point.
     */
    List<String> lats = null;
    List<String> lngs = null;

    private List<SinglePointData> singlePoints;
    public RouteOverlay(Context context, MapView mapView, List<String> routePointList) {
        this.context = context;
        this.mapView = mapView;
        this.aMap = mapView.getMap();
        this.routeCoords = routePointList;
    }

    private String spaceDataUrl = null;
    private String lastUrl = null;
    private String pointsDataUrl = null;
    /**
     * Current generation; any reply that carries a different value in arg1 is discarded.
     */
    private int requestId = 0;


    /**
     * Created on the thread that constructs the overlay, so markers are built there rather than on
     * the network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

               case 12://3. 根据单点数据和卫星数据生成航路点
                  // A reply from before the last remove() builds nothing.
                  if (msg.arg1 != requestId) {
                      break;
                  }
                  try {
                      String dateY = null;
                      String dateM = null;
                      String dateD = null;
                      String dateH = null;
                      String dateMin = null;
                      List<H8SpacePointData.DataBean.ProfiledatasBean> profiledatas = null;

                      if (spaceData != null) {
                          String timeStr = spaceData.time;

                          // Shorter time strings leave all five parts null; otherwise the first
                          // twelve characters are cut 4+2+2+2+2 into year, month, day, hour and
                          // minute.
                          if (timeStr != null && timeStr.length() >= 12) {
                              dateY = timeStr.substring(0, 4);
                              dateM = timeStr.substring(4, 6);
                              dateD = timeStr.substring(6, 8);
                              dateH = timeStr.substring(8, 10);
                              dateMin = timeStr.substring(10, 12);
                          }
                          if(spaceData.data != null && spaceData.data.profiledatas != null && spaceData.data.profiledatas.size() > 0){
                              profiledatas = spaceData.data.profiledatas;
                          }

                          //维度，经度
                          if(spaceData.data != null && spaceData.data.latlngs != null &&
                             spaceData.data.latlngs.size() > 0){
                              routeCoords = spaceData.data.latlngs;
                          }

                      }

                      if (singlePoints != null) {
                        // One marker per single-point entry, placed at the lats and lngs of the
                        // same index; an index out of range throws inside the inner try, so only
                        // that marker is lost.
                        for (int i = 0; i < singlePoints.size(); i++) {

                            try {
                                // These rounded copies are used only to match against the
                                // satellite reply's coordinates below.
                                double  lat = CoordinateParser.round(Double.valueOf(lats.get(i)));
                                double  lng = CoordinateParser.round(Double.valueOf(lngs.get(i)));

                               RouteMarker marker = new RouteMarker(context, mapView, Double.valueOf(lats.get(i)), Double.valueOf(lngs.get(i)));

                               // The first point gets index 0, the last 1 and any other -1, so
                               // three points give 0, -1, 1; with a single point the first branch
                               // wins and it is marked 0.
                               if (i == 0) {
                                   marker.setIndex(0);
                               } else if (i == singlePoints.size()-1) {
                                   marker.setIndex(1);
                               } else {
                                   marker.setIndex(-1);
                               }

                                marker.setTime(dateY, dateM, dateD, dateH, dateMin);
                                marker.setPointData(singlePoints.get(i));

                               //添加卫星数据
                               if (profiledatas != null && routeCoords != null) {
                                   int size = (routeCoords != null ? routeCoords.size() : 0);
                                   for (int index = 0; index < size; index++) {
                                       String coord = routeCoords.get(index);

                                       String[] splits2 = coord.split(",");
                                       if (splits2.length >= 2) {
                                           try {
                                               // A coordinate at position index is taken to belong
                                               // to profile entry index, so both reply lists must
                                               // share one order; e.g. a rounded point that equals
                                               // entry 2 takes profiledatas entry 2.
                                               if (lat == Double.parseDouble(splits2[0]) && lng == Double.parseDouble(splits2[1])) {
                                                   if (index < profiledatas.size()) {
                                                       H8SpacePointData.DataBean.ProfiledatasBean data = profiledatas.get(index);
                                                       Himawari8SPData spData = new Himawari8SPData();
                                                       spData.CT = data.CT;
                                                       spData.CH = data.CH;
                                                       spData.CO = data.CO;
                                                       spData.CP = data.CP;
                                                       marker.setSatelliteData(spData);
                                                   }
                                               }
                                           } catch (Exception e) {

                                           }

                                       }
                                   }
                               }
                               // Added even when no satellite data matched.
                               overlays.add(marker);
                           } catch (Exception e) {

                           }
                       }
                      }
                     }catch (Exception e) {
                          e.printStackTrace();
                      }
                break;
                case 13://2. 请求卫星数据
                    // Runs only after the single-point step has answered, so the two requests of
                    // one show never overlap.
                    if (spaceDataUrl != null && msg.arg1 == requestId){
                        fetchSpaceData(spaceDataUrl);
                    }

                 break;
                default:
                    break;
            }
        }
    };


    H8SpacePointData spaceData;
    /**
     * 请求卫星扫到的的点
     */
    private void fetchSpaceData(final String url) {
        // Captured now so the reply can be checked against requestId when it arrives.
        final int id = requestId;
        HttpGetClient.get(url, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {

                // A failed satellite request still posts message 12, so markers are still built
                // from the single points.
                Message message = new Message();
                message.what = 12;
                message.arg1 = id;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String response) {
                // Only a current reply overwrites the shared spaceData; a stale one is still
                // posted, but the handler drops it.
                if (id == requestId) {
                    spaceData = JsonParser2.parseH8SpacePointData(response);
                }

                Message message = new Message();
                message.what = 12 ;
                message.arg1 = id;
                handler.sendMessage(message);
            }
        });

    }

    /**
     *1.请求逐点的单点数据
     */
    private void fetchSinglePoints(final String url) {
        final int id = requestId;

        HttpGetClient.get(url, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Message message = new Message();
                // A failure still moves on to the satellite step and leaves singlePoints
                // unchanged.
                message.what = 13;
                message.arg1 = id;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String response) {

                if (id == requestId) {
                    singlePoints = JsonParser2.parseSinglePointDataList(response);
                }

                Message message = new Message();
                message.what = 13;
                message.arg1 = id;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 通过url去请求两种不同的点
     */

    private void requestRouteData() {
        if (lats != null && lngs != null) {
            Log.i("routePointList--size", String.valueOf(lats.size()));

            // Recreated on each request, so markers from an earlier show are never mixed in.
            overlays = new ArrayList<RouteMarker>(lats.size());

            //逐点数据
            StringBuilder builder = new StringBuilder();
            builder.append("http://api.weather.example/gfs/pointsdata?lat=");
            // Latitudes are comma-joined, then the longitudes follow after "&lng=", e.g. lats
            // 30.1, 31.2 and lngs 120.5, 121.6 give "lat=30.1,31.2&lng=120.5,121.6".
            for (int i = 0; i < lats.size(); i++) {
                if (i == lats.size() - 1) {
                    builder.append(lats.get(i));
                    builder.append("&lng=");
                } else {
                    builder.append(lats.get(i));
                    builder.append(",");
                }
            }
            for (int i = 0; i < lngs.size(); i++) {
                if (i == lngs.size() - 1) {
                    builder.append(lngs.get(i));
                } else {
                    builder.append(lngs.get(i));
                    builder.append(",");
                }
            }

                //卫星数据
                StringBuilder builder2 = new StringBuilder();
                // The satellite query repeats the same latitude and longitude lists.
                builder2.append("http://api.weather.example/himawari8l2/pointspacedata?lat=");
                for (int i = 0; i < lats.size(); i++) {
                    if (i == lats.size() - 1) {
                        builder2.append(lats.get(i));
                        builder2.append("&lng=");
                    } else {
                        builder2.append(lats.get(i));
                        builder2.append(",");
                    }
                }

                for (int i = 0; i < lngs.size(); i++) {
                    if (i == lngs.size() - 1) {
                        builder2.append(lngs.get(i));
                    } else {
                        builder2.append(lngs.get(i));
                        builder2.append(",");
                    }
                }

            spaceDataUrl = builder2.append("&interploate=0").toString();
            pointsDataUrl = builder.toString();

            // Only the single-point request starts here; the satellite URL is used later, from
            // message 13.
            fetchSinglePoints(builder.toString());

        }
    }

    private void drawRouteLine() {
        if (lats != null && lngs != null) {
            List<LatLng> posList = new ArrayList<LatLng>(lats.size());
            for (int i = 0; i < lats.size(); i++) {
                // lngs must be at least as long as lats, since both are read at index i.
                posList.add(new LatLng(Double.valueOf(lats.get(i)), Double.valueOf(lngs.get(i))));
            }

            routeLine = new RoutePolyline(mapView, posList, lineColor);
        }
    }

    public List<String> getLats() {
        List<String> lats = null;

        if (routeCoords == null) {
            lats = null;
        } else {
            lats = new ArrayList<String>();
            try {
                for (String coord : routeCoords) {
                    String[] splits = new String[2];
                    // The latitude is the text before the first comma, e.g. "30.1,120.5" gives
                    // "30.1"; an entry with no comma throws, and the list keeps only the entries
                    // read before it.
                    splits[0] = coord.substring(0, coord.indexOf(","));
                    lats.add(splits[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return lats;
    }

    public List<String> getLngs() {
        List<String> lngs = null;

        if (routeCoords == null) {
            lngs = null;
        } else {
            lngs = new ArrayList<String>();
            try {
                for (String coord : routeCoords) {
                    String[] splits = new String[2];
                    // The longitude is everything after the first comma; with no comma, indexOf
                    // gives -1, so the whole entry is taken.
                    splits[1] = coord.substring(coord.indexOf(",") + 1);
                    lngs.add(splits[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lngs;
    }

    /*********对外的接口*******/
    public void show() {
        // The old line and markers are removed first so repeated show calls do not stack them.
        if (routeLine != null || overlays != null) {
            remove();
        }
              lats = getLats();
         lngs = getLngs();

        // Empty coordinate lists draw and request nothing.
        if (lats != null && lngs != null && lats.size() != 0 && lngs.size() != 0) {
            drawRouteLine();
            requestRouteData();
        }
    }

    public void remove() {
        // Raising the generation first makes every outstanding reply stale.
        requestId++;

        if (routeLine != null) {
            routeLine.removeLine();
        }

        routeLine = null;

        if (overlays != null) {
            for (int i = 0; i < overlays.size(); i++) {
                // Each marker removes itself from the map.
                overlays.get(i).release();
            }
            // Set to null so the next show starts a new list.
            overlays = null;
        }
    }
}
