/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: a place printed on
 * the map's tiles (this map draws none).
 */
package com.baidu.mapapi.map;

public class MapPoi
{
}
